package org.wordpress.passcodelock;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

/**
 * Empty translucent activity that OverlayService opens with each lock and closes again with the
 * FinishActivity extra.
 */
public class DummyActivity extends Activity {
	private String TAG = "DummyActivity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Log.d(TAG, "start onCreate()");
		if (getIntent().getBooleanExtra("FinishActivity", false)) {
			finish();
			return;
		}
		setContentView(R.layout.dummy_activity_layout);
		Log.d(TAG, "end onCreate()");
	}
}
