/*
 * Entry activity that only routes. It first copies any legacy SharedPreferences data into
 * DBAdapter, then opens IntroActivity when no "default_key" value is stored, or
 * DefaultPasswordActivity otherwise, finishing itself either way.
 */
package com.bravofen.smart.phone.lock;

import android.app.Activity;
import android.app.admin.DevicePolicyManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import com.bravofen.smart.phone.lock.activity.IntroActivity;
import com.bravofen.smart.phone.lock.analytics.GoogleAnalyticsService;
import com.bravofen.smart.phone.lock.database.DBAdapter;

import java.util.Map;

import org.wordpress.passcodelock.DefaultPasswordActivity;

public class MainActivity extends Activity {

	private String TAG = "MainActivity";
	static final int ACTIVATION_REQUEST = 47;
	private DevicePolicyManager devicePolicyManager;
	private ComponentName deviceAdminComponent;
	private DBAdapter dbAdapter = null ;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "start onCreate()");

		// database call for preference store
		if(dbAdapter == null){
			dbAdapter = new DBAdapter(this);
		}
		
		// database population
		populateDatabase();
		
		// now start home screen activity
		
		String isRegistered = getRegistrationStatus();
		
		// An empty string, the default, means registration never finished.
		if(isRegistered.equals("")){
			// not registered
			Intent i = new Intent(MainActivity.this, IntroActivity.class);
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(i);
			// finish keeps this routing screen off the back stack; the rest of onCreate still runs
			// after the call.
			finish();
		} else {
			// registered already.
			// then start HomeScreen
			Intent homeIntent = new Intent(MainActivity.this, DefaultPasswordActivity.class);
			homeIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(homeIntent);
			finish();
		}

		Log.d(TAG, "end onCreate()");
		
		GoogleAnalyticsService.sendAnaltyics(this,"MainActivity");
		
	}
	
	private String getRegistrationStatus(){
		Log.d(TAG, "start getRegistrationStatus()");
		return dbAdapter.get("default_key", "");
		
	}

	/**
	 * Runs only when "prefs_file" holds "phone_number". Each value is copied by trying casts in
	 * order: String, int, boolean, then long. A value of none of these types makes the final cast
	 * throw out of the method.
	 */
	private void populateDatabase(){
		Log.d(TAG, "start populateDatabase()");
		SharedPreferences logPrefs = getSharedPreferences("prefs_file",
				MODE_PRIVATE);
		if (logPrefs.contains("phone_number")) {

			Map<String, ?> data = logPrefs.getAll();
			Log.d(TAG, "data:" + data.size());

			for (String key : data.keySet()) {
				Log.d(TAG, "key:" + key);
				try {
					String value = (String) data.get(key);
					dbAdapter.put(key, value);
				} catch (Exception e) {
					try {
						// The int cast unboxes only an Integer, so a Long fails here and in the
						// boolean step before reaching the long cast.
						int value = (int) data.get(key);
						dbAdapter.put(key, value);
					} catch (Exception e2) {
						try {
							boolean value = (boolean) data.get(key);
							dbAdapter.put(key, value);
						} catch (Exception e3) {
							long value = (long) data.get(key);
							dbAdapter.put(key, value);
						}
					}
				}
			}
			SharedPreferences.Editor editor = logPrefs.edit();
			// Clearing the old file removes "phone_number", so the migration does not repeat on
			// the next launch.
			editor.clear();
			editor.commit();
		}
		Log.d(TAG, "end populateDatabase()");
	}
	
}
