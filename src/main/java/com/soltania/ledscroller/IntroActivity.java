/*
 * Puts a new IntroFragment into the content view on first creation only. After recreation the
 * fragment manager restores the one it had, so no second copy is added.
 */
package com.soltania.ledscroller;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Plain host of one IntroFragment.
 */
public class IntroActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new IntroFragment())
                    .commit();
        }
    }
}
