package org.wordpress.passcodelock;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Button;

import com.bravofen.smart.phone.lock.database.DBAdapter;

public class AppRaterActivity extends Activity {
	
	Button rate, later, never;
	private String APP_PNAME = "com.bravofen.smart.phone.lock";
	private String TAG = "AppRaterActivity";
	private DBAdapter dbAdapter = null;
	 
	@Override
    public void onCreate(Bundle icicle){
		super.onCreate(icicle);
		Log.d(TAG,"start onCreate()");
    	setContentView(R.layout.app_rater);
		rate = (Button)findViewById(R.id.btnRate);
		later = (Button)findViewById(R.id.btnLater);
		never = (Button)findViewById(R.id.btnNever);
		if(dbAdapter == null) {
			dbAdapter = new DBAdapter(this);
		}
		rate.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id="+APP_PNAME)));
				finish();
				System.exit(0);
			}
		});
        later.setOnClickListener(new View.OnClickListener() {
                public void onClick(View v) {
                    finish();
                    System.exit(0);
                }
        });
        never.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
            	// The key is a plain literal rather than a Config constant, so code that reads it
            	// must use the same string.
            	dbAdapter.put("dontshowagain", true);
                finish();
                System.exit(0);
            }
       });
		Log.d(TAG,"end onCreate()");
	}
	
	public void onDestroy(){
		Log.d(TAG,"onDestroy()");
		// Clearing the listeners drops the buttons' references to the anonymous handlers, which
		// hold this activity.
		rate.setOnClickListener(null);
		later.setOnClickListener(null);
		never.setOnClickListener(null);
		super.onDestroy();
	}
}
