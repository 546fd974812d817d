/*
 * Robolectric tests of HomeActivity and of the LEDActivity it starts. They cover the preview, the
 * scroll pass, the size, speed, direction, blink and colour controls, sharing, rating, navigation
 * and ads. The helpers read a pass's horizontal offset by initialising the Animation and sampling
 * its Transformation matrix, and assertWhole checks that a long text is laid out at full width.
 * Tests act through taps, seek bars and dialogs, then step frames or tick through Host so that
 * animations and timers move on.
 */
package com.soltania.ledscroller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Typeface;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.FrameLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import com.google.android.gms.ads.formats.UnifiedNativeAdView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;

// Real text widths, as on a device: the layouts' widths depend on them.
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class HomeTest extends Host {

    HomeActivity home;
    /**
     * The scrolling preview, looked up once in openHome.
     */
    TextView preview;

    @Before
    public void openHome() throws Exception {
        home = start(HomeActivity.class);
        preview = home.findViewById(R.id.text);
    }

    /**
     * Where a scroll pass puts the text at its start.
     */
    static float startX(Animation pass) {
        return x(pass, 0);
    }

    /**
     * Where a scroll pass puts the text a millisecond before its end.
     */
    static float endX(Animation pass) {
        return x(pass, pass.getDuration() - 1);
    }

    static float x(Animation pass, long time) {
        // Zero sizes suit passes given in absolute pixels; a pass sized relative to its view or
        // parent would read 0 here.
        pass.initialize(0, 0, 0, 0);
        Transformation transformation = new Transformation();
        // Before a pass starts, getStartTime is START_ON_FIRST_FRAME (-1), so max makes it 0 and
        // time counts from the pass's start.
        pass.getTransformation(Math.max(pass.getStartTime(), 0) + time, transformation);
        float[] values = new float[9];
        transformation.getMatrix().getValues(values);
        // MTRANS_X of the 3x3 matrix is the horizontal offset in pixels.
        return values[Matrix.MTRANS_X];
    }

    /**
     * A text wider than the screen is laid out whole: no ellipsis, the view as wide as the text.
     */
    static void assertWhole(TextView text, int screenWidth) {
        assertTrue(text.getWidth() > screenWidth);
        // The first line has no ellipsis, and the width without paddings equals the measured text
        // width to within 1 px.
        assertEquals(0, text.getLayout().getEllipsisCount(0));
        assertEquals(text.getPaint().measureText(text.getText().toString()),
                text.getWidth() - text.getTotalPaddingLeft() - text.getTotalPaddingRight(), 1);
    }

    int backgroundWidth() {
        return home.findViewById(R.id.background).getWidth();
    }

    @Test
    public void previewShowsTrimmedUpperCaseTextInLedFontScrollingRight() {
        // The starting text is wider than the screen: whole, it enters from minus its width.
        assertWhole(preview, backgroundWidth());
        Animation pass = preview.getAnimation();
        // Scrolling right, a pass starts one text width left of the screen.
        assertEquals(-preview.getWidth(), startX(pass), 0.5);
        frames(10);
        // After ten frames the pass is running.
        assertTrue(pass.hasStarted() && !pass.hasEnded());
        ((TextView) home.findViewById(R.id.led_text)).setText("  Hello world ");
        // Example: "  Hello world " is trimmed and upper-cased to "HELLO WORLD".
        assertEquals("HELLO WORLD", preview.getText().toString());
        // Checks only that some non-default typeface is set.
        assertTrue(preview.getTypeface() != null && preview.getTypeface() != Typeface.DEFAULT);
    }

    @Test
    public void speedBarSetsRunningPassDuration() {
        ((SeekBar) home.findViewById(R.id.speed)).setProgress(1000);
        // Progress 1000 gives a 4000 ms pass, and the LED screen is checked for the same value
        // below.
        assertEquals(4000, preview.getAnimation().getDuration());
    }

    @Test
    public void directionButtonsTurnPassAndSwapImages() {
        tap(home, R.id.direction_left);
        // Left makes the pass start at the background's width, on the right, with leftover on this
        // button and right on the other.
        assertEquals(backgroundWidth(), startX(preview.getAnimation()), 0.5);
        assertEquals(R.drawable.leftover, image(R.id.direction_left));
        assertEquals(R.drawable.right, image(R.id.direction_right));
        tap(home, R.id.direction_right);
        // Right brings back the start at minus the text width and swaps both images again.
        assertEquals(-preview.getWidth(), startX(preview.getAnimation()), 0.5);
        assertEquals(R.drawable.left, image(R.id.direction_left));
        assertEquals(R.drawable.rightover, image(R.id.direction_right));
    }

    int image(int id) {
        // Resource id that the view's background drawable was created from.
        return shadowOf(home.findViewById(id).getBackground()).getCreatedFromResId();
    }

    /**
     * Clicks by id, then lets one frame run; the form that taps by label comes from Host.
     */
    static void tap(HomeActivity home, int id) {
        home.findViewById(id).performClick();
        frames(1);
    }

    @Test
    public void startButtonStopsAndRestartsScroll() {
        TextView label = home.findViewById(R.id.start_text);
        // Two frames first, so the pass has started before it is stopped.
        frames(2);
        Animation pass = preview.getAnimation();
        tap(home, R.id.start_text);
        assertEquals(home.getString(R.string.text8), label.getText().toString());
        // Stopping shows text8 and ends the pass.
        assertTrue(pass.hasEnded());
        frames(400);
        // While stopped, 400 frames start no other pass.
        assertSame(pass, preview.getAnimation());
        tap(home, R.id.start_text);
        assertEquals(home.getString(R.string.text9), label.getText().toString());
        frames(2);
        // Restarting shows text9 and runs the same Animation object again.
        assertTrue(pass.hasStarted() && !pass.hasEnded());
    }

    @Test
    public void sizeButtonsStepByTenWithin20To110() {
        // At 10 per tap, twelve taps move the size by 120, more than the 90 between the bounds, so
        // each end is reached from any starting size.
        for (int i = 0; i < 12; i++) {
            tap(home, "+");
        }
        assertEquals(110, preview.getTextSize(), 0.5);
        for (int i = 0; i < 12; i++) {
            tap(home, "-");
        }
        assertEquals(20, preview.getTextSize(), 0.5);
    }

    @Test
    public void blinkButtonBlinksPreview() throws Exception {
        tap(home, R.id.blink_button);
        assertEquals(R.drawable.blinkover, image(R.id.blink_button));
        boolean hidden = false;
        // Polls for up to 100 real 10 ms sleeps, ticking timers each time, until the preview is
        // fully transparent.
        for (int i = 0; i < 100 && !hidden; i++) {
            Thread.sleep(10);
            tick();
            hidden = preview.getAlpha() == 0;
        }
        assertTrue(hidden);
        tap(home, R.id.blink_button);
        assertEquals(R.drawable.blink, image(R.id.blink_button));
        // Turning blink off brings full opacity back.
        assertEquals(1, preview.getAlpha(), 0);
    }

    @Test
    public void colourPickersColourTextAndBackgroundAndKeepThemForLed() {
        pickColour("Text colour");
        // With no colour chosen, confirming the dialog gives black.
        assertEquals(Color.BLACK, preview.getCurrentTextColor());
        pickColour("Background");
        tap(home, "Start LED");
        Intent intent = shadowOf(home).getNextStartedActivity();
        // Both colours go to the LED screen as the text_color and background_color extras.
        assertEquals(Color.BLACK, intent.getIntExtra("text_color", 0));
        assertEquals(Color.BLACK, intent.getIntExtra("background_color", 0));
    }

    void pickColour(String button) {
        tap(home, button);
        // The picker is found by its fragment tag and confirmed with its positive button.
        DialogFragment dialog = (DialogFragment) home.getSupportFragmentManager().findFragmentByTag("color-picker-dialog");
        ((AlertDialog) dialog.getDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        frames(1);
    }

    @Test
    public void ledDisplayTakesEverySettingScrollsInLoopAndCountsStarts() throws Exception {
        ((TextView) home.findViewById(R.id.led_text)).setText(" hi there, scrolling by ");
        ((SeekBar) home.findViewById(R.id.speed)).setProgress(1000);
        tap(home, R.id.direction_left);
        tap(home, R.id.blink_button);
        tap(home, "Start LED");
        // Start LED also applies the typed text, trimmed and upper-cased, to the preview.
        assertEquals("HI THERE, SCROLLING BY", preview.getText().toString());
        LEDActivity led = start(shadowOf(home).getNextStartedActivity());
        TextView text = led.findViewById(R.id.text);
        assertEquals("HI THERE, SCROLLING BY", text.getText().toString());
        int screenWidth = led.findViewById(R.id.background).getWidth();
        assertWhole(text, screenWidth);
        assertEquals(0xffff0000, text.getCurrentTextColor());
        // The expected size works out to about 54.5 px.
        assertEquals(30 * 200 / 110f, text.getTextSize(), 0.5);
        assertTrue(led.isBlinking);
        Animation pass = text.getAnimation();
        assertEquals(4000, pass.getDuration());
        // Going left on the LED screen, the pass runs from the screen width to minus the text
        // width, so the whole text crosses.
        assertEquals(screenWidth, startX(pass), 0.5);
        assertEquals(-text.getWidth(), endX(pass), 0.5);
        frames(300);
        // After 300 frames a new pass object has replaced the first one, so the scroll loops.
        assertNotSame(pass, text.getAnimation());
        long ads = adsShown();
        led.onBackPressed();
        assertTrue(led.isFinishing());
        // Back records one start in PrefManager and shows one interstitial.
        assertEquals(1, new PrefManager(led).getStartCount());
        assertEquals(ads + 1, adsShown());
    }

    @Test
    public void ledBlinkingEndsWithScreen() throws Exception {
        // Opened straight from an intent with one letter and blinking on.
        LEDActivity led = start(new Intent(app, LEDActivity.class).putExtra("text", "A").putExtra("is_blinking", true));
        destroy(led);
        Thread.sleep(10);
        tick();
        View text = led.findViewById(R.id.text);
        // Alpha is set by hand after destroy; if blinking were still running, the ticks below
        // would change it.
        text.setAlpha(0.5f);
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            tick();
        }
        assertEquals(0.5f, text.getAlpha(), 0);
    }

    @Test
    public void shareOpensChooserWithShareText() {
        assertOnScreen(labelled(home, "Share"));
        tap(home, "Share");
        Intent chooser = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser's title is text11, and the wrapped SEND intent carries share_text.
        assertEquals(home.getString(R.string.text11), chooser.getStringExtra(Intent.EXTRA_TITLE));
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals(home.getString(R.string.share_text), send.getStringExtra(Intent.EXTRA_TEXT));
    }

    @Test
    public void rateOpensStorePageOfThisApp() {
        assertOnScreen(labelled(home, "Rate"));
        tap(home, "Rate");
        Intent view = shadowOf(home).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        // Only the end of the data is checked: this app's package as the id parameter.
        assertTrue(view.getDataString().endsWith("details?id=com.soltania.ledscroller"));
    }

    @Test
    public void opensFlashlightCompassAndMorse() {
        for (Class<?> screen : new Class<?>[]{FlashlightActivity.class, CompassActivity.class, MorseActivity.class}) {
            // Each button is found by its class name without "Activity": Flashlight, Compass,
            // Morse.
            tap(home, screen.getSimpleName().replace("Activity", ""));
            assertEquals(screen.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
        }
    }

    @Test
    public void everySeventhCountedPressShowsInterstitialAndNativeAdFillsHolder() {
        long ads = adsShown();
        // Six taps of the start button show no ad; the seventh shows one.
        for (int i = 0; i < 6; i++) {
            tap(home, R.id.start_text);
        }
        assertEquals(ads, adsShown());
        tap(home, R.id.start_text);
        assertEquals(ads + 1, adsShown());
        // The native ad view is the first child of the id_native_ad holder.
        View nativeAd = ((FrameLayout) home.findViewById(R.id.id_native_ad)).getChildAt(0);
        assertTrue(nativeAd instanceof UnifiedNativeAdView);
        assertEquals("Stand-in ad", ((TextView) nativeAd.findViewById(R.id.ad_headline)).getText().toString());
    }
}
