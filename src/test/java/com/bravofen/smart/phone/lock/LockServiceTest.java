/*
 * Tests LockService on Robolectric together with the database, AlarmManager and the receivers it
 * drives. Creating the service can go foreground, enable DetectCallsReceiver and schedule a
 * restart alarm and a promotion alarm. Destroying it undoes all three. Screen-off, screen-on and
 * boot broadcasts turn into intents asking OverlayService to show the lock. The static
 * LockService.isServiceRunning links each test to tearDown.
 */
package com.bravofen.smart.phone.lock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Looper;

import com.bravofen.inapp.promotion.receiver.InAppPromotionReceiver;
import com.bravofen.passcode.service_and_views.OverlayService;
import com.bravofen.smart.phone.lock.database.DBAdapter;
import com.dravano.stack.call.receiver.DetectCallsReceiver;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.wordpress.passcodelock.DefaultPasswordActivity;

import receiver.LockScreenReceiver;

/**
 * LockService, the lock it asks for on screen off, on and boot, and the promotion alarm.
 */
@RunWith(RobolectricTestRunner.class)
public class LockServiceTest {

	private Application app;
	private DBAdapter db;
	private ShadowAlarmManager alarms;
	/**
	 * Set only by the tests that create the service.
	 */
	private ServiceController<LockService> service;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		db = new DBAdapter(app);
		alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
	}

	@After
	public void tearDown() {
		// The running flag is static and outlives the test. A service left running is destroyed,
		// so the next test starts with the flag cleared.
		if (LockService.isServiceRunning) {
			service.destroy();
		}
	}

	/** The lock requests that reached OverlayService since the last call. */
	private List<Intent> lockRequests() {
		List<Intent> requests = new ArrayList<Intent>();
		// Drains the whole started-service queue and keeps only OverlayService intents with
		// ShowLockScreen true. Calling it just to empty the queue, as after create, discards
		// earlier requests.
		for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
			if (intent.getComponent().getClassName().equals(OverlayService.class.getName())
					&& intent.getBooleanExtra("ShowLockScreen", false)) {
				requests.add(intent);
			}
		}
		return requests;
	}

	@Test
	public void lockServiceRunsInTheForegroundWithItsAlarmsAndCallReceiverUntilDestroyed() {
		PackageManager packageManager = app.getPackageManager();
		ComponentName calls = new ComponentName(app, DetectCallsReceiver.class);
		// The receiver is disabled first, so the check below shows that creating the service
		// enables it.
		packageManager.setComponentEnabledSetting(calls, PackageManager.COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP);

		service = Robolectric.buildService(LockService.class).create();
		assertTrue(LockService.isServiceRunning);
		// The foreground notification must carry id 1651, and its content intent opens
		// DefaultPasswordActivity.
		assertEquals(1651, shadowOf(service.get()).getLastForegroundNotificationId());
		Intent open = shadowOf(shadowOf(service.get()).getLastForegroundNotification().contentIntent).getSavedIntent();
		assertEquals(DefaultPasswordActivity.class.getName(), open.getComponent().getClassName());
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_ENABLED, packageManager.getComponentEnabledSetting(calls));

		List<ShadowAlarmManager.ScheduledAlarm> scheduled = alarms.getScheduledAlarms();
		assertEquals(2, scheduled.size());
		boolean restart = false, promotion = false;
		for (ShadowAlarmManager.ScheduledAlarm alarm : scheduled) {
			Intent target = shadowOf(alarm.operation).getSavedIntent();
			// The interval is 10000 ms (10 s) for the LockService restart alarm and 86400000 ms
			// (24 h) for the promotion receiver. Using |= accepts the two alarms in either order.
			restart |= alarm.interval == 10000 && target.getComponent().getClassName().equals(LockService.class.getName());
			promotion |= alarm.interval == 86400000 && target.getComponent().getClassName().equals(InAppPromotionReceiver.class.getName());
		}
		assertTrue(restart && promotion);

		// Destroying the service clears the flag, cancels both alarms and disables the call
		// receiver again.
		service.destroy();
		assertFalse(LockService.isServiceRunning);
		assertTrue(alarms.getScheduledAlarms().isEmpty());
		assertEquals(PackageManager.COMPONENT_ENABLED_STATE_DISABLED, packageManager.getComponentEnabledSetting(calls));
	}

	@Test
	public void withoutPersistentNotificationLockServiceStaysInTheBackgroundWithNoRestartAlarm() {
		// Persistent notification is off and a promotion status is already stored. Creating the
		// service then starts no foreground notification and schedules no alarm.
		db.put("Persistent_notification_status", false);
		db.put("In_app_promotion_active_status", "com.miragestacks.applock");
		service = Robolectric.buildService(LockService.class).create();
		assertNull(shadowOf(service.get()).getLastForegroundNotification());
		assertTrue(alarms.getScheduledAlarms().isEmpty());
	}

	@Test
	public void promotionAlarmStoresTheStatusOnceAndEndsItself() {
		// AsyncTasks now run inline on the calling thread, so the receiver's work is done before
		// the asserts.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		service = Robolectric.buildService(LockService.class).create();
		ShadowAlarmManager.ScheduledAlarm promotionAlarm = null;
		for (ShadowAlarmManager.ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
			// The promotion alarm is picked out by its one-day interval.
			if (alarm.interval == 86400000) {
				promotionAlarm = alarm;
			}
		}
		alarms.fireAlarm(promotionAlarm);
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("com.miragestacks.applock", db.get("In_app_promotion_active_status", ""));
		// Firing the alarm stores the status and cancels its own alarm, leaving only the restart
		// alarm.
		assertEquals(1, alarms.getScheduledAlarms().size());

		// A later broadcast does not overwrite the stored value, so the status is written only
		// once.
		db.put("In_app_promotion_active_status", "changed since");
		app.sendBroadcast(new Intent(app, InAppPromotionReceiver.class).setAction("com.bravofen.inapp.promotion"));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("changed since", db.get("In_app_promotion_active_status", ""));
	}

	@Test
	public void screenOffLocksAfterTheDelayUnlessTheScreenComesOnBeforeAndScreenOnLocksAgain() {
		db.put("smartStatus", "date");
		db.put("delay_lock", 5000);
		service = Robolectric.buildService(LockService.class).create();
		// Discards any lock requests made while the service was created.
		lockRequests();

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		// The screen comes back 2000 ms after going off. Even 7000 ms after screen-off, past the
		// 5000 ms delay, no lock is requested and Can_Lock_Now stays false.
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5000));
		assertTrue(lockRequests().isEmpty());
		assertFalse(db.get("Can_Lock_Now", false));

		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// With the screen left off, nothing happens at 4000 ms. At 5000 ms exactly one request
		// comes: ScreenOff is true, the type is Passcode, and Can_Lock_Now is set.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4000));
		assertTrue(lockRequests().isEmpty());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		List<Intent> locks = lockRequests();
		assertEquals(1, locks.size());
		assertTrue(locks.get(0).getBooleanExtra("ScreenOff", false));
		assertEquals("Passcode", locks.get(0).getStringExtra("LockScreenType"));
		assertTrue(db.get("Can_Lock_Now", false));

		// After that lock, screen-on brings one more request with ScreenOff false. Since
		// swipe_screen is now true, its type is Swipe.
		db.put("swipe_screen", true);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		locks = lockRequests();
		assertEquals(1, locks.size());
		assertFalse(locks.get(0).getBooleanExtra("ScreenOff", true));
		assertEquals("Swipe", locks.get(0).getStringExtra("LockScreenType"));
	}

	@Test
	public void bootStartsTheServiceAndLocksWhenASmartPinIsOn() {
		// With no smart PIN mode stored, boot starts no service.
		new LockScreenReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		assertNull(shadowOf(app).getNextStartedService());

		db.put("smartStatus", "time12");
		new LockScreenReceiver().onReceive(app, new Intent(Intent.ACTION_BOOT_COMPLETED));
		// peek leaves the LockService intent queued. lockRequests then drains the queue and finds
		// exactly one lock request beside it.
		assertEquals(LockService.class.getName(), shadowOf(app).peekNextStartedService().getComponent().getClassName());
		assertEquals(1, lockRequests().size());
	}
}
