/*
 * Static helpers that start either the home screen or the welcome intro screen from any Context
 * passed in, using a plain intent with no extras.
 */
package com.branetix.biggleapp.utils;

import android.content.Context;
import android.content.Intent;

import com.branetix.biggleapp.activities.MainActivity;
import com.branetix.biggleapp.activities.welcome.WelcomeActivity;

public class AcitivityLauncher {

    public static void launchHomeScreen(Context context){
        Intent mainIntent = new Intent(context, MainActivity.class);
        context.startActivity(mainIntent);
    }

    public static void launchIntroScreen(Context context){
        Intent intent = new Intent(context, WelcomeActivity.class);
        context.startActivity(intent);
    }
}
