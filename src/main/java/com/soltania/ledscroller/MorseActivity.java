/*
 * Reads the text field, converts it with toMorse and shows the code. It then asks CameraX for the
 * back camera and, once that is bound, has flash schedule every torch on and off on one Handler.
 * startOrStop toggles: a second press, the last scheduled post, a binding failure or back all go
 * through stop, which drops every pending post and turns the torch off. The running flag lets a
 * stop that comes while the camera is still binding cancel the flashing.
 */
package com.soltania.ledscroller;

import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageCapture;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.core.content.ContextCompat;

import com.google.common.util.concurrent.ListenableFuture;

/**
 * Turns the typed text into International Morse, shows it, and flashes it once on the torch.
 */
public class MorseActivity extends BaseActivity {

    /**
     * The SOS timings' unit: a dot is one unit, a dash three.
     */
    private static final long UNIT = 200;
    /**
     * A to Z, then 0 to 9.
     */
    private static final String[] CODES = {
            ".-", "-...", "-.-.", "-..", ".", "..-.", "--.", "....", "..", ".---", "-.-", ".-..", "--",
            "-.", "---", ".--.", "--.-", ".-.", "...", "-", "..-", "...-", ".--", "-..-", "-.--", "--..",
            "-----", ".----", "..---", "...--", "....-", ".....", "-....", "--...", "---..", "----."};

    EditText textField;
    TextView codeView;
    Button startButton;
    /**
     * Built with the activity on the main thread, so all torch posts and the final stop run there,
     * in time order.
     */
    Handler handler = new Handler();
    /**
     * Null until CameraX binds; stop checks it, while the flash posts rely on flash running only
     * after binding.
     */
    androidx.camera.core.Camera camera;
    boolean running = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_morse);
        textField = findViewById(R.id.morse_text);
        codeView = findViewById(R.id.morse_code);
        startButton = findViewById(R.id.morse_start);
    }

    /**
     * Letters apart by a space, words by " / "; characters with no Morse sign are left out.
     */
    static String toMorse(String text) {
        StringBuilder code = new StringBuilder();
        for (String word : text.split("\\s+")) {
            StringBuilder letters = new StringBuilder();
            for (char c : word.toCharArray()) {
                // Only A to Z and 0 to 9 map, which is why the caller upper-cases first; any other
                // char gets -1 and is dropped.
                int i = c >= 'A' && c <= 'Z' ? c - 'A' : (c >= '0' && c <= '9' ? 26 + c - '0' : -1);
                if (i < 0) {
                    continue;
                }
                if (letters.length() > 0) {
                    letters.append(' ');
                }
                letters.append(CODES[i]);
            }
            // A word with no mappable character adds neither code nor separator, so "A ? B" gives
            // ".- / -..." with a single slash.
            if (letters.length() > 0) {
                if (code.length() > 0) {
                    code.append(" / ");
                }
                code.append(letters);
            }
        }
        return code.toString();
    }

    public void startOrStop(View view) {
        if (running) {
            stop();
            return;
        }
        final String code = toMorse(textField.getText().toString().trim().toUpperCase());
        codeView.setText(code);
        // An empty code leaves the label and the camera untouched and never sets running.
        if (code.isEmpty()) {
            return;
        }
        running = true;
        startButton.setText(R.string.text9);
        final ListenableFuture<ProcessCameraProvider> cameraProviderFuture = ProcessCameraProvider.getInstance(this);
        cameraProviderFuture.addListener(new Runnable() {
            @Override
            public void run() {
                try {
                    ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
                    // Unbinding first drops use cases bound before, for example by an earlier run.
                    // The ImageCapture bound to this activity's lifecycle gives the camera whose
                    // CameraControl drives the torch.
                    cameraProvider.unbindAll();
                    camera = cameraProvider.bindToLifecycle(MorseActivity.this,
                            CameraSelector.DEFAULT_BACK_CAMERA, new ImageCapture.Builder().build());
                } catch (Exception e) {
                    Log.e("ERR", "Use case binding failed", e);
                    stop();
                    return;
                }
                // A stop while the provider was being fetched has cleared running, so no flashing
                // starts.
                if (running) {
                    flash(code);
                }
            }
        }, ContextCompat.getMainExecutor(this));
    }

    /**
     * Each sign is followed by one unit of dark; a space adds two more, so letters are three units
     * apart, and " / " adds six, so words are seven units apart.
     */
    void flash(String code) {
        // Example for ". / -" (E then T): the dot is on at 0 and off at 200, so at becomes 400.
        // Space, slash and space add 400 each, giving 1600. The dash is on at 1600 and off at
        // 2200, and stop runs at 2400.
        long at = 0;
        for (char c : code.toCharArray()) {
            if (c == '.' || c == '-') {
                long length = c == '.' ? UNIT : 3 * UNIT;
                // postDelayed counts from now, so every sign is scheduled at once, with offsets
                // measured from the start.
                handler.postDelayed(() -> camera.getCameraControl().enableTorch(true), at);
                handler.postDelayed(() -> camera.getCameraControl().enableTorch(false), at + length);
                at += length + UNIT;
            } else {
                at += 2 * UNIT;
            }
        }
        // The stop runs one unit after the last sign goes dark and resets the label and running.
        handler.postDelayed(this::stop, at);
    }

    void stop() {
        // A null token removes every pending post on this handler, the final stop included.
        handler.removeCallbacksAndMessages(null);
        if (camera != null) {
            camera.getCameraControl().enableTorch(false);
        }
        running = false;
        startButton.setText(R.string.text8);
    }

    @Override
    public void onBackPressed() {
        // Stopping first keeps scheduled torch posts from firing after the screen is left.
        stop();
        finish();
    }
}
