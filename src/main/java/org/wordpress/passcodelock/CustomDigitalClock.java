/*
 * A TextView that shows the current time and refreshes once a second while attached to a window.
 * Attaching posts a ticker, and the ticker hands off to a handler that formats the calendar time
 * into the text. The handler then schedules the next tick at the next whole second of uptime.
 * Detaching sets a stop flag and removes the pending ticker. The 12- or 24-hour pattern is chosen
 * once, at construction, from the stored smart status.
 */
package org.wordpress.passcodelock;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.text.format.DateFormat;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import com.bravofen.smart.phone.lock.database.DBAdapter;

import java.lang.ref.WeakReference;
import java.util.Calendar;

public class CustomDigitalClock extends TextView { 
	Calendar mCalendar;
	private DBAdapter dbAdapter = null;
	String mFormat;
	/**
	 * m12 adds an AM/PM marker; m24 has none.
	 */
	private String m12 = "hh:mm:ss aa";
	private String m24 = "kk:mm:ss";
	/**
	 * Checked by the handler, so a message already queued when the view detaches does not redraw
	 * it.
	 */
	private boolean mTickerStopped = false;
	String TAG = "CustomDigitalClock";
	
	
	public CustomDigitalClock(Context context) {
		super(context);
		if (dbAdapter == null){
			dbAdapter = new DBAdapter(context);		
		}
		initClock();
	}

	public CustomDigitalClock(Context context, AttributeSet attrs) {
		super(context, attrs);
		if (dbAdapter == null){
			dbAdapter = new DBAdapter(context);		
		}
		initClock();
	}
	
	private void initClock() {
		Log.d(TAG,"start initClock()");
		setShadowLayer(15, 0, 0, Color.BLACK);
		if (mCalendar == null) {
			mCalendar = Calendar.getInstance();
		}
		setFormat();
		Log.d(TAG,"end initClock()");
	}
	
	@Override
	protected void onAttachedToWindow() {
		Log.d(TAG,"start onAttachedToWindow()");
		mTickerStopped = false;
		super.onAttachedToWindow();
		mHandler.post(mTicker);
		Log.d(TAG,"end onAttachedToWindow()");
	}
	
	@Override
	protected void onDetachedFromWindow() {
		Log.d(TAG,"onDetachedFromWindow()");
		mTickerStopped = true;
		mHandler.removeCallbacks(mTicker, null);
		super.onDetachedFromWindow();
	}
	
	/**
	 * The ticker only sends an empty message; the work happens in MyHandler.handleMessage.
	 */
	private final Runnable mTicker = new Runnable() {
		public void run() {
			mHandler.sendEmptyMessage(0);
		}
	};
	
	private final MyHandler mHandler = new MyHandler(this);

	/**
	 * Static with a weak reference, so queued messages do not keep a discarded clock view alive.
	 */
	private static class MyHandler extends Handler {
		private final WeakReference<CustomDigitalClock> mClock;
		
		public MyHandler(CustomDigitalClock clock) {
			mClock = new WeakReference<CustomDigitalClock>(clock);
		}
		
		@Override
		public void handleMessage(Message msg) {
			CustomDigitalClock clock = mClock.get();
			if (clock != null && !clock.mTickerStopped) {
				clock.mCalendar.setTimeInMillis(System.currentTimeMillis());
				clock.setText(DateFormat.format(clock.mFormat, clock.mCalendar));
				clock.invalidate();
				long now = SystemClock.uptimeMillis();
				// schedule the next tick on the next full second
				long next = now + (1000 - now % 1000);
				// postAtTime uses the uptime clock, which matches the SystemClock.uptimeMillis
				// base used above.
				clock.mHandler.postAtTime(clock.mTicker, next);
			}
		}
	}

	private void setFormat() {
		Log.d(TAG,"start setFormat()");
		// Only TIME24 gives the 24-hour pattern. An unset value, TIME12 and DATE all give the
		// 12-hour pattern.
		if(dbAdapter.get(Config.SMART_STATUS, Config.TIME12).equals(Config.TIME24)){
			mFormat = m24;
    	} else {
			mFormat = m12;
    	}
		Log.d(TAG,"end setFormat()");
	}
	
}//class
