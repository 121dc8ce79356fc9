/*
 * Drives the real LockService, OverlayService, PasscodeView and call receiver under Robolectric,
 * with the settings stored in setUp. Services are created by hand. Intents the app passes to
 * startService are collected and replayed into the running OverlayService, because Robolectric
 * only records them. Broadcasts and delayed work run only when the test idles the main looper, so
 * each step idles before asserting. Static state in PasscodeView, LockScreenView and
 * PhoneCallReceiver outlives a test, so it is reset before use.
 */
package com.bravofen.passcode.service_and_views;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.os.SystemClock;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.providers.media.MediaProvider;
import com.bravofen.smart.phone.lock.LockService;
import com.bravofen.smart.phone.lock.database.DBAdapter;
import com.dravano.stack.call.receiver.PhoneCallReceiver;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowSettings;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.util.ReflectionHelpers;
import org.wordpress.passcodelock.DefaultAppLock;
import org.wordpress.passcodelock.DummyActivity;
import org.wordpress.passcodelock.R;
import org.wordpress.passcodelock.UnlockerDetailsActivity;

/**
 * The lock screen from the running LockService: screen off shows it through OverlayService, the
 * keypad and the swipe screen remove it, and unlock protection photographs a wrong try.
 */
@RunWith(RobolectricTestRunner.class)
public class LockScreenTest {

