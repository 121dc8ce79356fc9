/*
 * Runs a three-step dialogue through one four-digit field: the old default PIN, then a new PIN,
 * then the new PIN again. isOldPasswordVerified and newPassword hold the current step, and any
 * mismatch sends it back to the first step.
 */
package com.bravofen.smart.phone.lock.activity;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bravofen.smart.phone.lock.R;
import com.bravofen.smart.phone.lock.database.DBAdapter;

/**
 * Changes the default PIN: asks for the old one, the new one, and the new one again.
 */
public class ChangePasswordActivity extends Activity {

	private String TAG = "ChangePasswordActivity";
	private DBAdapter dbAdapter = null;
	private EditText pinCodeField;
	private TextView topMessage;
	private String newPassword = null;
	private boolean isOldPasswordVerified = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "start onCreate()");
		setContentView(R.layout.default_passcode_keyboard);
		if (dbAdapter == null) {
			dbAdapter = new DBAdapter(this);
		}
		topMessage = (TextView) findViewById(R.id.defUnlockTopMessage);
		topMessage.setText(R.string.passcode_enter_old_passcode);
		pinCodeField = (EditText) findViewById(R.id.defaultUnlockEditText);
		pinCodeField.addTextChangedListener(new TextWatcher() {
			public void onTextChanged(CharSequence s, int start, int before, int count) {
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			// Clearing the field inside checkPassword fires this again with length 0, which is
			// ignored, so the check runs once per four digits.
			public void afterTextChanged(Editable s) {
				if (s.length() == 4) {
					checkPassword(s.toString());
				}
			}
		});
		Log.d(TAG, "end onCreate()");
	}

	private void checkPassword(String text) {
		Log.d(TAG, "start checkPassword()");
		pinCodeField.setText("");
		if (!isOldPasswordVerified) {
			// With no default_key stored, 5555 counts as the old PIN.
			if (text.equals(dbAdapter.get("default_key", "5555"))) {
				isOldPasswordVerified = true;
				topMessage.setText(R.string.passcode_enter_new_passcode);
			} else {
				startOver();
			}
		} else if (newPassword == null) {
			// The first entry after verification is kept as the candidate without any check.
			newPassword = text;
			topMessage.setText(R.string.passcode_re_enter_passcode);
		} else if (text.equals(newPassword)) {
			dbAdapter.put("default_key", newPassword);
			Toast.makeText(this, "Default PIN changed", Toast.LENGTH_SHORT).show();
			finish();
		} else {
			startOver();
		}
		Log.d(TAG, "end checkPassword()");
	}

	/**
	 * Resets both step fields, so a wrong confirmation also makes the user enter the old PIN
	 * again.
	 */
	private void startOver() {
		Toast.makeText(this, getString(R.string.passcode_wrong_passcode), Toast.LENGTH_SHORT).show();
		isOldPasswordVerified = false;
		newPassword = null;
		topMessage.setText(R.string.passcode_enter_old_passcode);
	}
}
