/*
 * Background service that keeps the lock running. On creation it disables the system keyguard on
 * KitKat and earlier, and it can post a foreground notification together with a repeating alarm
 * that re-sends a start request to itself every ten seconds. It also schedules a daily update
 * check, starts in-app promotion depending on a stored status, and registers LockScreenReceiver
 * for screen, time, package and custom lock broadcasts. A second receiver turns the foreground
 * notification on or off when the preference changes. DetectCallsReceiver is enabled while the
 * service runs, and onDestroy disables it again and undoes the registrations, the alarm and the
 * timer.
 */
package com.bravofen.smart.phone.lock;

import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.KeyguardManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.madx.updatechecker.lib.UpdateRunnable;
import com.dravano.stack.call.receiver.DetectCallsReceiver;
import com.bravofen.inapp.promotion.util.InAppPromotionUtil;
import com.bravofen.smart.phone.lock.database.DBAdapter;

import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import org.wordpress.passcodelock.DefaultPasswordActivity;

import receiver.LockScreenReceiver;

@SuppressLint("NewApi")
public class LockService extends Service{

	private String TAG = "LockService";

	/**
	 * Set to true at the end of onCreate and to false in onDestroy, so other classes can read
	 * whether the service is alive.
	 */
	public static boolean isServiceRunning = false;

	/**
	 * Static so other code can reach the KeyguardManager; it is null until the service is first
	 * created.
	 */
	public static KeyguardManager km;
	private BroadcastReceiver mReceiver;

	public static boolean stopService = false;
	public DBAdapter dbAdapter;

	/**
	 * The restart intent, its PendingIntent and the alarm are set only when the persistent
	 * notification is enabled; otherwise alarm stays null, hence the check in onDestroy.
	 */
	private Intent servicePersistingintent;
	public PendingIntent pintent;
	public AlarmManager alarm;

	private NotificationManager notificationManager ;
	private Notification notification;
	private NotificationCompat.Builder notificationBuilder;
	/**
	 * Both startForeground calls use this id, so a START broadcast replaces the notification
	 * instead of adding a second one.
	 */
	private int NOTIFICATION_ID = 1651;

	// private variables related to update
	private Handler updateHandler;
	private Timer updateTimer;

	private ComponentName detectCallReceiverComponent;
	
	@Override
	public IBinder onBind(Intent intent) {
		// Binding is not supported; the service is only started, by startService or by the restart
		// alarm.
		return null;
	}

