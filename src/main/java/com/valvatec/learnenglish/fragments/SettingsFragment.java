/*
 * Builds its preference screen from the preferences XML resource when created, saving choices to
 * the default shared preferences.
 */
package com.valvatec.learnenglish.fragments;

import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.valvatec.learnenglish.R;

public class SettingsFragment extends PreferenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Load the preferences from an XML resource
		addPreferencesFromResource(R.xml.preferences);
	}
}
