/*
 * Shows a full-screen text banner in a bundled LED-style font, styled from values in the starting
 * intent, and scrolls it horizontally across the screen in a loop, optionally blinking it.
 * onCreate reads the extras, styles the views, starts the blink timer and then waits for the first
 * real layout. Only when the widths are known does it start the first scroll pass; the shared
 * listener starts each following pass when one ends. currentAnimation and blinkTimer are kept in
 * fields so onBackPressed and onDestroy can stop them. Each opening of the screen bumps a stored
 * start count, which decides on back press whether showAd is called.
 */
package com.soltania.ledscroller;

import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Timer;
import java.util.TimerTask;

public class LEDActivity extends BaseActivity
{
    /**
     * Compared against the direction extra; any other value starts no scroll, so the text stays
     * where the layout puts it.
     */
    private final int DIRECTION_LEFT = 1;
    private final int DIRECTION_RIGHT = 2;

    RelativeLayout backgroundView;
    TextView textView;
    String text = "";
    int textColor = 0;
    float textSize = 0;
    int backgroundColor = 0;
    boolean isBlinking = false;
    int direction = DIRECTION_LEFT;
    /**
     * Replaced in onCreate by the speed extra, which defaults to 0, and used as each pass's
     * duration in milliseconds, so larger values scroll slower.
     */
    long currentSpeed = 5000;
    TranslateAnimation currentAnimation;
    boolean blinkOn = true;
    Timer blinkTimer = new Timer();
    private PrefManager prefManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Set the flags
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_led);
        prefManager = new PrefManager(this);
        // Counts every time this screen is created, and onBackPressed reads the count back.
        prefManager.setStartCount(prefManager.getStartCount()+1);
        backgroundView = findViewById(R.id.background);
        textView = findViewById(R.id.text);
        isBlinking = this.getIntent().getBooleanExtra("is_blinking", false);
        text = this.getIntent().getStringExtra("text");
        // OR-ing in 0xFF << 24 forces full alpha, so a color passed without an alpha byte still
        // shows: 0x00FF0000 becomes 0xFFFF0000.
        textColor = this.getIntent().getIntExtra("text_color", 0) | (0xFF << 24);
        textSize = this.getIntent().getFloatExtra("text_size", 150);
        // Scales the size by 200/110 before it is applied as sp, so the default 150 becomes about
        // 272.7.
        textSize = (textSize * 200) / 110;
        backgroundColor = this.getIntent().getIntExtra("background_color", 0) | (0xFF << 24);
        currentSpeed = getIntent().getLongExtra("speed", 0);
        direction = getIntent().getIntExtra("direction", DIRECTION_LEFT);
        backgroundView.setBackgroundColor(backgroundColor);
        Typeface font = Typeface.createFromAsset(getAssets(), "led.ttf");
        textView.setTypeface(font);
        textView.setTextColor(textColor);
        textView.setTextSize(textSize);
        textView.setText(text);

        if (isBlinking)
        {
            // The first tick runs at once and flips this to false, so the text starts hidden and
            // then toggles every 200 ms, a full on-off cycle of 400 ms.
            blinkOn = true;
            blinkTimer.scheduleAtFixedRate(new TimerTask()
            {
                @Override
                public void run() {
                    // The flip runs on the timer's thread, and the alpha change is posted to the
                    // UI thread because views may only be touched there.
                    blinkOn = !blinkOn;
                    runOnUiThread(new Runnable()
                    {
                        @Override
                        public void run() {

                            if (blinkOn) {
                                textView.setAlpha(1);
                            } else {
                                textView.setAlpha(0);
                            }
                        }
                    });
                }

            }, 0, 200);
        }

        // Widths are 0 until the views are laid out, and the scroll distance depends on both
        // widths, so the first pass waits for a layout in which the background has a real size.
        backgroundView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                if (backgroundView.getWidth() > 0 && backgroundView.getHeight() > 0) {

                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
                        // Removing the listener keeps later layouts from starting extra passes;
                        // below API 16 the older removeGlobalOnLayoutListener name is used.
                        backgroundView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    } else {
                        backgroundView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    }

                    if (direction == DIRECTION_LEFT) {
                        // Runs from x = background width, just past the right edge, to x = -text
                        // width, just past the left edge; with a 1080 px screen and 2000 px of
                        // text that is 3080 px covered at a steady rate in currentSpeed ms.
                        TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE,
                                backgroundView.getWidth(),
                                Animation.ABSOLUTE, -textView.getWidth(),
                                Animation.ABSOLUTE, 0.0f,
                                Animation.ABSOLUTE, 0.0f);

                        currentAnimation = animation;
                        animation.setRepeatMode(Animation.INFINITE);

                        animation.setFillEnabled(true);
                        // Fill-after holds the text at its end position between the end of one
                        // pass and the start of the next.
                        animation.setFillAfter(true);
                        animation.setDuration(currentSpeed);
                        animation.setAnimationListener(listener);
                        animation.setInterpolator(new LinearInterpolator());
                        textView.startAnimation(animation);
                    } else if (direction == DIRECTION_RIGHT)
                    {
                        // Mirror of the left pass: from fully off the left edge to just past the
                        // right edge.
                        TranslateAnimation animation = new TranslateAnimation(Animation.ABSOLUTE,
                                -textView.getWidth(),
                                Animation.ABSOLUTE, backgroundView.getWidth(),
                                Animation.ABSOLUTE, 0.0f,
                                Animation.ABSOLUTE, 0.0f);

                        currentAnimation = animation;
                        animation.setRepeatMode(Animation.INFINITE);

                        animation.setFillEnabled(true);
                        animation.setFillAfter(true);
                        animation.setDuration(currentSpeed);
                        animation.setAnimationListener(listener);
                        animation.setInterpolator(new LinearInterpolator());
                        textView.startAnimation(animation);
                    }

                }
            }
        });

        // Asks for a layout pass so the listener above is called.
        backgroundView.requestLayout();

    }

    @Override
    public void onBackPressed() {
        int count = prefManager.getStartCount();
        // Calls showAd on start counts 1, 6, 11, 16 and so on: the first opening, then every fifth
        // one after it.
        if (count == 1 || (count > 1 && ((count -1) % 5 == 0) )) {
            showAd();
        }
        try {

            // Both stops sit in the try, so an exception from either is printed instead of keeping
            // finish from running.
            currentAnimation.cancel();
            blinkTimer.cancel();
        } catch (Exception e) {
            e.printStackTrace();
        }
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // However the screen ends, its blink timer ends with it.
        blinkTimer.cancel();
    }

    // Restarts the scroll each time a pass ends
    Animation.AnimationListener listener = new Animation.AnimationListener()
    {
        public void onAnimationStart(Animation animation) {
        }

        public void onAnimationRepeat(Animation animation) {
        }

        // Builds a fresh pass from the current widths instead of reusing the ended one, and stores
        // it in currentAnimation so onBackPressed cancels the pass that is running.
        public void onAnimationEnd(Animation animation) {
            if (direction == DIRECTION_LEFT) {
                TranslateAnimation nextAnimation = new TranslateAnimation(Animation.ABSOLUTE,
                        backgroundView.getWidth(),
                        Animation.ABSOLUTE, -textView.getWidth(),
                        Animation.ABSOLUTE, 0.0f,
                        Animation.ABSOLUTE, 0.0f);

                currentAnimation = nextAnimation;
                nextAnimation.setRepeatMode(Animation.INFINITE);

                nextAnimation.setFillEnabled(true);
                nextAnimation.setFillAfter(true);
                nextAnimation.setDuration(currentSpeed);
                nextAnimation.setAnimationListener(listener);
                nextAnimation.setInterpolator(new LinearInterpolator());
                textView.startAnimation(nextAnimation);
            } else if (direction == DIRECTION_RIGHT)
            {
                TranslateAnimation nextAnimation = new TranslateAnimation(Animation.ABSOLUTE,
                        -textView.getWidth(),
                        Animation.ABSOLUTE, backgroundView.getWidth(),
                        Animation.ABSOLUTE, 0.0f,
                        Animation.ABSOLUTE, 0.0f);

                currentAnimation = nextAnimation;
                nextAnimation.setRepeatMode(Animation.INFINITE);

                nextAnimation.setFillEnabled(true);
                nextAnimation.setFillAfter(true);
                nextAnimation.setDuration(currentSpeed);
                nextAnimation.setAnimationListener(listener);
                nextAnimation.setInterpolator(new LinearInterpolator());
                textView.startAnimation(nextAnimation);
            }

        }
    };
}
