package org.wordpress.passcodelock;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.bravofen.smart.phone.lock.analytics.GoogleAnalyticsService;
import com.bravofen.smart.phone.lock.database.DBAdapter;

/**
 * Asks for the default PIN and opens the app content when it matches.
 */
public class DefaultPasswordActivity extends Activity {
	private static int counter = 1;
	private EditText pinCodeField = null;
	private TextView topMessage = null;
	private DBAdapter dbAdapter = null;
	private String TAG = "DefaultPasswordActivity";
	private int maxAttempts = 5;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		Log.d(TAG, "start onCreate()");
		// To show the Activity on top of the lock screen
		getWindow().setType(
				WindowManager.LayoutParams.TYPE_KEYGUARD_DIALOG);
		getWindow().addFlags(
				WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
						| WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);

		super.onCreate(savedInstanceState);

		setContentView(R.layout.default_passcode_keyboard);
		// Initializing DB adapter.
		if (dbAdapter == null) {
			dbAdapter = new DBAdapter(this);

		}

		// Get presentation instances from xml file.

		topMessage = (TextView) findViewById(R.id.defUnlockTopMessage);

		pinCodeField = (EditText) findViewById(R.id.defaultUnlockEditText);
		pinCodeField.requestFocus();
		pinCodeField.addTextChangedListener(pinCodeFieldWatcher1);
		pinCodeField.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId,
					KeyEvent event) {
				boolean handled = false;
				if (actionId == EditorInfo.IME_ACTION_DONE) {
					checkPassword();
					handled = true;
				}
				return handled;
			}
		});

		Log.d(TAG, "end onCreate()");
		// Send Google Analytics.
		GoogleAnalyticsService.sendAnaltyics(this, "DefaultPasswordActivity");

	}

	/* On Pause */
	@Override
	public void onPause() {
		super.onPause();
		Log.d(TAG, "on Pause AppContent");
		finish();
	}

	/* On Resume */
	@Override
	public void onResume() {
		super.onResume();
		Log.d(TAG, "on Resume AppContent");

	}

	// Checks the PIN once four digits have been entered.
	private TextWatcher pinCodeFieldWatcher1 = new TextWatcher() {
		boolean flag = false;

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void afterTextChanged(Editable s) {
			Log.d(TAG, "start afterTextChanged()");
			if (s.length() == 4) {
				if (!flag) {
					checkPassword();
				}
				flag = true;
			} else {
				flag = false;
				topMessage.setText("Enter your 4-digit default PIN");
			}
			Log.d(TAG, "end afterTextChanged()");
		}
	};

	protected void showPasswordError() {
		Log.d(TAG, "start showPasswordError()");

		// shows a Toast with error message.
		try {
			Toast toast = Toast.makeText(this,
					this.getString(R.string.passcode_wrong_passcode),
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 30);
			toast.show();

		} catch (Exception e) {
			Log.d(TAG, "error- showPasswordError()");
		}
		Log.d(TAG, "end showPasswordError()");
	}

	private void checkPassword() {
		Log.d(TAG, "start checkPassword()");

		// Verify the entered password is equal to the default password
		String text = pinCodeField.getText().toString();

		if (verifyDefaultPassword(text)) {

			// When correct password is entered reset the counter.
			counter = 1;
			Intent intent = new Intent();
			intent.setClassName("com.bravofen.smart.phone.lock",
					"com.bravofen.smart.phone.lock.activity.AppContentActivity");
			startActivity(intent);
			finish();

			System.exit(0);

		} else {

			// If wrong password is entered for the maximum number of attempts
			// it calls SendSMSActivity.
			if (counter == maxAttempts) {

				pinCodeField.setText("");
				Intent i = new Intent(DefaultPasswordActivity.this,
						SendSMSActivity.class);
				i.putExtra("from", "default");
				DefaultPasswordActivity.this.startActivityForResult(i, 12);
			} else {

				/*
				 * increment the counter and shows error message when wrong
				 * password is entered.
				 */
				counter++;
				pinCodeField.setText("");
				topMessage.setText("Wrong password. Try again");

			}

		}

		Log.d(TAG, "end checkPassword()");
	}

	/*
	 * when the started activity returns it comes to this method and makes
	 * counter=1 for further uses.
	 */

	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		Log.d(TAG, "onActivityResult()" + resultCode);
		counter = 1;

	}

	/**
	 * Password is compared with the password in the db.
	 * 
	 * @param password
	 *            - password to be compared.
	 * @return true if password is correct, false otherwise.
	 */
	private boolean verifyDefaultPassword(String password) {
		Log.d(TAG, "verifyDefaultPassword()");

		String pass = dbAdapter.get("default_key", "5555");
		return (password.equalsIgnoreCase(pass));

	}

	@Override
	public void onDestroy() {
		pinCodeField.addTextChangedListener(null);
		pinCodeField.setOnEditorActionListener(null);
		super.onDestroy();
	}

}
