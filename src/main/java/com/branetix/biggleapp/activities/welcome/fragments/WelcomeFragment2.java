/*
 * Gives the second intro slide its page view, inflated from fragment_welcome2; it holds no state.
 */
package com.branetix.biggleapp.activities.welcome.fragments;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branetix.biggleapp.R;

/**
 * Intro slide 2.
 */
public class WelcomeFragment2 extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Passes false, since the fragment manager adds the returned view to the container itself.
        return inflater.inflate(R.layout.fragment_welcome2, container, false);
    }
}
