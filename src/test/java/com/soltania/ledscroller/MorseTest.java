/*
 * Checks MorseActivity's text-to-Morse screen. A tap on the start button shows the code for the
 * field's text, switches the torch on through CameraX and, once the code has been flashed,
 * switches it off and puts the button's label back. An empty field gives no code and binds no
 * camera.
 */
package com.soltania.ledscroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import androidx.camera.core.TorchState;

import org.junit.Before;
import org.junit.Test;

import java.time.Duration;

public class MorseTest extends Host {

    MorseActivity morse;

    @Before
    public void openMorse() throws Exception {
        // Each test opens a new MorseActivity, and Host closes it afterwards.
        morse = start(MorseActivity.class);
    }

    @Test
    public void twoLetterWordShowsCodeAndFlashesIt() throws Exception {
        ((TextView) morse.findViewById(R.id.morse_text)).setText(" hi ");
        tap(morse, morse.getString(R.string.text8));
        assertEquals(".... ..", ((TextView) morse.findViewById(R.id.morse_code)).getText().toString());
        assertTrue(torchIs(TorchState.ON));
        // H is four 200 ms dots 200 ms apart, then 600 ms to I's two dots: 2800 ms in all.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3000));
        // The 3000 ms covers the 2800 ms sequence with 200 ms to spare, so the torch must be off
        // by now.
        assertTrue(torchIs(TorchState.OFF));
        assertEquals(morse.getString(R.string.text8), ((TextView) morse.findViewById(R.id.morse_start)).getText().toString());
    }

    @Test
    public void emptyFieldFlashesNothing() {
        tap(morse, morse.getString(R.string.text8));
        assertEquals("", ((TextView) morse.findViewById(R.id.morse_code)).getText().toString());
        // Null means no camera was ever bound, so the torch was never touched.
        assertNull(morse.camera);
    }
}
