/*
 * Builds the swipe-to-unlock view shown as a system overlay. On construction it reads stored
 * settings through DBAdapter, loads a background image scaled close to the screen size, fills in
 * today's date and hosts a previously chosen app widget if its provider info can be found.
 * getInstance keeps one shared instance in a static field, so the constructor's work runs once
 * until that field is cleared. getWindowManagerParams supplies the full-screen overlay layout for
 * whoever adds the view to the WindowManager. Attaching and detaching refresh the date and start
 * or stop the widget host's listening, so widget updates follow the view being on screen.
 */
package com.bravofen.passcode.service_and_views;

import android.app.ActivityManager;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetHostView;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.drawable.BitmapDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bravofen.smart.phone.lock.adapter.SettingsFragment;
import com.bravofen.smart.phone.lock.database.DBAdapter;
import com.romainpiel.shimmer.Shimmer;
import com.romainpiel.shimmer.ShimmerTextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.wordpress.passcodelock.R;

public class SwipeView extends LinearLayout {

	/**
	 * Application context, used to start OverlayService from isAlarmRinging.
	 */
	private Context appContext;

	// swipe layout
	private static final String TAG = "SwipeView";
	private RelativeLayout swipeLayout;

	private DBAdapter dbAdapter;
	/**
	 * File path of the background image, read from the "bgImage" setting; an empty string means no
	 * custom background.
	 */
	private String uri;
	private BitmapDrawable drawable;

	private Bitmap backgroundBitmap;
	/**
	 * Screen size in pixels, set only when a background image is configured, and used as the
	 * target size for sampling the image.
	 */
	private int width, height;

	/**
	 * Stored widget id from the "widgetId" setting, 0 when none was saved.
	 */
	private int appWidgetId;

	private AppWidgetProviderInfo appWidgetProviderInfo;

	private AppWidgetManager mAppWidgetManager;
	private AppWidgetHost mAppWidgetHost;
	
	private ShimmerTextView swipeTextView;
	public static SwipeView swipeView = null;

	/**
	 * Creates the view on the first call. Later calls ignore their context and return the existing
	 * view, which keeps whatever background, widget and date it was built with.
	 */
	public static SwipeView getInstance (Context context){
		if (swipeView == null) {
			swipeView = new SwipeView(context);
			return swipeView;
		}
		else{
			return swipeView;
		}
	}

	public SwipeView(Context context) {
		this(context, null);
	}

	public SwipeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SwipeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		appContext = context.getApplicationContext();
		// Inflation must come first, because every findViewById below looks up children of the
		// activity_swipe layout.
		LayoutInflater.from(context).inflate(R.layout.activity_swipe, this);
		swipeLayout = (RelativeLayout) findViewById(R.id.swipeLayout);
		
		swipeTextView = (ShimmerTextView)findViewById(R.id.unlock_text);
		// In a newly constructed view this field is always null, so each construction opens its
		// own adapter.
		if (dbAdapter == null) {
			dbAdapter = new DBAdapter(context);
		}

		uri = dbAdapter.get("bgImage", "");

