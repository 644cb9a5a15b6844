package com.branetix.biggleapp;

import android.app.Activity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The start run (README): the backend stand-in on loopback, then the app from its launcher
 * activity, printing what the screen shows. Surefire's default pattern leaves it out of the tests.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        System.out.println("Backend stand-in at " + AppHost.setUp().url());
        Activity screen = AppHost.launch();
        System.out.println(AppHost.describe(screen));
    }
}
