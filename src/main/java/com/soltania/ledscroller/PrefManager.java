/*
 * Keeps one counter, the start count, in a private preferences file named "pref". The constructor
 * opens the file and a single editor that every call to setStartCount reuses. setStartCount
 * commits synchronously, and getStartCount returns 0 until a value has been stored.
 */
package com.soltania.ledscroller;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefManager {

    Context _context;

    SharedPreferences pref;
    SharedPreferences.Editor editor;

    int PRIVATE_MODE = Context.MODE_PRIVATE;

    private static final String PREF_NAME = "pref";
    private static final String START_COUNT = "start_count";

    public PrefManager(Context context)
    {
        this._context = context;
        pref = _context.getSharedPreferences(PREF_NAME, PRIVATE_MODE);
        editor = pref.edit();
    }

    public void setStartCount(int count) {
        editor.putInt(START_COUNT, count);
        editor.commit();
    }
    public int getStartCount() {
        return pref.getInt(START_COUNT, 0);
    }

}