	private Application app;
	private DBAdapter db;
	private ServiceController<LockService> lockService;
	private ServiceController<OverlayService> overlayService;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		db = new DBAdapter(app);
		db.put("smartStatus", "date");
		db.put("default_key", "4321");
		db.put("phone_number", "5550100");
		// Clears the LockScreenView singleton and the keypad counters left by an earlier test.
		ReflectionHelpers.setStaticField(LockScreenView.class, "lockscreenView", null);
		PasscodeView.counter = 1;
		PasscodeView.secondaryCounter = 0;
		PasscodeView.defaultCounter = 1;
		// Reports the overlay permission as granted to any code that checks it.
		ShadowSettings.setCanDrawOverlays(true);
	}

	@After
	public void tearDown() {
		// Both fields are set by lockOnScreenOff, which every test calls.
		overlayService.destroy();
		lockService.destroy();
	}

	/** Starts LockService and turns the screen off, which locks (delay 0). */
	private void lockOnScreenOff() {
		lockService = Robolectric.buildService(LockService.class).create();
		overlayService = Robolectric.buildService(OverlayService.class).create();
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		// Runs the queued screen-off broadcast and any work it posts before the overlay requests
		// are collected.
		shadowOf(Looper.getMainLooper()).idle();
		deliverOverlayRequests();
	}

	/** Hands the requests that the app sent to OverlayService on to the running service. */
	private void deliverOverlayRequests() {
		// getNextStartedService removes each intent as it returns it, so every request is replayed
		// exactly once. Requests for other services are dropped.
		for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
			if (intent.getComponent().getClassName().equals(OverlayService.class.getName())) {
				// startCommand passes the intent to onStartCommand with flags 0 and start id 1.
				overlayService.withIntent(intent).startCommand(0, 1);
			}
		}
	}

	private boolean isLocked() {
		return LockScreenView.getInstance(app).isAttachedToWindow();
	}

	private void type(String digits) {
		PasscodeView keypad = PasscodeView.passcodeView;
		int[] buttons = { R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
				R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9 };
		for (char digit : digits.toCharArray()) {
			// digit - '0' turns '7' into 7, so only the characters 0 to 9 are valid here.
			keypad.findViewById(buttons[digit - '0']).performClick();
		}
		// An unlock sends its hide request to OverlayService, and the request takes effect only
		// once it is delivered here.
		deliverOverlayRequests();
	}

	private String message() {
		return ((TextView) PasscodeView.passcodeView.findViewById(R.id.top_message)).getText().toString();
	}

	/** The next activity started besides DummyActivity, which comes and goes with the lock. */
	private Intent nextStartedActivity() {
		for (Intent intent = shadowOf(app).getNextStartedActivity(); intent != null; intent = shadowOf(app).getNextStartedActivity()) {
			// Compared by class name suffix, so the DummyActivity intents the lock starts and
			// stops are skipped.
			if (!intent.getComponent().getClassName().endsWith("DummyActivity")) {
				return intent;
			}
		}
		return null;
	}

	private String smartPin() {
		return new DefaultAppLock(app).getPassword(app);
	}

	@Test
	public void screenOffLocksAndTheSmartPinUnlocks() {
		lockOnScreenOff();
		assertTrue(isLocked());
		assertEquals(View.VISIBLE, PasscodeView.passcodeView.findViewById(R.id.clockTextView).getVisibility());

		type("12");
		// After typing 1 and 2, one erase clears only the second field. The second erase empties
		// the first field, so the next PIN starts from field one.
		PasscodeView.passcodeView.findViewById(R.id.button_erase).performClick();
		assertEquals("1", PasscodeView.passcodeView.pinCodeField1.getText().toString());
		assertEquals("", ((TextView) PasscodeView.passcodeView.findViewById(R.id.pincode_2)).getText().toString());
		PasscodeView.passcodeView.findViewById(R.id.button_erase).performClick();
		// The wrong PIN is picked to differ from the current smart PIN: 1111 if that is 0000,
		// otherwise 0000.
		type(smartPin().equals("0000") ? "1111" : "0000");
		assertTrue(isLocked());
		assertEquals(app.getString(R.string.passcode_wrong_passcode), message());
		assertEquals("", PasscodeView.passcodeView.pinCodeField1.getText().toString());

		// Drops the activities started so far, so the next one read is the one started by the
		// unlock.
		shadowOf(app).clearNextStartedActivities();
		type(smartPin());
		assertFalse(isLocked());
		assertEquals(1, PasscodeView.counter);
		Intent finish = shadowOf(app).getNextStartedActivity();
		assertTrue(finish.getBooleanExtra("FinishActivity", false));
		// DummyActivity finishes in onCreate when FinishActivity is true.
		assertTrue(Robolectric.buildActivity(DummyActivity.class, finish).setup().get().isFinishing());
	}

	@Test
	public void afterAKeypadUnlockScreenOnInsideTheDelayLeavesItUnlocked() {
		lockOnScreenOff();
		type(smartPin());
		// The screen comes on 2 s into a 5000 ms delay_lock, and the assertion below checks that
		// no lock appears.
		db.put("delay_lock", 5000);
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_OFF));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		app.sendBroadcast(new Intent(Intent.ACTION_SCREEN_ON));
		shadowOf(Looper.getMainLooper()).idle();
		deliverOverlayRequests();
		assertFalse(isLocked());
	}

	private void missedCall() {
		// Resets the static state so the ringing broadcast counts as a change, even after an
		// earlier call.
		ReflectionHelpers.setStaticField(PhoneCallReceiver.class, "lastState", TelephonyManager.CALL_STATE_IDLE);
		// Ringing followed by idle is a missed call for PhoneCallReceiver.
		for (String state : new String[] { TelephonyManager.EXTRA_STATE_RINGING, TelephonyManager.EXTRA_STATE_IDLE }) {
			app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
					.putExtra(TelephonyManager.EXTRA_STATE, state)
					.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5550199"));
			shadowOf(Looper.getMainLooper()).idle();
			deliverOverlayRequests();
		}
	}

	@Test
	public void aMissedCallShowsTheLockAgainButNotAfterAKeypadUnlock() {
		lockOnScreenOff();
		missedCall();
		assertTrue(isLocked());
		type(smartPin());
		// The keypad unlock set can_lock_on_missed_call to false, and this second missed call
		// leaves the screen unlocked.
		missedCall();
		assertFalse(isLocked());
	}

	@Test
	public void afterFiveWrongTriesTheDefaultPinUnlocksAndFiveMoreOfferTheSms() {
		lockOnScreenOff();
		String wrong = smartPin().equals("0000") ? "1111" : "0000";
		// The default PIN is refused before the limit and counts as wrong try 1. With tries 2 to 5
		// below, counter reaches 6.
		type("4321");
		assertTrue(isLocked());
		for (int i = 2; i <= 5; i++) {
			type(wrong);
		}
		assertEquals(app.getString(R.string.passcode_enter_default_passcode), message());
		View send = PasscodeView.passcodeView.findViewById(R.id.send_default_passcode_button);
		// defaultCounter rises from 1 to 5 over the first four misses and the fifth miss shows the
		// button, so the button is hidden before each of the five.
		for (int i = 1; i <= 5; i++) {
			assertEquals(View.GONE, send.getVisibility());
			type(wrong);
		}
		assertEquals(View.VISIBLE, send.getVisibility());
		// The click calls SendSMSActivity.sendDefaultPassword, and the SmsManager shadow records
		// the message.
		send.performClick();
		assertEquals("5550100", shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getDestinationAddress());
		assertTrue(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams().getText().contains("4321"));

		// counter is still above 5, so the default PIN now unlocks.
		type("4321");
		assertFalse(isLocked());
	}

	@Test
	public void swipeRightUncoversTheKeypadAndHideClockHidesTheClock() {
		db.put("swipe_screen", true);
		db.put("hide_clock", true);
		lockOnScreenOff();
		FrameLayout frame = (FrameLayout) LockScreenView.getInstance(app).findViewById(R.id.frame_layout);
		// With swipe_screen on there are two layers; after the swipe only the keypad remains.
		assertEquals(2, frame.getChildCount());
		SwipeView swipe = SwipeView.swipeView;
		assertEquals(new SimpleDateFormat("EEE, d MMM yyyy").format(new Date()),
				((TextView) swipe.findViewById(R.id.dateTextView)).getText().toString());
		// hide_clock was stored before the keypad was built, which is when PasscodeView reads it.
		assertEquals(View.GONE, PasscodeView.passcodeView.findViewById(R.id.clockTextView).getVisibility());

		long now = SystemClock.uptimeMillis();
		// The gesture moves 260 px right and 0 px down in 60 ms, roughly 4300 px/s. That passes
		// OnSwipeTouchListener's distance, direction and 100-unit thresholds.
		swipe.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 20, 200, 0));
		swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + 30, MotionEvent.ACTION_MOVE, 150, 200, 0));
		swipe.dispatchTouchEvent(MotionEvent.obtain(now, now + 60, MotionEvent.ACTION_UP, 280, 200, 0));
		assertEquals(1, frame.getChildCount());
		assertEquals(PasscodeView.passcodeView, frame.getChildAt(0));
		assertTrue(isLocked());
	}

	@Test
	public void aSwipeLockLeftShowingIntoTheNextDayShowsThatDay() {
		db.put("swipe_screen", true);
		TimeZone zone = TimeZone.getDefault();
		try {
			// The Etc names invert the sign, so Etc/GMT+12 is UTC-12 and Etc/GMT-14 is UTC+14. The
			// lock is built under the first zone.
			TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT+12"));
			lockOnScreenOff();
			// 26 hours east, where it is already the next day
			TimeZone.setDefault(TimeZone.getTimeZone("Etc/GMT-14"));
			// Lets any timer on the main looper that is due within 30 s run before the date is
			// read.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30));
			assertEquals(new SimpleDateFormat("EEE, d MMM yyyy").format(new Date()),
					((TextView) SwipeView.swipeView.findViewById(R.id.dateTextView)).getText().toString());
			assertTrue(isLocked());
		} finally {
			// Restores the zone so later tests format dates as usual.
			TimeZone.setDefault(zone);
		}
	}

	private void frontCamera() {
		Camera.CameraInfo front = new Camera.CameraInfo();
		front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
		// Camera 0 reports facing front, so the loop in takePicture opens it.
		ShadowCamera.addCameraInfo(0, front);
		// Registers a media provider under the MediaStore authority so the insert in savePicture
		// has a provider to reach.
		Robolectric.setupContentProvider(MediaProvider.class, "media");
	}

	@Test
	public void unlockProtectionPhotographsAWrongTryAndShowsItAfterUnlocking() {
		frontCamera();
		db.put("Unlock_protection", true);
		lockOnScreenOff();
		type(smartPin().equals("0000") ? "1111" : "0000");

		// the device creates the preview surface, then the camera takes the photo
		FrameLayout preview = (FrameLayout) PasscodeView.passcodeView.findViewById(R.id.camera_preview);
		// takePicture added this SurfaceView as the only child of camera_preview.
		SurfaceView surface = (SurfaceView) preview.getChildAt(0);
		ShadowSurfaceView.FakeSurfaceHolder holder = ((ShadowSurfaceView) org.robolectric.shadow.api.Shadow.extract(surface)).getFakeSurfaceHolder();
		// Robolectric never creates the surface, so surfaceCreated is called by hand on each
		// callback. That takes and saves the photo.
		for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
			callback.surfaceCreated(holder);
		}
		assertEquals(1, PasscodeView.secondaryCounter);

		type(smartPin());
		assertFalse(isLocked());
		// The unlock reset the photo count and, because it was 1, started the details screen.
		assertEquals(0, PasscodeView.secondaryCounter);
		Intent details = nextStartedActivity();
		assertEquals(UnlockerDetailsActivity.class.getName(), details.getComponent().getClassName());

		UnlockerDetailsActivity activity = Robolectric.buildActivity(UnlockerDetailsActivity.class, details).setup().get();
		// Lets the details screen finish the work it posted to the main looper before its rows are
		// counted.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		LinearLayout intruders = (LinearLayout) activity.findViewById(R.id.intruder_details);
		assertEquals(1, intruders.getChildCount());
		String taken = ((TextView) ((LinearLayout) intruders.getChildAt(0)).getChildAt(0)).getText().toString();
		// The row's first text starts with the date in MMMM dd, yyyy form. Everything from the
		// last space on is cut off before comparing.
		assertEquals(new SimpleDateFormat("MMMM dd, yyyy").format(new Date()), taken.substring(0, taken.lastIndexOf(' ')));
	}

	@Test
	public void withoutUnlockProtectionAWrongTryTakesNoPhotoAndTheIntruderScreenShowsNone() {
		frontCamera();
		lockOnScreenOff();
		type(smartPin().equals("0000") ? "1111" : "0000");
		FrameLayout preview = (FrameLayout) PasscodeView.passcodeView.findViewById(R.id.camera_preview);
		// Without unlock protection takePicture never runs, so no preview surface is added.
		assertEquals(0, preview.getChildCount());

		type(smartPin());
		assertFalse(isLocked());
		// secondaryCounter stayed at 0, so unlocking starts no details screen.
		assertNull(nextStartedActivity());

		UnlockerDetailsActivity activity = Robolectric.buildActivity(UnlockerDetailsActivity.class).setup().get();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals(0, ((LinearLayout) activity.findViewById(R.id.intruder_details)).getChildCount());
		// The empty list is shown with the progress bar gone.
		assertEquals(View.GONE, activity.findViewById(R.id.progress_bar).getVisibility());
	}
}
