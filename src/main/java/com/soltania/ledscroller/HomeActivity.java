/*
 * Shows typed text as an LED marquee that scrolls across a background panel, and hands the chosen
 * text, colors, size, speed, blink state and direction to LEDActivity. onCreate wires the views,
 * then waits until first the text and then the background have been laid out before starting the
 * first TranslateAnimation. The shared listener starts a new pass each time one ends while started
 * is true. The button handlers change the shared fields currentAnimation, currentSpeed,
 * currentDirection and currentTextSize, and count clicks so that showAd runs on every seventh
 * counted click. A banner ad and a native ad are also loaded into their holders.
 */
package com.soltania.ledscroller;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;
import com.jaredrummler.android.colorpicker.ColorPickerDialog;
import com.jaredrummler.android.colorpicker.ColorPickerDialogListener;

import java.util.Timer;
import java.util.TimerTask;

/**
 * Implements ColorPickerDialogListener so both color pickers report back through the single
 * onColorSelected callback.
 */
public class HomeActivity extends BaseActivity
        implements ColorPickerDialogListener {

    RelativeLayout blinkButton, directionLeft, directionRight, background;
    TextView textView, startText;
    EditText textField;
    SeekBar speed;
    /**
     * Tags stored in selectingColorFor before a picker opens, so onColorSelected knows whether the
     * picked color is for the text or the background.
     */
    private final int FOR_BACKGROUND = 1, FOR_TEXT = 2;
    private InterstitialAd mInterstitialAdMob;
    private final int DIRECTION_LEFT = 1, DIRECTION_RIGHT = 2;
    /**
     * The pass now running or last run; null until the first layout callback starts one, and
     * replaced by every new pass so the speed SeekBar retimes the right object.
     */
    TranslateAnimation currentAnimation = null;
    /**
     * Duration in milliseconds of one pass across the panel; set to the SeekBar progress plus
     * 3000, so progress 2000 gives 5000 ms and a larger progress scrolls slower.
     */
    long currentSpeed = 5000;
    /**
     * blinking is the user's toggle; blinkOn is flipped every 200 ms on the timer thread and
     * decides whether the text is shown.
     */
    boolean blinking = false, blinkOn = true;
    /**
     * A cancelled Timer cannot schedule again, so blink() replaces this instance each time it
     * cancels it.
     */
    Timer blinkTimer = new Timer();
    int selectingColorFor = FOR_BACKGROUND;
    /**
     * Values forwarded to LEDActivity; they change only through onColorSelected, not when the
     * preview is first drawn.
     */
    int textColor = 0xff0000, backgroundColor = 0;
    /**
     * Gates onAnimationEnd: only while true does the end of one pass start the next one.
     */
    boolean started = true;
    /**
     * Value passed to setTextSize; it starts at half the pixel size reported in onCreate and moves
     * in steps of 10, up only while below 110 and down only while above 20.
     */
    float currentTextSize = 0;
    int currentDirection = DIRECTION_RIGHT;
    /**
     * Counts the button presses that checkButtonClickCount uses to decide when to call showAd.
     */
    int totalButtonsClicked = 0;
    /**
     * Twenty opaque ARGB swatches offered as presets in both color pickers.
     */
    int[] presets = {
            0xff000000,
            0xff303030,
            0xfff44236,
            0xffea1e63,
            0xffff2c93,
            0xff9c28b1,
            0xff673ab7,
            0xff2196f3,
            0xff03a9f5,
            0xff00bcd5,
            0xff009688,
            0xff4caf50,
            0xff8bc34a,
            0xffcddc39,
            0xffffeb3c,
            0xfffec107,
            0xffff9700,
            0xff795547,
            0xff607d8b,
            0xff9e9e9e};
    /**
     * Counts increaseSize presses alone, apart from totalButtonsClicked, to add its own ad
     * trigger.
     */
    private int count = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
        FrameLayout bottomAdContainer = findViewById(R.id.ad_banner_bottom_container);
        // The banner is built in code so its adaptive size from getAdSize can be set before loadAd
        // runs.
        AdView bottomAD = new AdView(this);
        bottomAD.setAdUnitId(getString(R.string.banner_ad_id_bottom));
        bottomAdContainer.addView(bottomAD);
        bottomAD.setAdSize(getAdSize());
        AdRequest bottomAdRequest = new AdRequest.Builder()
                .addTestDevice("TEST_DEVICE_ID_PLACEHOLDER")
                .addTestDevice(Settings.Secure.getString(getContentResolver(),
                        Settings.Secure.ANDROID_ID)).build();
        bottomAD.loadAd(bottomAdRequest);


        loadAdNative();
        blinkButton = findViewById(R.id.blink_button);
        startText = findViewById(R.id.start_text);
        speed = findViewById(R.id.speed);

        directionLeft = findViewById(R.id.direction_left);
        directionRight = findViewById(R.id.direction_right);

        textView = findViewById(R.id.text);
        textField = findViewById(R.id.led_text);

        background = findViewById(R.id.background);

        // getTextSize returns pixels; halving it gives the starting value for the 10-step size
        // buttons.
        currentTextSize = textView.getTextSize() / 2;


        // createFromAsset fails with an exception if the led.ttf asset is absent, so the asset
        // must ship with the app.
        Typeface tf = Typeface.createFromAsset(getAssets(), "led.ttf");
        textView.setTypeface(tf);

        textField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the field itself rather than s, trimming and uppercasing, so input of only
                // spaces leaves the preview empty.
                String text = textField.getText().toString().trim().toUpperCase();
                textView.setText(text);
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        speed.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int speedValue, boolean fromUser) {
                // Progress 0 gives the fastest pass, 3000 ms; the new duration is also applied to
                // the pass already running.
                currentSpeed = speedValue + 3000;
                if (currentAnimation != null)
                    currentAnimation.setDuration(currentSpeed);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        // Start scrolling once both the text and its background have been laid out
        //noinspection deprecation
        textView
                .getViewTreeObserver()
                .addOnGlobalLayoutListener(
                        new ViewTreeObserver.OnGlobalLayoutListener() {
                            @Override
                            public void onGlobalLayout() {
                                // The callback can fire before the view is measured; it acts only
                                // once both sizes are positive and then removes itself so it runs
                                // once.
                                if (textView.getWidth() > 0 && textView.getHeight() > 0) {
                                    // removeOnGlobalLayoutListener exists only from API 16; older
                                    // devices need the deprecated removeGlobalOnLayoutListener.
                                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                        textView
                                                .getViewTreeObserver()
                                                .removeOnGlobalLayoutListener(this);
                                    } else {
                                        //noinspection deprecation
                                        textView
                                                .getViewTreeObserver()
                                                .removeGlobalOnLayoutListener(this);
                                    }
                                    // The background's width sets how far the text travels, so the
                                    // first pass waits for the background's own layout as well.
                                    background
                                            .getViewTreeObserver()
                                            .addOnGlobalLayoutListener(
                                                    new ViewTreeObserver.OnGlobalLayoutListener() {
                                                        @Override
                                                        public void onGlobalLayout() {
                                                            if (background.getWidth() > 0 && background.getHeight() > 0) {
                                                                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                                                                    background
                                                                            .getViewTreeObserver()
                                                                            .removeOnGlobalLayoutListener(this);
                                                                } else {
                                                                    //noinspection deprecation
                                                                    background
                                                                            .getViewTreeObserver()
                                                                            .removeGlobalOnLayoutListener(this);
                                                                }

                                                                TranslateAnimation translateAnimation;

                                                                // Moves X from minus the text width, fully off the
                                                                // left edge, to the background width, past the right
                                                                // edge; with 300 px of text and a 1080 px background
                                                                // the text travels 1380 px in currentSpeed ms.
                                                                translateAnimation = new TranslateAnimation(
                                                                        Animation.ABSOLUTE,
                                                                        -textView.getWidth(),
                                                                        Animation.ABSOLUTE,
                                                                        background.getWidth(),
                                                                        Animation.ABSOLUTE,
                                                                        0,
                                                                        Animation.ABSOLUTE,
                                                                        0);


                                                                currentAnimation = translateAnimation;

                                                                // Keeps the text at its end position after the pass
                                                                // instead of snapping back to its laid-out place
                                                                // before the next pass begins.
                                                                translateAnimation.setFillEnabled(true);
                                                                translateAnimation.setFillAfter(true);

                                                                translateAnimation.setDuration(currentSpeed);
                                                                translateAnimation.setInterpolator(new LinearInterpolator());
                                                                // The shared listener starts the following pass in
                                                                // currentDirection when this one ends.
                                                                translateAnimation.setAnimationListener(listener);
                                                                textView.startAnimation(translateAnimation);
                                                            }
                                                        }
                                                    });
                                    // Forces a layout pass so the listener just added is called
                                    // even if the background has already been laid out.
                                    background.requestLayout();
                                }
                            }
                        });
        // Forces a layout pass so the text listener fires at least once.
        textView.requestLayout();


    }

    // Restarts the scroll in the current direction each time a pass ends
    Animation.AnimationListener listener = new Animation.AnimationListener() {
        @Override
        public void onAnimationStart(Animation animation) {
        }

        @Override
        public void onAnimationEnd(Animation animation) {
            // Animation.cancel fires onAnimationEnd, so callers set started to false before
            // cancelling to stop this from starting an extra pass.
            if (started) {
                // A left pass mirrors the right one: from the background width to minus the text
                // width.
                if (currentDirection == DIRECTION_LEFT) {
                    TranslateAnimation translateAnimation;

                    // Widths are read fresh for every pass, so text edits and size changes take
                    // effect from the next pass on.
                    translateAnimation = new TranslateAnimation(
                            Animation.ABSOLUTE,
                            background.getWidth(),
                            Animation.ABSOLUTE,
                            -textView.getWidth(),
                            Animation.ABSOLUTE,
                            0,
                            Animation.ABSOLUTE,
                            0);


                    currentAnimation = translateAnimation;

                    translateAnimation.setFillEnabled(true);
                    translateAnimation.setFillAfter(true);

                    translateAnimation.setDuration(currentSpeed);
                    translateAnimation.setInterpolator(new LinearInterpolator());
                    translateAnimation.setAnimationListener(listener);
                    textView.startAnimation(translateAnimation);
                }
                else if (currentDirection == DIRECTION_RIGHT) {
                    TranslateAnimation translateAnimation;

                    translateAnimation = new TranslateAnimation(
                            Animation.ABSOLUTE,
                            -textView.getWidth(),
                            Animation.ABSOLUTE,
                            background.getWidth(),
                            Animation.ABSOLUTE,
                            0,
                            Animation.ABSOLUTE,
                            0);


                    currentAnimation = translateAnimation;

                    translateAnimation.setFillEnabled(true);
                    translateAnimation.setFillAfter(true);

                    translateAnimation.setDuration(currentSpeed);
                    translateAnimation.setInterpolator(new LinearInterpolator());
                    translateAnimation.setAnimationListener(listener);
                    textView.startAnimation(translateAnimation);
                }
            }
        }

        @Override
        public void onAnimationRepeat(Animation animation) {
        }
    };

    /**
     * Flips started before cancelling, so the end callback that cancel fires sees false and does
     * not chain a pass; restarting reuses currentAnimation, which starts again from its first
     * edge.
     */
    public void startOrStop(View view) {
        started = !started;
        if (started) {
            startText.setText(R.string.text9);
            textView.startAnimation(currentAnimation);
        } else {
            startText.setText(R.string.text8);
            currentAnimation.cancel();
        }
        totalButtonsClicked++;
        checkButtonClickCount();
    }

    public void increaseSize(View view) {
        count++;
        // Calls showAd on the first press and then on every fifth press (5, 10, 15 and so on),
        // apart from the shared click counter.
        if (count == 1 || (count % 5 == 0)) {
            showAd();
        }
        // The press is counted toward the shared click counter only when the size actually
        // changes.
        if (currentTextSize < 110) {

            currentTextSize = currentTextSize + 10;
            textView.setTextSize(currentTextSize);
            totalButtonsClicked++;
            checkButtonClickCount();
        }
    }

    public void decreaseSize(View view) {
        // At 20 or below the press does nothing and is not counted.
        if (currentTextSize > 20) {
            currentTextSize = currentTextSize - 10;
            textView.setTextSize(currentTextSize);
            totalButtonsClicked++;
            checkButtonClickCount();
        }
    }

    /**
     * Switches to a right-to-left scroll at once, starting from the right edge instead of waiting
     * for the current pass to end.
     */
    public void setDirectionLeft(View view) {
        totalButtonsClicked++;
        checkButtonClickCount();
        directionLeft.setBackgroundResource(R.drawable.leftover);
        directionRight.setBackgroundResource(R.drawable.right);
        // Set to false before cancel so the end callback that cancel fires does not start a pass
        // in the old direction.
        started = false;
        currentAnimation.cancel();
        currentDirection = DIRECTION_LEFT;

        TranslateAnimation translateAnimation;

        translateAnimation = new TranslateAnimation(
                Animation.ABSOLUTE,
                background.getWidth(),
                Animation.ABSOLUTE,
                -textView.getWidth(),
                Animation.ABSOLUTE,
                0,
                Animation.ABSOLUTE,
                0);


        currentAnimation = translateAnimation;

        translateAnimation.setFillEnabled(true);
        translateAnimation.setFillAfter(true);

        translateAnimation.setDuration(currentSpeed);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setAnimationListener(listener);
        textView.startAnimation(translateAnimation);
        // Set back to true after the new pass starts, so its end chains the next pass and a
        // stopped marquee resumes.
        started = true;
        startText.setText(R.string.text9);
    }

    /**
     * Same order of steps as setDirectionLeft, but the pass runs left to right.
     */
    public void setDirectionRight(View view) {
        totalButtonsClicked++;
        checkButtonClickCount();
        directionLeft.setBackgroundResource(R.drawable.left);
        directionRight.setBackgroundResource(R.drawable.rightover);
        started = false;
        currentAnimation.cancel();
        currentDirection = DIRECTION_RIGHT;

        TranslateAnimation translateAnimation;

        translateAnimation = new TranslateAnimation(
                Animation.ABSOLUTE,
                -textView.getWidth(),
                Animation.ABSOLUTE,
                background.getWidth(),
                Animation.ABSOLUTE,
                0,
                Animation.ABSOLUTE,
                0);


        currentAnimation = translateAnimation;

        translateAnimation.setFillEnabled(true);
        translateAnimation.setFillAfter(true);

        translateAnimation.setDuration(currentSpeed);
        translateAnimation.setInterpolator(new LinearInterpolator());
        translateAnimation.setAnimationListener(listener);
        textView.startAnimation(translateAnimation);

        started = true;
        startText.setText(R.string.text9);
    }

    /**
     * Each caller increments totalButtonsClicked first, so showAd runs on the 7th, 14th, 21st and
     * later multiples of counted clicks.
     */
    public void checkButtonClickCount() {
        if (totalButtonsClicked % 7 == 0) {
            showAd();
        }
    }

    /**
     * Calls showAd on every call, and this press is not added to the click counter.
     */
    public void openFlashlight(View view) {
        showAd();
        Intent intent = new Intent(this, FlashlightActivity.class);
        startActivity(intent);
    }

    public void openCompass(View view) {
        Intent intent = new Intent(this, CompassActivity.class);
        startActivity(intent);
    }

    public void openMorse(View view) {
        Intent intent = new Intent(this, MorseActivity.class);
        startActivity(intent);
    }

    public void blink(View view) {
        blinking = !blinking;
        if (blinking) {
            blinkButton.setBackgroundResource(R.drawable.blinkover);
            blinkOn = true;
            // Starts at once with a 200 ms period; the first tick flips blinkOn to false, so the
            // text hides immediately. The task runs on the timer thread and hands the view change
            // to the UI thread.
            blinkTimer.scheduleAtFixedRate(new TimerTask() {
                @Override
                public void run() {
                    blinkOn = !blinkOn;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // A toggle still pending when blinking is switched off shows the text.
                            if (blinkOn || !blinking)
                                textView.setAlpha(1);
                            else
                                textView.setAlpha(0);
                        }
                    });
                }
            }, 0, 200);
        } else {
            blinkButton.setBackgroundResource(R.drawable.blink);
            // Shows the text again in case the last tick left it hidden.
            textView.setAlpha(1);
            // Cancel then replace, because a cancelled Timer refuses new tasks on the next toggle.
            blinkTimer.cancel();
            blinkTimer = new Timer();
        }
        totalButtonsClicked++;
        checkButtonClickCount();
    }

    public void selectTextColor(View view) {
        selectingColorFor = FOR_TEXT;
        // The picker opens with black selected whatever the current text color is.
        ColorPickerDialog dialog = ColorPickerDialog.newBuilder()
                .setPresets(presets)
                .setColor(Color.BLACK)
                .create();
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ColorDialog);
        dialog.show(getSupportFragmentManager(), "color-picker-dialog");
        totalButtonsClicked++;
        checkButtonClickCount();
    }

    public void selectBackgroundColor(View view) {
        selectingColorFor = FOR_BACKGROUND;
        // Same dialog as selectTextColor; only selectingColorFor differs, which routes the result.
        ColorPickerDialog dialog = ColorPickerDialog.newBuilder()
                .setPresets(presets)
                .setColor(Color.BLACK)
                .create();
        dialog.setStyle(DialogFragment.STYLE_NO_TITLE, R.style.ColorDialog);
        dialog.show(getSupportFragmentManager(), "color-picker-dialog");
        totalButtonsClicked++;
        checkButtonClickCount();
    }

    public void like(View view) {
        totalButtonsClicked++;
        checkButtonClickCount();
        // Opens this app's store page, built from getPackageName, with whatever app handles the
        // VIEW intent.
        startActivity(new Intent(Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName())));
    }

    public void share(View view) {
        totalButtonsClicked++;
        checkButtonClickCount();
        // Plain-text share offered through a chooser titled from a string resource.
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, "Subject Here");
        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.share_text));
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.text11)));
    }

    public void startLED(View view) {
        totalButtonsClicked++;
        checkButtonClickCount();
        // The text sent on is trimmed and uppercased, like the preview.
        String text = textField.getText().toString().trim().toUpperCase();
        textView.setText(text);
        Intent intent = new Intent(this, LEDActivity.class);
        intent.putExtra("text", text);
        intent.putExtra("text_color", textColor);
        intent.putExtra("background_color", backgroundColor);
        log("Text size: " + currentTextSize);
        // Sent as a float, in the same unit passed to setTextSize here.
        intent.putExtra("text_size", currentTextSize);
        // Sends the preview's pass duration, the SeekBar progress plus 3000.
        intent.putExtra("speed", currentSpeed);
        // Only the on or off state is sent, not the current blink phase.
        intent.putExtra("is_blinking", blinking);
        // Sent as the int constant, 1 for left or 2 for right.
        intent.putExtra("direction", currentDirection);
        startActivity(intent);
    }

    @Override
    public void onColorSelected(int dialogId, int color) {
        if (selectingColorFor == FOR_TEXT) {
            textView.setTextColor(color);
            this.textColor = color;
        } else if (selectingColorFor == FOR_BACKGROUND) {
            background.setBackgroundColor(color);
            this.backgroundColor = color;
        }
    }

    @Override
    public void onDialogDismissed(int dialogId) {
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the timer thread so no blink task runs after the activity is gone.
        blinkTimer.cancel();
    }

    /**
     * Converts the screen width from pixels to density-independent units for an adaptive banner;
     * 1080 px at density 2.75 gives 392.
     */
    private AdSize getAdSize() {
        Display display = getWindowManager().getDefaultDisplay();
        DisplayMetrics metrics = new DisplayMetrics();
        display.getMetrics(metrics);

        float density = metrics.density;
        float adWidthPixels = metrics.widthPixels;
        int adWidth = (int) (adWidthPixels / density);

        return AdSize.getCurrentOrientationAnchoredAdaptiveBannerAdSize(this, adWidth);
    }

    public void loadAdNative() {

        // Loads one native ad; the listener below inflates and fills a view for it when it
        // arrives.
        AdLoader adLoader = new AdLoader.Builder(HomeActivity.this, getString(R.string.native_ad_id))
                .forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
                    @Override
                    public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
                        // Show the ad.
                        UnifiedNativeAdView nativeView = (UnifiedNativeAdView) getLayoutInflater()
                                .inflate(R.layout.native_ad_layout, null);
                        mapUnifiedNativeAdToLayout(unifiedNativeAd,nativeView);

                        FrameLayout nativeAdHolder = findViewById(R.id.id_native_ad);
                        // Clears the holder so a new ad replaces any earlier one instead of being
                        // stacked beside it.
                        nativeAdHolder.removeAllViews();
                        nativeAdHolder.addView(nativeView);
                    }
                })
                .withAdListener(new AdListener() {
                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        // A failure is only passed to the superclass, so the holder keeps whatever
                        // it showed before.
                        super.onAdFailedToLoad(errorCode);
                    }
                })

                .build();

        adLoader.loadAd(new AdRequest.Builder().build());
    }

    /**
     * Binds each asset view to the ad and hides the views for the optional assets the ad leaves
     * out; the casts require the layout's views to be a TextView, a Button and an ImageView.
     */
    public void mapUnifiedNativeAdToLayout(UnifiedNativeAd ad, UnifiedNativeAdView adView) {
        // Set the ad asset views.
        adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
        adView.setBodyView(adView.findViewById(R.id.ad_body));
        adView.setCallToActionView(adView.findViewById(R.id.ad_action));
        adView.setIconView(adView.findViewById(R.id.ad_icon));

        ((TextView) adView.getHeadlineView()).setText(ad.getHeadline());

        // Hide the optional assets the ad does not provide.
        if (ad.getBody() == null) {
            adView.getBodyView().setVisibility(View.GONE);
        } else {


            ((TextView) adView.getBodyView()).setText(ad.getBody());
        }

        if (ad.getCallToAction() == null) {
            adView.getCallToActionView().setVisibility(View.GONE);
        } else {


            ((Button) adView.getCallToActionView()).setText(ad.getCallToAction());
        }

        if (ad.getIcon() == null) {
            adView.getIconView().setVisibility(View.GONE);
        } else {


            ((ImageView) adView.getIconView()).setImageDrawable(
                    ad.getIcon().getDrawable());
        }


        // Register the native ad with its view.
        adView.setNativeAd(ad);
    }
}
