/*
 * Holds a shared log tag and the backend base URL.
 */
package com.branetix.biggleapp.utils;

public class Constants {
    public static String TAG = "Biggle App";
    public static String BIGGLE_BASE_URL = "https://api.backend.example";
}
