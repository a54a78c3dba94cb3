package com.valvatec.learnenglish.fragments;

import android.graphics.Typeface;
import android.os.Bundle;
import android.preference.PreferenceFragment;

import com.valvatec.learnenglish.R;

/**
 * Backed by the default shared preferences, the same store QuestionFragment reads
 * "tts_speech_rate" from.
 */
public class SettingsFragment extends PreferenceFragment {

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// loads the regular font, which is not applied anywhere here
		final Typeface fontBariolRegular = Typeface.createFromAsset(getActivity().getAssets(), "bariol.ttf");

		// Load the preferences from an XML resource
		addPreferencesFromResource(R.xml.preferences);
	}
}
