/*
 * Starts IntroActivity, checks that its first fragment was handed that same activity, and taps the
 * view showing exactly the intro text.
 */
package com.soltania.ledscroller;

import static org.junit.Assert.assertSame;

import org.junit.Test;

public class IntroTest extends Host {

    @Test
    public void showsIntroLayoutThroughFragment() throws Exception {
        IntroActivity intro = start(IntroActivity.class);
        // Index 0 is the fragment the activity added when it was created; the cast fails if
        // another kind comes first.
        IntroFragment fragment = (IntroFragment) intro.getSupportFragmentManager().getFragments().get(0);
        assertSame(intro, fragment.activity);
        Host.tap(intro, intro.getString(R.string.intro_text));
    }
}
