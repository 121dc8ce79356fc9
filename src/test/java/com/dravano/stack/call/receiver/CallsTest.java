/*
 * Robolectric tests that send phone state and outgoing call broadcasts through the application and
 * check which OverlayService requests DetectCallsReceiver started. phoneState broadcasts one state
 * and idles the main looper so the receiver has run before the test looks. overlayRequests drains
 * the started-service queue and turns each OverlayService intent into "hide" or "show" plus the
 * lock type. The receivers' state is static, so setUp resets it to idle with no call before each
 * test.
 */
package com.dravano.stack.call.receiver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.bravofen.passcode.service_and_views.OverlayService;
import com.bravofen.smart.phone.lock.database.DBAdapter;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

/**
 * DetectCallsReceiver, as the manifest registers it for phone state and outgoing call broadcasts.
 */
@RunWith(RobolectricTestRunner.class)
public class CallsTest {

	private Application app;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		// lastState is private and static, so it is set by reflection. Without this a test could
		// start in the middle of the previous test's call.
		ReflectionHelpers.setStaticField(PhoneCallReceiver.class, "lastState", TelephonyManager.CALL_STATE_IDLE);
		DetectCallsReceiver.isOnCall = false;
	}

	private void phoneState(String state) {
		app.sendBroadcast(new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED)
				.putExtra(TelephonyManager.EXTRA_STATE, state)
				.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, "5550100"));
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** The extras of the requests that reached OverlayService since the last call. */
	private List<String> overlayRequests() {
		List<String> requests = new ArrayList<String>();
		for (Intent intent = shadowOf(app).getNextStartedService(); intent != null; intent = shadowOf(app).getNextStartedService()) {
			if (intent.getComponent().getClassName().equals(OverlayService.class.getName())) {
				// CanHideLockScreen true means hide; otherwise the request shows the lock of the
				// type named in LockScreenType.
				requests.add(intent.getBooleanExtra("CanHideLockScreen", false) ? "hide"
						: "show " + intent.getStringExtra("LockScreenType"));
			}
		}
		return requests;
	}

	private void canLockOnMissedCall(boolean canLock) {
		// commit writes the flag at once, before the next broadcast reads it.
		app.getSharedPreferences("Can_lock_on_missed_call", Context.MODE_MULTI_PROCESS).edit()
				.putBoolean("can_lock_on_missed_call", canLock).commit();
	}

	@Test
	public void answeredCallHidesTheLockAndShowsItAgainWhenItEnds() {
		// With the swipe screen on, the lock shown again is of type Swipe; without it, as in the
		// missed call test, it is Passcode.
		new DBAdapter(app).put("swipe_screen", true);
		phoneState(TelephonyManager.EXTRA_STATE_RINGING);
		// Ringing alone marks the call and hides the lock at once.
		assertTrue(DetectCallsReceiver.isOnCall);
		assertEquals("[hide]", overlayRequests().toString());
		phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
		// Answering then hanging up clears the call and shows the lock once.
		phoneState(TelephonyManager.EXTRA_STATE_IDLE);
		assertFalse(DetectCallsReceiver.isOnCall);
		assertEquals("[show Swipe]", overlayRequests().toString());
	}

	@Test
	public void missedCallShowsTheLockAgainOnlyWhenAllowed() {
		canLockOnMissedCall(true);
		// Ringing then idle with no offhook between is a missed call. The lock is hidden on
		// ringing and shown again only when the flag allows it.
		phoneState(TelephonyManager.EXTRA_STATE_RINGING);
		phoneState(TelephonyManager.EXTRA_STATE_IDLE);
		assertEquals("[hide, show Passcode]", overlayRequests().toString());

		canLockOnMissedCall(false);
		phoneState(TelephonyManager.EXTRA_STATE_RINGING);
		phoneState(TelephonyManager.EXTRA_STATE_IDLE);
		assertEquals("[hide]", overlayRequests().toString());
		assertFalse(DetectCallsReceiver.isOnCall);
	}

	@Test
	public void outgoingCallSetsIsOnCallAndShowsNothing() {
		// The outgoing call broadcast comes before offhook. The call is tracked, but neither hide
		// nor show is requested.
		app.sendBroadcast(new Intent(Intent.ACTION_NEW_OUTGOING_CALL).putExtra(Intent.EXTRA_PHONE_NUMBER, "5550199"));
		phoneState(TelephonyManager.EXTRA_STATE_OFFHOOK);
		assertTrue(DetectCallsReceiver.isOnCall);
		phoneState(TelephonyManager.EXTRA_STATE_IDLE);
		assertFalse(DetectCallsReceiver.isOnCall);
		assertTrue(overlayRequests().isEmpty());
	}
}