		// Only a stored path leads to measuring the display and decoding the image; otherwise the
		// layout's own background stays.
		if (!uri.equals("")) {
			WindowManager windowManager = (WindowManager) context
					.getSystemService(Context.WINDOW_SERVICE);
			final Display display = windowManager.getDefaultDisplay();
			Point outPoint = new Point();
			try {
				display.getSize(outPoint);
				width = outPoint.x;
				height = outPoint.y;

			} catch (NoSuchMethodError e) {
				// older devices without Display.getSize()
				width = display.getWidth();
				height = display.getHeight();
			}

			Log.d(TAG, "img: dim" + width + " " + height);
			// Decoding at a power-of-two sample size instead of full resolution keeps a large
			// photo's memory close to what the screen can show.
			backgroundBitmap = decodeSampledBitmapFromResource(uri, width,
					height);

			drawable = new BitmapDrawable(backgroundBitmap);
			// setBackground exists only from API 16 (Jelly Bean); older versions use
			// setBackgroundDrawable for the same effect.
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
				swipeLayout.setBackground(drawable);
			} else {
				swipeLayout.setBackgroundDrawable(drawable);
			}
		}
		setDateText();
		
		appWidgetId = dbAdapter.get("widgetId", 0);
        // Widget ids are allocated per host id, so the stored id is only meaningful under the host
        // id taken from SettingsFragment.
        mAppWidgetHost = new AppWidgetHost(context.getApplicationContext(), SettingsFragment.HOST_ID);
        mAppWidgetHost.startListening();        
        mAppWidgetManager = AppWidgetManager.getInstance(context.getApplicationContext());
        // getAppWidgetInfo gives null for an id with no bound widget, such as the default 0. The
        // host view is still created, but it is added to the layout only when info exists.
        appWidgetProviderInfo = mAppWidgetManager.getAppWidgetInfo(appWidgetId);
        AppWidgetHostView hostView = mAppWidgetHost.createView(context.getApplicationContext(),appWidgetId, appWidgetProviderInfo);
        hostView.setAppWidget(appWidgetId, appWidgetProviderInfo);
        
        Log.d(TAG, "HostView : "+hostView);
        Log.d(TAG, "appWidgetId : "+appWidgetId);
        Log.d(TAG, "appWidgetProviderInfo : "+appWidgetProviderInfo);
		if(appWidgetProviderInfo!=null){
			// The widget container is made visible only here, once a widget is actually placed in
			// it.
			LinearLayout ll = (LinearLayout)findViewById(R.id.widgetLayout);
			ll.setGravity(Gravity.CENTER);
			ll.addView(hostView);
			ll.setVisibility(View.VISIBLE);
		}

		Shimmer shimmer = new Shimmer();
		shimmer.start(swipeTextView);
	}
	
	/**
	 * A full-screen TYPE_SYSTEM_OVERLAY window drawn above other apps; TRANSLUCENT lets
	 * transparent pixels show through. Top-left gravity measures any position from the upper-left
	 * corner. A new params object is built on each call.
	 */
	public WindowManager.LayoutParams getWindowManagerParams() {

		final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				PixelFormat.TRANSLUCENT
				);

		params.gravity = Gravity.TOP | Gravity.LEFT;

		return params;
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		Log.d(TAG, "onConfigurateionChanged is called");
	}

	/**
	 * Decodes in two passes. The first reads only the image bounds, with no pixel memory. The
	 * second decodes at the computed sample size in RGB_565, which takes 2 bytes per pixel instead
	 * of 4 for ARGB_8888, with dithering to soften the colour banding. BitmapFactory returns null
	 * when the file cannot be decoded.
	 */
	public static Bitmap decodeSampledBitmapFromResource(String img, int w, int h) {
		Log.d("dec", "w: " + w + "h:" + h);
		
		final BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// read only the image dimensions first
		BitmapFactory.decodeFile(img, options);
		options.inSampleSize = calculateInSampleSize(options, w, h);
		options.inJustDecodeBounds = false;
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		options.inDither = true;
		return BitmapFactory.decodeFile(img, options);
	}

	/**
	 * Picks a power-of-two sample size. Example: a 4000x6000 image with a 1080x1920 target gives
	 * halves of 2000x3000. At size 1, 3000>1920 and 2000>1080, so the size doubles to 2. At size
	 * 2, 1500 is not above 1920, so the loop stops and 2 is returned, decoding to 2000x3000.
	 */
	static int calculateInSampleSize(BitmapFactory.Options options,
			int reqWidth, int reqHeight) {
		// Raw height and width of image
		final int height = options.outHeight;
		final int width = options.outWidth;
		int inSampleSize = 1;

		// An image no larger than the target in either dimension keeps size 1 and is decoded at
		// full resolution.
		if (height > reqHeight || width > reqWidth) {
			final int halfHeight = height / 2;
			final int halfWidth = width / 2;
			// Calculate the largest inSampleSize value that is a power of 2 and
			// keeps both
			// height and width larger than the requested height and width.
			while ((halfHeight / inSampleSize) > reqHeight
					&& (halfWidth / inSampleSize) > reqWidth) {
				inSampleSize *= 2;
			}
		}
		return inSampleSize;
	}

	/**
	 * Compares the top activities of the two most recent tasks against known clock-app alarm
	 * activity class names. It returns true only when one matches and the passcode unlock activity
	 * is on top. In that case it also asks OverlayService, through the "CanHideLockScreen" extra,
	 * to hide the lock screen.
	 */
	private boolean isAlarmRinging(Context context) {
		Log.d(TAG, "start " + "isAlarmRinging()");
		String[] excludeIntents = { "com.android.deskclock.alarms.AlarmActivity",
				"com.android.deskclock.AlarmAlert",
				"com.sonyericsson.alarm.AlarmAlertFullScreen",
				"com.android.deskclock.AlarmAlertFullScreen",
				"com.sec.android.app.clockpackage.alarm.AlarmAlert",
				"com.htc.android.worldclock.TimerAlert",
				"com.htc.android.worldclock.AlarmAlert",
				"com.htc.android.worldclock.WorldClockTabControl",
				"com.motorola.blur.alarmclock.AlarmAlert",
				"com.motorola.blur.alarmclock.AlarmTimerAlert",
				"com.lge.clock.DefaultAlarmClockActivity",
				"com.sonyericsson.organizer.Organizer_WorldClock" };
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		// Asks for at most two tasks, the current one and the one behind it.
		List<ActivityManager.RunningTaskInfo> taskInfo = am.getRunningTasks(2);
		if (taskInfo != null && taskInfo.size() != 0) {
			String firstActivity = taskInfo.get(0).topActivity.getClassName();
			Log.d(TAG, "first: " + firstActivity);
			// With only one task returned, get(1) throws; the catch logs it and the method returns
			// false.
			try {
				String secondActivity = taskInfo.get(1).topActivity
						.getClassName();
				Log.d(TAG, "second: " + secondActivity);
				for (int i = 0; i < excludeIntents.length; i++) {
					if ((excludeIntents[i].equals(firstActivity) || excludeIntents[i]
							.equals(secondActivity))) {
						Log.d(TAG, "alarm: sec true");
						if ("org.wordpress.passcodelock.PasscodeUnlockActivity"
								.equals(firstActivity)) {
							Log.d(TAG, "alarm: checking alarm");
							Intent hideLockScreenIntent = new Intent(appContext,
									OverlayService.class);
							hideLockScreenIntent.putExtra("CanHideLockScreen",
									true);
							appContext.startService(hideLockScreenIntent);
							return true;
						}
					}
				}
			} catch (Exception e) {
				Log.d(TAG, e.toString());
				e.printStackTrace();
			}
		}
		return false;
	}

	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		Log.d(TAG, "SwipeView is attached");
		// OverlayService's watcher attaches the shared instance again while the lock shows, so the
		// date follows the day and the widget host listens again.
		setDateText();
		mAppWidgetHost.startListening();
	}

	/**
	 * Formats the current date in the default locale as abbreviated weekday, day, abbreviated
	 * month and four-digit year.
	 */
	private void setDateText() {
		Date appDate = new Date();
		SimpleDateFormat sdformat = new SimpleDateFormat("EEE, d MMM yyyy");
		String dateText = sdformat.format(appDate);
		TextView dateTextView = (TextView) findViewById(R.id.dateTextView);
		dateTextView.setText(dateText);
	}

	/**
	 * Stops widget updates while the view is off screen; onAttachedToWindow starts them again.
	 */
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		Log.d(TAG, "SwipeView is deattached");
		mAppWidgetHost.stopListening();
	}

}
