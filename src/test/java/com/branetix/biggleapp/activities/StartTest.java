/*
 * Checks the launcher's first-run routing. The intro shows on a fresh start, and skipping it or
 * finishing its slides is remembered, so the next launch goes straight home.
 */
package com.branetix.biggleapp.activities;

import android.app.Activity;

import com.branetix.biggleapp.AppHost;
import com.branetix.biggleapp.R;
import com.branetix.biggleapp.activities.welcome.WelcomeActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Launcher → intro slides on the first run, home once they were skipped or done. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        AppHost.setUp();
    }

    @Test
    public void firstRunShowsIntroAndSkipLeadsHomeForGood() throws Exception {
        Activity intro = AppHost.launch();
        assertEquals(WelcomeActivity.class, intro.getClass());

        intro.findViewById(R.id.skip).performClick();
        Activity home = AppHost.follow(intro);
        assertEquals(MainActivity.class, home.getClass());
        assertTrue(intro.isFinishing());

        // A second launch within the same test skips the intro, which shows the choice was kept.
        assertEquals(MainActivity.class, AppHost.launch().getClass());
    }

    @Test
    public void doneOnTheLastSlideLeadsHomeForGood() throws Exception {
        Activity intro = AppHost.launch();
        // Four taps on Next move from the first slide to the fifth, where Done is tapped.
        for (int slide = 1; slide < 5; slide++) {
            intro.findViewById(R.id.next).performClick();
            AppHost.settle();
        }
        intro.findViewById(R.id.done).performClick();
        assertEquals(MainActivity.class, AppHost.follow(intro).getClass());

        assertEquals(MainActivity.class, AppHost.launch().getClass());
    }
}
