/*
 * Shows the registered number, or a notice that none is registered, and on OK sends the default
 * PIN through sendDefaultPassword, which PasscodeView also calls directly. The activity returns
 * RESULT_OK only when a message was handed to SmsManager; otherwise it finishes with the default
 * canceled result.
 */
package org.wordpress.passcodelock;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.telephony.SmsManager;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.bravofen.smart.phone.lock.database.DBAdapter;

/**
 * Offers to send the default PIN by SMS to the registered phone number.
 */
public class SendSMSActivity extends Activity {
	private String TAG = "SendSMSActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "start onCreate()");
		setContentView(R.layout.sendsms);
		// An empty string here means no number is registered.
		String phoneNumber = new DBAdapter(this).get("phone_number", "");
		TextView smsTextView = (TextView) findViewById(R.id.smsTextView);
		if (phoneNumber.equals("")) {
			smsTextView.setText("No phone number is registered, so the default PIN cannot be sent.");
		} else {
			smsTextView.setText("Your default PIN will be sent by SMS to " + phoneNumber + ".");
		}
		((Button) findViewById(R.id.SMSOkButton)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (sendDefaultPassword(SendSMSActivity.this)) {
					setResult(RESULT_OK);
				}
				finish();
			}
		});
		((Button) findViewById(R.id.SMSCancelButton)).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
		Log.d(TAG, "end onCreate()");
	}

	/**
	 * Sends the stored default PIN to the stored phone number; returns false, sending nothing,
	 * when no phone number is stored.
	 */
	public static boolean sendDefaultPassword(Context context) {
		DBAdapter dbAdapter = new DBAdapter(context);
		String phoneNumber = dbAdapter.get("phone_number", "");
		if (phoneNumber.equals("")) {
			return false;
		}
		// The null sent and delivery intents mean no report comes back, so true only means the
		// send was requested. default_key falls back to 5555.
		SmsManager.getDefault().sendTextMessage(phoneNumber, null,
				"Your Smart Phone Lock default PIN is " + dbAdapter.get("default_key", "5555"), null, null);
		return true;
	}
}
