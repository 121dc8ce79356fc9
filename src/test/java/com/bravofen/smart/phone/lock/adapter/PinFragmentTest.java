/*
 * Tests PinFragment through the decor view of AppContentActivity. Switches are flipped, then the
 * test reads the stored settings, the latest alert or dialog, and the services started or stopped.
 * The smart PIN is computed directly through DefaultAppLock.getPassword and compared with the
 * clock. Static state is shared across tests: LockScreenReceiver.smartStatus, and the owned flag
 * on IabHelper, which tearDown resets. Checks against the clock first wait away from a minute
 * boundary.
 */
package com.bravofen.smart.phone.lock.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.Switch;
import android.widget.TextView;

import com.bravofen.inappbilling.util.IabHelper;
import com.bravofen.smart.phone.lock.LockService;
import com.bravofen.smart.phone.lock.R;
import com.bravofen.smart.phone.lock.activity.AppContentActivity;
import com.bravofen.smart.phone.lock.database.DBAdapter;
import com.bravofen.smart.phone.lock.ui.DateTimePicker;
import com.bravofen.passcode.service_and_views.OverlayService;
import com.google.android.gms.ads.AdView;

import java.util.Calendar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.wordpress.passcodelock.DefaultAppLock;

import receiver.LockScreenReceiver;

/**
 * PinFragment on AppContentActivity: smart PIN modes, their notes, the modifiers and the ads.
 */
@RunWith(RobolectricTestRunner.class)
public class PinFragmentTest {

