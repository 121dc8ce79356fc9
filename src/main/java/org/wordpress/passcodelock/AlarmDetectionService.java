/*
 * Watches for a ringing alarm clock and keeps the lock overlay out of its way. Once a second, a
 * handler runnable checks the top activities of the two most recent tasks against a list of known
 * alarm activity names. While one matches, it asks OverlayService to hide the lock screen. When a
 * match ends, it asks OverlayService to show the lock screen again, as swipe or passcode depending
 * on a stored option. The polling loop is started in onCreate only below KITKAT_WATCH, and
 * onDestroy stops it.
 */
package org.wordpress.passcodelock;

import android.app.ActivityManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.util.Log;

import com.bravofen.passcode.service_and_views.OverlayService;
import com.bravofen.smart.phone.lock.database.DBAdapter;

import java.util.List;

public class AlarmDetectionService extends Service {
	protected static final String TAG = "AlarmDetectionService";
	protected DBAdapter dbAdapter = null;
	/**
	 * Exact class names compared by equals against the top activity of each of the two most recent
	 * tasks.
	 */
	public static String[] excludeIntents = {
			"com.android.deskclock.alarms.AlarmActivity", //default android
			"com.sonyericsson.alarm.AlarmAlert", //Sony
			"com.android.deskclock.AlarmAlert", //default android
			"com.sonyericsson.alarm.AlarmAlertFullScreen", //sony
			"com.android.deskclock.AlarmAlertFullScreen", //default android
			"com.sec.android.app.clockpackage.alarm.AlarmAlert", //samsung
			"com.htc.android.worldclock.TimerAlert", //HTC
			"com.htc.android.worldclock.AlarmAlert", //HTC
			"com.htc.android.worldclock.WorldClockTabControl", //HTC
			"com.motorola.blur.alarmclock.AlarmAlert", //motorola
			"com.motorola.blur.alarmclock.AlarmTimerAlert", //motorola
			"com.lge.clock.DefaultAlarmClockActivity", //LG
			"com.sonyericsson.organizer.Organizer_WorldClock", //Sony
			"com.android.deskclock.AlarmsMainActivity", //Default android
			"com.asus.deskclock.AlarmAlertFullScreen", //ASUS
			"com.android.deskclock.DeskClockTabActivity"
	};
	/**
	 * Static, so it is shared by the whole process. It is set on each poll that sees an alarm and
	 * cleared once the lock screen has been re-shown, so the show request goes out once per alarm.
	 */
	public static boolean isAlarmRinging = false;
	private Handler alarmHandler;
	private Runnable alarmRunnable;
	/**
	 * Read once in onCreate, so a changed option only applies after the service is created again.
	 */
	private boolean swipeScreenStatus;
	
	public IBinder onBind(Intent intent) {
		return null;
	}   
	
	public void onCreate() {
		if (dbAdapter == null)
      		dbAdapter = new DBAdapter(this);
		swipeScreenStatus = dbAdapter.get(Config.SWIPE_SCREEN_OPTION, false);
		this.alarmHandler = new Handler();
		this.alarmRunnable = new Runnable() {
			public void run() {
				Log.d(TAG, "isAlarmRinging status : "+isAlarmRinging);
				// Order matters: the alarm check runs first and sets isAlarmRinging, so the else
				// branch only fires on the first poll after the alarm activity has left.
				if(isAlarmRunning()) {
					Intent hideLockScreenIntent = new Intent(AlarmDetectionService.this,
							OverlayService.class);
					hideLockScreenIntent.putExtra("CanHideLockScreen", true);
			        startService(hideLockScreenIntent);
				} else if (isAlarmRinging) {
					Intent overlayServiceIntent = new Intent(AlarmDetectionService.this,
							OverlayService.class);
					overlayServiceIntent.putExtra("ShowLockScreen", true);
					if(swipeScreenStatus) {
						overlayServiceIntent.putExtra("LockScreenType", "Swipe");
					} else {
						overlayServiceIntent.putExtra("LockScreenType", "Passcode");
					}
					isAlarmRinging = false;
					startService(overlayServiceIntent);
					Log.d(TAG, "isAlarmRinging status set to false in Else");
				}
			}
		};
		// On API 20 and above the runnable is never posted, so no polling happens there.
		if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT_WATCH) {
			this.alarmHandler.postDelayed(this.alarmRunnable, 1000);
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		// Drops any pending poll so the loop cannot outlive the service.
		this.alarmHandler.removeCallbacksAndMessages(null);
	}
	
	@Override
    public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// START_STICKY asks the system to recreate the service after it is killed, and onCreate
		// then restarts polling.
		return START_STICKY;
	}
	
	/**
     * returns whether an alarm activity is on top of one of the two most recent tasks,
     * and schedules the next check when tasks are available
     */
	private boolean isAlarmRunning() {
		final ActivityManager activityManager =(ActivityManager) getSystemService(Context.ACTIVITY_SERVICE);
		final List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(2);
		String topActivityClassName = null;
		String secondActivityClassName = "";
		
		// Returning here skips the repost below, so an empty task list ends the polling loop.
		if (taskInfo == null || taskInfo.size() == 0)
			return false;

		topActivityClassName = taskInfo.get(0).topActivity.getClassName();
		Log.d(TAG,"Activity 1 : "+topActivityClassName);
		// With only one task, get(1) throws. The second name then stays "", which matches no
		// entry.
		try {
			secondActivityClassName = taskInfo.get(1).topActivity.getClassName();
			Log.d(TAG,"Activity 2 : "+secondActivityClassName);		
		} catch(Exception e) {
			e.printStackTrace();			
		}
		for (int i = 0; i < excludeIntents.length; i++) {
			if (excludeIntents[i].equals(topActivityClassName) || excludeIntents[i].equals(secondActivityClassName)) {
				Log.d(TAG,"sec true : ");
				// Reposting before returning keeps the one-second loop alive while the alarm
				// shows.
				alarmHandler.postDelayed(alarmRunnable, 1000);
				isAlarmRinging = true;
				return true;
			}
		}    
		
		Log.d(TAG,"end isAlarmRunning()");
		alarmHandler.postDelayed(alarmRunnable, 1000);
		return false;
	}
	
}