	@Override
	public void onCreate() {
		km = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		KeyguardManager.KeyguardLock keyguardLock = km.newKeyguardLock("IN");
		try {
			// The keyguard is disabled only up to API 19 (KitKat); newer versions keep the system
			// keyguard.
			if(Build.VERSION.SDK_INT <= Build.VERSION_CODES.KITKAT){
				Log.d(TAG, "Disabling Keyguard");
				keyguardLock.disableKeyguard();
			} else{
				Log.d(TAG, "Not Disabling Keyguard");
			}
		} catch (Exception e) {
			Log.e(TAG, e.getMessage());
		}

		// DBAdapter for stored preferences
		if (dbAdapter == null) {
			dbAdapter = new DBAdapter(this);
		}

		// check persistent notification status
		boolean isNotificationEnabled = dbAdapter.get("Persistent_notification_status", true);
		
		if(isNotificationEnabled){
			// set persistent notification
			notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

			Intent intentNotification = new Intent(this, DefaultPasswordActivity.class);
			intentNotification.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// Request code 5456 and the same target activity are also used in the receiver below,
			// so both resolve to one PendingIntent, with FLAG_UPDATE_CURRENT refreshing its
			// extras.
			PendingIntent pendingIntentNotification = PendingIntent.getActivity(this, 5456, intentNotification, PendingIntent.FLAG_UPDATE_CURRENT);

			notificationBuilder = new NotificationCompat.Builder(getApplicationContext())
			.setSmallIcon(R.drawable.icon)
			.setContentTitle("Smart Phone Lock")
			.setContentText("Tap here to open settings")
			.setWhen(System.currentTimeMillis())
			.setPriority(Notification.PRIORITY_MIN)
			.setContentIntent(pendingIntentNotification);

			notification = notificationBuilder.build();

			
			// Running in the foreground shows the notification and makes the system less likely to
			// kill the service.
			startForeground(NOTIFICATION_ID, notification);

			// scheduler that keeps restarting the service
			servicePersistingintent = new Intent(getApplicationContext(), LockService.class);
			pintent = PendingIntent.getService(getApplicationContext(), 3000,servicePersistingintent, 0);

			alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
			// Cancels any alarm from an earlier creation before re-arming. RTC alarms do not wake
			// the device, so firings during sleep are delivered at the next wake. Each firing runs
			// onStartCommand on a live service, or onCreate again if the service was killed.
			alarm.cancel(pintent);
			alarm.setRepeating(AlarmManager.RTC,System.currentTimeMillis(),10000, pintent);

		}//Notification enabled check

		// set timer task for updating

		updateTimer = new Timer();		
		// Created in onCreate, which runs on the main thread, so this Handler posts to the main
		// looper for UpdateRunnable.
		updateHandler = new Handler();
		TimerTask udpateTimerTask = new TimerTask(){
			@Override
			public void run(){
				new UpdateRunnable(LockService.this,updateHandler).start();
			}
		};
		// The first update check runs at once (delay 0), then once a day on the timer's own
		// thread.
		updateTimer.schedule(udpateTimerTask, 0, TimeUnit.DAYS.toMillis(1));
		
		String shouldStartInAppPromotion = dbAdapter.get("In_app_promotion_active_status", "Not_active");
		// Promotion starts only when the stored status is exactly "Not_active", which is also the
		// default when nothing is stored.
		if(shouldStartInAppPromotion.equals("Not_active")){
			// start in app promotion
			InAppPromotionUtil.startInAppPromotionUtil(this);
		}


		// screen, time and package events for the lock screen receiver
		IntentFilter filter = new IntentFilter();

		filter.addAction(Intent.ACTION_SCREEN_ON);
		filter.addAction(Intent.ACTION_SCREEN_OFF);
		filter.addAction(Intent.ACTION_DATE_CHANGED);
		// TIME_TICK arrives every minute and is delivered only to receivers registered in code,
		// one reason this filter is registered here rather than declared statically.
		filter.addAction(Intent.ACTION_TIME_TICK);
		filter.addAction(Intent.ACTION_TIME_CHANGED);
		filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
		filter.addAction(Intent.ACTION_MY_PACKAGE_REPLACED);

		// our custom broadcast to initiate our action for Time schedule lock
		// system schedule lock action : com.bravofen.smart.phone.lock.TIME_LOCK
		filter.addAction("com.bravofen.smart.phone.lock.TIME_LOCK");
		// system schedule lock action : com.bravofen.smart.phone.lock.DATE_LOCK
		filter.addAction("com.bravofen.smart.phone.lock.DATE_LOCK");
		// broadcast to identify if Phone Call has ended :
		filter.addAction("com.bravofen.smart.phone.lock.PHONE_CALL_END");
		
		// Registered for the life of the service and unregistered in onDestroy.
		mReceiver = new LockScreenReceiver();
		registerReceiver(mReceiver, filter);
		
		// broadcast to identify if user change preference for notification persistence.
		IntentFilter persistentNotificationFilter = new IntentFilter();
		persistentNotificationFilter.addAction("com.bravofen.smart.phone.lock.START_NOTIFICATION");
		persistentNotificationFilter.addAction("com.bravofen.smart.phone.lock.STOP_NOTIFICATION");
		
		// This field is initialised at construction, before onCreate, so it is non-null here.
		registerReceiver(notifiactionBroadcastReceiver, persistentNotificationFilter);
		
		
		detectCallReceiverComponent = new ComponentName(this, DetectCallsReceiver.class);
		
		// onDestroy writes DISABLED, so the next creation finds DISABLED and turns the receiver
		// back on. DONT_KILL_APP keeps the app's process alive during the change.
		int status = getPackageManager().getComponentEnabledSetting(detectCallReceiverComponent);
				
				// The default state is left unchanged.
				if( status == PackageManager.COMPONENT_ENABLED_STATE_ENABLED){
				// receiver is enabled;
					Log.d(TAG, "receiver is enabled");
				} else if( status == PackageManager.COMPONENT_ENABLED_STATE_DISABLED){
					// receiver is disabled.
					Log.d(TAG, "receiver is disabled");
					getPackageManager().setComponentEnabledSetting(detectCallReceiverComponent, PackageManager.COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP);
					Log.d(TAG, "receiver is enabled now");
				}
		
		super.onCreate();
		isServiceRunning = true;
		Log.d(TAG, "end onCreate()");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {

		super.onStartCommand(intent, flags, startId);

		// START_STICKY asks the system to recreate the service after it is killed, calling
		// onStartCommand with a null intent.
		return Service.START_STICKY;
	}

	@Override
	public void onDestroy() {
		Log.d(TAG, "start onDestroy()");
		unregisterReceiver(mReceiver);
		unregisterReceiver(notifiactionBroadcastReceiver);
		
		// Turns call detection off whenever the service is not running.
		getPackageManager().setComponentEnabledSetting(detectCallReceiverComponent, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);
		
		if (alarm != null) {
			alarm.cancel(pintent);
		}

		// Stops future update checks; a check already running is allowed to finish.
		updateTimer.cancel();

		// cancel in-app promotion 
		try{
			 InAppPromotionUtil.stopInAppPromotionUtil();
		}catch(Exception e){
			// in app promotion already killed.
		}

		super.onDestroy();
		isServiceRunning = false;
		
		Log.d(TAG, "end onDestroy()");
	}
	
	
	//broadcast to receive persistent notification preference
	public BroadcastReceiver notifiactionBroadcastReceiver = new BroadcastReceiver() {
		
		@Override
		public void onReceive(Context context, Intent intent) {
			
			// START rebuilds the same notification and calls startForeground again, but it does
			// not re-arm the restart alarm. STOP removes the notification with
			// stopForeground(true) and leaves any alarm in place.
			if(intent.getAction().equals("com.bravofen.smart.phone.lock.START_NOTIFICATION")){
				Log.d(TAG,"Notification persistence start");
				notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);

				Intent intentNotification = new Intent(getApplicationContext(), DefaultPasswordActivity.class);
				intentNotification.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
				PendingIntent pendingIntentNotification = PendingIntent.getActivity(LockService.this, 5456, intentNotification, PendingIntent.FLAG_UPDATE_CURRENT);

				notificationBuilder = new NotificationCompat.Builder(getApplicationContext())
				.setSmallIcon(R.drawable.icon)
				.setContentTitle("Smart Phone Lock")
				.setContentText("Tap here to open settings")
				.setWhen(System.currentTimeMillis())
				.setPriority(Notification.PRIORITY_MIN)
				.setContentIntent(pendingIntentNotification);

				notification = notificationBuilder.build();

				startForeground(NOTIFICATION_ID, notification);
			}else if(intent.getAction().equals("com.bravofen.smart.phone.lock.STOP_NOTIFICATION")){
				//code to cancel notification
				Log.d(TAG,"Notification persistence stop");
				stopForeground(true);
				
			}


	}
	};




}
