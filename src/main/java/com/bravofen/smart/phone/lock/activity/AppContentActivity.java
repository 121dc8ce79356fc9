/*
 * Sets up the main screen with PinFragment and a settings button, then counts openings in two
 * stored counters. Each onCreate adds one to each counter, including an onCreate after recreation.
 * When a counter reaches Config.AD_COUNT it is stored as 0 and the rater screen or the purchase
 * broadcast is fired.
 */
package com.bravofen.smart.phone.lock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.bravofen.smart.phone.lock.R;
import com.bravofen.smart.phone.lock.adapter.PinFragment;
import com.bravofen.smart.phone.lock.database.DBAdapter;

import org.wordpress.passcodelock.AppRaterActivity;
import org.wordpress.passcodelock.Config;

import receiver.InAppPurchaseNotificationReceiver;

/**
 * Main screen: the smart PIN switches and a way to the settings. Every Config.AD_COUNT openings
 * it asks for a rating (unless declined for good) and reminds of the ad-free purchase.
 */
public class AppContentActivity extends FragmentActivity {

	private String TAG = "AppContentActivity";
	private DBAdapter dbAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "start onCreate()");
		setContentView(R.layout.activity_app_content);
		if (dbAdapter == null) {
			dbAdapter = new DBAdapter(this);
		}
		if (savedInstanceState == null) {
			// Only on first creation; after recreation the fragment manager restores PinFragment,
			// and adding it again would stack a second copy.
			getSupportFragmentManager().beginTransaction()
					.add(R.id.pinContainer, new PinFragment()).commit();
		}
		((Button) findViewById(R.id.settingsButton)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(AppContentActivity.this, SettingsActivity.class));
			}
		});

		int raterCounter = dbAdapter.get(Config.RATER_COUNTER, 0) + 1;
		if (raterCounter >= Config.AD_COUNT) {
			// The rater counter wraps to 0 even when the user declined for good, so the
			// dontshowagain check repeats every AD_COUNT openings.
			raterCounter = 0;
			if (!dbAdapter.get("dontshowagain", false)) {
				startActivity(new Intent(this, AppRaterActivity.class));
			}
		}
		dbAdapter.put(Config.RATER_COUNTER, raterCounter);

		int adCounter = dbAdapter.get(Config.AD_COUNTER, 0) + 1;
		if (adCounter >= Config.AD_COUNT) {
			adCounter = 0;
			// An explicit broadcast naming InAppPurchaseNotificationReceiver, so only that
			// receiver gets it.
			sendBroadcast(new Intent(this, InAppPurchaseNotificationReceiver.class));
		}
		dbAdapter.put(Config.AD_COUNTER, adCounter);
		Log.d(TAG, "end onCreate()");
	}
}
