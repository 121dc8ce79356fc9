/*
 * Adds SettingsFragment into android.R.id.content only on first creation, because after recreation
 * the fragment manager restores the existing one.
 */
package com.bravofen.smart.phone.lock.activity;

import android.os.Bundle;
import android.support.v4.app.FragmentActivity;

import com.bravofen.smart.phone.lock.adapter.SettingsFragment;

/**
 * Shows SettingsFragment, which reads FromNotification from this activity's start intent.
 */
public class SettingsActivity extends FragmentActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (savedInstanceState == null) {
			getSupportFragmentManager().beginTransaction()
					.add(android.R.id.content, new SettingsFragment()).commit();
		}
	}
}
