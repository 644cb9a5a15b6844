/*
 * Shows a five-slide intro using the AppIntro library, with a skip button and with the skip, done
 * and next controls tinted one colour. Skipping and finishing take the same exit path: open the
 * home screen, record in shared preferences that the intro was shown, then close this activity.
 */
package com.branetix.biggleapp.activities.welcome;

import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;

import com.branetix.biggleapp.activities.welcome.fragments.WelcomeFragment1;
import com.branetix.biggleapp.activities.welcome.fragments.WelcomeFragment2;
import com.branetix.biggleapp.activities.welcome.fragments.WelcomeFragment3;
import com.branetix.biggleapp.activities.welcome.fragments.WelcomeFragment4;
import com.branetix.biggleapp.activities.welcome.fragments.WelcomeFragment5;
import com.branetix.biggleapp.utils.AcitivityLauncher;
import com.branetix.biggleapp.utils.AppSharedPreference;
import com.github.paolorotolo.appintro.AppIntro;

public class WelcomeActivity extends AppIntro{

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        addSlide(new WelcomeFragment1());
        addSlide(new WelcomeFragment2());
        addSlide(new WelcomeFragment3());
        addSlide(new WelcomeFragment4());
        addSlide(new WelcomeFragment5());

        showSkipButton(true);
        setColorSkipButton(Color.parseColor("#FD995E"));
        setColorDoneText(Color.parseColor("#FD995E"));
        setNextArrowColor(Color.parseColor("#FD995E"));
        setProgressButtonEnabled(true);
    }

    @Override
    public void onSkipPressed(Fragment currentFragment) {
        super.onSkipPressed(currentFragment);
        // Skip and done share this sequence. Calling finish removes the intro from the back stack,
        // so pressing back on the home screen does not return here.
        AcitivityLauncher.launchHomeScreen(this);
        markAsIntroScreenShown();
        finish();
    }

    @Override
    public void onDonePressed(Fragment currentFragment) {
        super.onDonePressed(currentFragment);
        AcitivityLauncher.launchHomeScreen(this);
        markAsIntroScreenShown();
        finish();
    }

    @Override
    public void onSlideChanged(@Nullable Fragment oldFragment, @Nullable Fragment newFragment) {
        super.onSlideChanged(oldFragment, newFragment);
    }


    private void markAsIntroScreenShown(){
        AppSharedPreference.getInstance(this)
                .markAsIntroScreenShown();
    }
}
