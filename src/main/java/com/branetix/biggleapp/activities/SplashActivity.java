package com.branetix.biggleapp.activities;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.branetix.biggleapp.utils.AcitivityLauncher;
import com.branetix.biggleapp.utils.AppSharedPreference;

/**
 * Launcher activity with no layout: opens the intro on the first start and the home screen once
 * the intro has been shown, then closes itself.
 */
public class SplashActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (AppSharedPreference.getInstance(this).isInstroScreenShown()) {
            AcitivityLauncher.launchHomeScreen(this);
        } else {
            AcitivityLauncher.launchIntroScreen(this);
        }
        finish();
    }
}
