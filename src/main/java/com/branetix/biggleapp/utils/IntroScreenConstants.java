package com.branetix.biggleapp.utils;

/**
 * The class contains constants for the intro screen.
 */
public interface IntroScreenConstants {
    /**
     * constant to check if the intro screen should be shown *
     */
    String INTRO_SCREEN = "intro_screen";
}