	private Application app;
	private DBAdapter db;
	private View screen;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		db = new DBAdapter(app);
	}

	@After
	public void tearDown() {
		// The owned flag is static, so it is set back to not bought for the next test.
		IabHelper.setOwned("bravofen_removeads", false);
	}

	private void open() {
		// The decor view lets findViewById reach the fragment's views.
		screen = Robolectric.buildActivity(AppContentActivity.class).setup().get().getWindow().getDecorView();
	}

	private Switch switchOf(int id) {
		return (Switch) screen.findViewById(id);
	}

	private String text(int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static String latestNote() {
		return shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString();
	}

	private static void confirmNote() {
		// Idling after the click lets any dialog the click posts appear before the next assertion.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	private boolean started(Class<?> service) {
		// Scans every service start recorded so far, without consuming the queue.
		for (Intent intent : shadowOf(app).getAllStartedServices()) {
			if (intent.getComponent().getClassName().equals(service.getName())) {
				return true;
			}
		}
		return false;
	}

	/** Waits out the first and last seconds of a minute, where the time PIN changes. */
	static void awayFromMinuteChange() throws InterruptedException {
		int second = Calendar.getInstance().get(Calendar.SECOND);
		// Sleeps in 500 ms steps while the second is 0–2 or 58–59, so the PIN calls and the test's
		// own Calendar fall in the same minute. At :59 it waits until about :03.
		while (second <= 2 || second >= 58) {
			Thread.sleep(500);
			second = Calendar.getInstance().get(Calendar.SECOND);
		}
	}

	@Test
	public void smartPinModesAreExclusiveAndTurningTheLastOffStopsTheServices() {
		open();
		// The modifier table stays hidden until a smart PIN mode is on.
		assertEquals(View.GONE, screen.findViewById(R.id.tableLayout2).getVisibility());

		// The first mode stores "time12", labels it "is ON", shows note R.string.t and starts
		// LockService.
		switchOf(R.id.time12StatusSwitch).setChecked(true);
		assertEquals("time12", db.get("smartStatus", ""));
		assertEquals("is ON", text(R.id.time12StatusTextView));
		assertEquals(app.getString(R.string.t), latestNote());
		assertTrue(started(LockService.class));
		assertEquals(View.VISIBLE, screen.findViewById(R.id.tableLayout2).getVisibility());

		// Switching on another mode unchecks the previous one and relabels it "is OFF".
		switchOf(R.id.time24StatusSwitch).setChecked(true);
		assertEquals("time24", db.get("smartStatus", ""));
		assertFalse(switchOf(R.id.time12StatusSwitch).isChecked());
		assertEquals("is OFF", text(R.id.time12StatusTextView));

		switchOf(R.id.dateStatusSwitch).setChecked(true);
		assertEquals("date", db.get("smartStatus", ""));
		assertFalse(switchOf(R.id.time24StatusSwitch).isChecked());
		assertEquals(app.getString(R.string.d), latestNote());
		assertTrue(started(OverlayService.class));

		// Turning the last mode off clears both the stored and the static status. It stops
		// LockService, then OverlayService, in that order, and hides the table again.
		switchOf(R.id.dateStatusSwitch).setChecked(false);
		assertEquals("", db.get("smartStatus", ""));
		assertEquals("", LockScreenReceiver.smartStatus);
		Intent stopped1 = shadowOf(app).getNextStoppedService();
		Intent stopped2 = shadowOf(app).getNextStoppedService();
		assertEquals(LockService.class.getName(), stopped1.getComponent().getClassName());
		assertEquals(OverlayService.class.getName(), stopped2.getComponent().getClassName());
		assertEquals(View.GONE, screen.findViewById(R.id.tableLayout2).getVisibility());
	}

	@Test
	public void noteDismissedForGoodStaysAwayAndOkAsksForTheOverlayPermission() {
		open();
		switchOf(R.id.time24StatusSwitch).setChecked(true);
		AlertDialog note = ShadowAlertDialog.getLatestAlertDialog();
		((CheckBox) note.findViewById(R.id.skip)).setChecked(true);
		note.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(db.get("t", true));

		AlertDialog permission = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("One Last Step!", shadowOf(permission).getTitle().toString());
		permission.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).getNextStartedActivity().getAction());

		// Clears the dialog record, so a null latest dialog shows the note did not come back.
		ShadowAlertDialog.reset();
		switchOf(R.id.time24StatusSwitch).setChecked(false);
		switchOf(R.id.time24StatusSwitch).setChecked(true);
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void modifiersNeedASmartPin() {
		open();
		// With no mode on, each modifier flips back off under a "Smart PIN is OFF" dialog, and
		// isReverse is never stored.
		switchOf(R.id.reversePINSwitch).setChecked(true);
		assertFalse(switchOf(R.id.reversePINSwitch).isChecked());
		assertEquals("Smart PIN is OFF", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		ShadowAlertDialog.reset();
		switchOf(R.id.offsetPINSwitch).setChecked(true);
		assertFalse(switchOf(R.id.offsetPINSwitch).isChecked());
		assertEquals("Smart PIN is OFF", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
		assertFalse(db.get("isReverse", false));
	}

	@Test
	public void reverseModifierReversesTheSmartPin() throws InterruptedException {
		db.put("smartStatus", "time24");
		open();
		switchOf(R.id.reversePINSwitch).setChecked(true);
		assertTrue(db.get("isReverse", false));
		assertEquals(app.getString(R.string.tr), latestNote());

		awayFromMinuteChange();
		// Both PINs come from the same minute, so the reversed one is the plain one backwards; for
		// example, "1430" becomes "0341".
		String reversed = new DefaultAppLock(app).getPassword(app);
		db.put("isReverse", false);
		String plain = new DefaultAppLock(app).getPassword(app);
		assertEquals(new StringBuilder(plain).reverse().toString(), reversed);
	}

	@Test
	public void offsetPickerWrapsAndClampsToTheModesRange() {
		// The picker takes its range from the static status. In time24, minus from 0 wraps to 59,
		// plus from 59 wraps to 0, and typing 75 clamps to 59. In date mode the range is 0–99.
		LockScreenReceiver.smartStatus = "time24";
		DateTimePicker picker = new DateTimePicker(app);
		EditText offset = (EditText) picker.findViewById(R.id.offset_display);
		picker.findViewById(R.id.offset_minus).performClick();
		assertEquals("59", offset.getText().toString());
		picker.findViewById(R.id.offset_plus).performClick();
		assertEquals("0", offset.getText().toString());
		offset.setText("75");
		assertEquals("59", offset.getText().toString());

		LockScreenReceiver.smartStatus = "date";
		offset.setText("0");
		picker.findViewById(R.id.offset_minus).performClick();
		assertEquals("99", offset.getText().toString());
		picker.findViewById(R.id.offset_plus).performClick();
		assertEquals("0", offset.getText().toString());
		offset.setText("150");
		assertEquals("99", offset.getText().toString());

		// As the code stands, plus_plus sets the sign to "-" and plus_minus sets it back to "+".
		picker.findViewById(R.id.plus_plus).performClick();
		assertEquals("-", picker.getPlus());
		picker.findViewById(R.id.plus_minus).performClick();
		assertEquals("+", picker.getPlus());
	}

	@Test
	public void offsetDialogSetsResetsAndCancels() throws InterruptedException {
		db.put("smartStatus", "time24");
		open();
		switchOf(R.id.offsetPINSwitch).setChecked(true);
		assertEquals(app.getString(R.string.tf), latestNote());
		confirmNote();

		Dialog dialog = ShadowDialog.getLatestDialog();
		// Sign "-" and five increments give offset 5. Reset restores "+" and 0, and repeating the
		// steps then pressing Set stores "-5" and turns isOffset on.
		dialog.findViewById(R.id.plus_plus).performClick();
		for (int i = 0; i < 5; i++) {
			dialog.findViewById(R.id.offset_plus).performClick();
		}
		dialog.findViewById(R.id.ResetDateTime).performClick();
		DateTimePicker picker = (DateTimePicker) dialog.findViewById(R.id.DateTimePicker);
		assertEquals("+", picker.getPlus());
		assertEquals(0, picker.getOffset());
		dialog.findViewById(R.id.plus_plus).performClick();
		for (int i = 0; i < 5; i++) {
			dialog.findViewById(R.id.offset_plus).performClick();
		}
		dialog.findViewById(R.id.SetDateTime).performClick();
		assertEquals("-5", db.get("offset", ""));
		assertTrue(db.get("isOffset", false));
		assertTrue(switchOf(R.id.offsetPINSwitch).isChecked());

		awayFromMinuteChange();
		String shifted = new DefaultAppLock(app).getPassword(app);
		Calendar fiveMinutesAgo = Calendar.getInstance();
		fiveMinutesAgo.add(Calendar.MINUTE, -5);
		// In time24 with offset -5, the PIN is HHmm five minutes back; at 14:03 it is "1358".
		assertEquals(String.format("%02d%02d", fiveMinutesAgo.get(Calendar.HOUR_OF_DAY),
				fiveMinutesAgo.get(Calendar.MINUTE)), shifted);

		// a zero offset turns the modifier off
		switchOf(R.id.offsetPINSwitch).setChecked(false);
		switchOf(R.id.offsetPINSwitch).setChecked(true);
		// Reset, then Set with a zero offset, stores isOffset as false and unchecks the switch.
		confirmNote();
		ShadowDialog.getLatestDialog().findViewById(R.id.ResetDateTime).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.SetDateTime).performClick();
		assertFalse(db.get("isOffset", true));
		assertFalse(switchOf(R.id.offsetPINSwitch).isChecked());

		// cancel without an offset set leaves the modifier off
		switchOf(R.id.offsetPINSwitch).setChecked(true);
		confirmNote();
		// Cancelling with no offset set leaves the switch off.
		ShadowDialog.getLatestDialog().findViewById(R.id.CancelDialog).performClick();
		assertFalse(switchOf(R.id.offsetPINSwitch).isChecked());
	}

	@Test
	public void datePinWithOffsetAndReverse() {
		db.put("smartStatus", "date");
		db.put("isOffset", true);
		db.put("offset", "+2");
		db.put("isReverse", true);
		Calendar inTwoMonths = Calendar.getInstance();
		inTwoMonths.add(Calendar.MONTH, 2);
		// Date mode with "+2" uses DDMM two months ahead. From 15 March it gives "1505", which
		// reverses to "5051".
		String expected = String.format("%02d%02d", inTwoMonths.get(Calendar.DATE), inTwoMonths.get(Calendar.MONTH) + 1);
		assertEquals(new StringBuilder(expected).reverse().toString(), new DefaultAppLock(app).getPassword(app));

		db.put("smartStatus", "");
		// With no mode stored, getPassword gives "5555" here.
		assertEquals("5555", new DefaultAppLock(app).getPassword(app));
	}

	@Test
	public void bannerIsRequestedOnlyWhenAdsAreNotBought() {
		open();
		// The banner loads while ads are not bought. A fresh open after owning bravofen_removeads
		// leaves it not loading.
		assertTrue(((AdView) screen.findViewById(R.id.adView)).isLoading());

		IabHelper.setOwned("bravofen_removeads", true);
		open();
		assertFalse(((AdView) screen.findViewById(R.id.adView)).isLoading());
	}
}
