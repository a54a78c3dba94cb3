/*
 * Hosts SettingsFragment as the whole content of the screen by placing it in the platform's
 * android.R.id.content container, so no layout file is needed.
 */
package com.valvatec.learnenglish.activities;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.valvatec.learnenglish.fragments.SettingsFragment;

/**
 * Shows the settings: slow speech and opening videos in full screen.
 */
public class SettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Only on a first start: after recreation the platform fragment manager restores the
        // fragment itself, and replacing it again would build a second copy.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .replace(android.R.id.content, new SettingsFragment())
                    .commit();
        }
    }
}
