/*
 * Adds the first help fragment once. The register button validates the phone number and the
 * default PIN, stores them as phone_number and default_key, and moves on to AppContentActivity.
 */
package com.bravofen.smart.phone.lock.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.bravofen.smart.phone.lock.R;
import com.bravofen.smart.phone.lock.database.DBAdapter;
import com.bravofen.smart.phone.lock.help.fragments.FirstFragment;

/**
 * Registration: shows the help text and stores the phone number and the 4-digit default PIN.
 */
public class IntroActivity extends FragmentActivity {

	private String TAG = "IntroActivity";
	private DBAdapter dbAdapter = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "start onCreate()");
		setContentView(R.layout.activity_intro);
		if (dbAdapter == null) {
			dbAdapter = new DBAdapter(this);
		}
		if (savedInstanceState == null) {
			// Only on first creation; after recreation the fragment manager restores the help
			// fragment.
			getSupportFragmentManager().beginTransaction()
					.add(R.id.helpContainer, FirstFragment.newInstance()).commit();
		}
		final EditText phoneNumberEditText = (EditText) findViewById(R.id.phoneNumberEditText);
		final EditText defaultPinEditText = (EditText) findViewById(R.id.defaultPinEditText);
		Button registerButton = (Button) findViewById(R.id.registerButton);
		registerButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// The phone number is trimmed, so blank input counts as empty. The PIN is not
				// trimmed, so " 1234" fails the check below.
				String phoneNumber = phoneNumberEditText.getText().toString().trim();
				String defaultPin = defaultPinEditText.getText().toString();
				if (phoneNumber.equals("")) {
					Toast.makeText(IntroActivity.this, "Enter your phone number", Toast.LENGTH_SHORT).show();
				} else if (!defaultPin.matches("[0-9]{4}")) {
					Toast.makeText(IntroActivity.this, "Enter a 4-digit default PIN", Toast.LENGTH_SHORT).show();
				} else {
					dbAdapter.put("phone_number", phoneNumber);
					dbAdapter.put("default_key", defaultPin);
					startActivity(new Intent(IntroActivity.this, AppContentActivity.class));
					// finish takes registration off the back stack, so Back from the main screen
					// does not return here.
					finish();
				}
			}
		});
		Log.d(TAG, "end onCreate()");
	}
}
