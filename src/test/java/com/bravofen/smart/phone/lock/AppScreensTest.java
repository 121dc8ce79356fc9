/*
 * Drives the app's own activities under Robolectric, with a DBAdapter on the test application.
 * Each test seeds the database or the legacy "prefs_file" preferences and builds one activity. It
 * then clicks or types into that activity's views. Afterwards it checks what was stored, the
 * latest toast, the next started activity, the last SMS sent or a posted notification. Flows that
 * end the process go through TestSupport.assertExits. Started intents stay queued after the exit
 * is caught, so they can still be checked.
 */
package com.bravofen.smart.phone.lock;

import static com.bravofen.smart.phone.lock.TestSupport.assertExits;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import com.bravofen.smart.phone.lock.activity.AppContentActivity;
import com.bravofen.smart.phone.lock.activity.ChangePasswordActivity;
import com.bravofen.smart.phone.lock.activity.IntroActivity;
import com.bravofen.smart.phone.lock.activity.SettingsActivity;
import com.bravofen.smart.phone.lock.database.DBAdapter;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSmsManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;
import org.wordpress.passcodelock.AppRaterActivity;
import org.wordpress.passcodelock.DefaultPasswordActivity;
import org.wordpress.passcodelock.SendSMSActivity;

import android.telephony.SmsManager;

import receiver.InAppPurchaseNotificationReceiver;

/**
 * The app's own screens: start, registration, default PIN, SMS, change PIN, rate prompt and
 * purchase reminder.
 */
@RunWith(RobolectricTestRunner.class)
public class AppScreensTest {

	private Application app;
	/**
	 * Reads back what the activities stored and seeds what they read.
	 */
	private DBAdapter db;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		db = new DBAdapter(app);
		// A static field keeps its value from one test to the next, so it is set to 1 before each
		// test. The fifth-wrong-PIN test counts its entries from this value.
		ReflectionHelpers.setStaticField(DefaultPasswordActivity.class, "counter", 1);
	}

	/** Types the digits one by one, as a user does. */
	static void type(EditText field, String digits) {
		// Appending one digit at a time makes a text watcher see each partial entry. setText
		// delivers the whole value at once.
		for (char digit : digits.toCharArray()) {
			field.append(String.valueOf(digit));
		}
	}

	private Intent nextStarted() {
		// Pops one intent from the application's started-activity queue on each call; it gives
		// null once the queue is empty.
		return shadowOf(app).getNextStartedActivity();
	}

	@Test
	public void startCopiesLegacyPreferencesAndOpensTheDefaultPinScreen() {
		SharedPreferences prefs = app.getSharedPreferences("prefs_file", Context.MODE_PRIVATE);
		prefs.edit().putString("phone_number", "5550100").putString("default_key", "1234")
				.putInt("delay_lock", 5000).putBoolean("swipe_screen", true)
				.putLong("counterA", 4294967297L).commit();

		Robolectric.buildActivity(MainActivity.class).setup();

		assertEquals("5550100", db.get("phone_number", ""));
		assertEquals(5000, db.get("delay_lock", 0));
		assertTrue(db.get("swipe_screen", false));
		// Read by SQL from the smartphonelock table to get the stored long as it is.
		Cursor cursor = db.getReadableDatabase().rawQuery("SELECT counterA FROM smartphonelock", null);
		cursor.moveToFirst();
		assertEquals(4294967297L, cursor.getLong(0));
		cursor.close();
		// Copying empties the legacy preferences file.
		assertTrue(prefs.getAll().isEmpty());
		// When a phone number was present, the default PIN screen opens next.
		assertEquals(DefaultPasswordActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void startWithoutLegacyPhoneNumberCopiesNothingAndOpensRegistration() {
		SharedPreferences prefs = app.getSharedPreferences("prefs_file", Context.MODE_PRIVATE);
		// Only a PIN is seeded, with no phone number.
		prefs.edit().putString("default_key", "1234").commit();

		Robolectric.buildActivity(MainActivity.class).setup();

		// Nothing is copied, the legacy PIN stays in place, and registration opens instead.
		assertEquals("", db.get("default_key", ""));
		assertEquals("1234", prefs.getString("default_key", null));
		assertEquals(IntroActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void registrationStoresPhoneAndPinAndOpensTheApp() {
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		((EditText) intro.findViewById(R.id.phoneNumberEditText)).setText("5550100");
		((EditText) intro.findViewById(R.id.defaultPinEditText)).setText("4321");
		intro.findViewById(R.id.registerButton).performClick();

		assertEquals("5550100", db.get("phone_number", ""));
		assertEquals("4321", db.get("default_key", ""));
		Intent content = nextStarted();
		assertEquals(AppContentActivity.class.getName(), content.getComponent().getClassName());
		// On success the intro activity finishes itself.
		assertTrue(intro.isFinishing());

		// The content screen is built from the intent that registration started, and its settings
		// button opens SettingsActivity.
		Robolectric.buildActivity(AppContentActivity.class, content).setup().get().findViewById(R.id.settingsButton).performClick();
		assertEquals(SettingsActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void registrationRefusesAMissingPhoneNumberOrAShortPin() {
		IntroActivity intro = Robolectric.buildActivity(IntroActivity.class).setup().get();
		EditText phone = (EditText) intro.findViewById(R.id.phoneNumberEditText);
		EditText pin = (EditText) intro.findViewById(R.id.defaultPinEditText);

		// With a valid PIN but no number, the phone toast shows. The second try has a number but
		// the three-digit PIN "432", so the PIN toast shows.
		pin.setText("4321");
		intro.findViewById(R.id.registerButton).performClick();
		assertEquals("Enter your phone number", ShadowToast.getTextOfLatestToast());

		phone.setText("5550100");
		pin.setText("432");
		intro.findViewById(R.id.registerButton).performClick();
		assertEquals("Enter a 4-digit default PIN", ShadowToast.getTextOfLatestToast());

		// Neither refused attempt stores anything, starts a screen or closes the intro.
		assertEquals("", db.get("default_key", ""));
		assertEquals("", db.get("phone_number", ""));
		assertNull(nextStarted());
		assertFalse(intro.isFinishing());
	}

	@Test
	public void defaultPinOpensTheAppAndEndsTheProcess() {
		db.put("default_key", "4321");
		final DefaultPasswordActivity activity = Robolectric.buildActivity(DefaultPasswordActivity.class).setup().get();
		// setText hands over the whole PIN at once. The correct PIN starts AppContentActivity and
		// exits the process, and assertExits catches the exit.
		assertExits(new Runnable() {
			public void run() {
				((EditText) activity.findViewById(R.id.defaultUnlockEditText)).setText("4321");
			}
		});
		assertEquals(AppContentActivity.class.getName(), nextStarted().getComponent().getClassName());
	}

	@Test
	public void fifthWrongDefaultPinOpensTheSmsScreen() {
		db.put("default_key", "4321");
		DefaultPasswordActivity activity = Robolectric.buildActivity(DefaultPasswordActivity.class).setup().get();
		EditText field = (EditText) activity.findViewById(R.id.defaultUnlockEditText);
		// With the static counter at 1, entries one to four each show the wrong-password message
		// and start nothing. The fifth opens SendSMSActivity with "from" set to "default".
		for (int i = 1; i < 5; i++) {
			type(field, "0000");
			assertEquals("Wrong password. Try again",
					((TextView) activity.findViewById(R.id.defUnlockTopMessage)).getText().toString());
			assertNull(nextStarted());
		}
		type(field, "0000");
		Intent sms = nextStarted();
		assertEquals(SendSMSActivity.class.getName(), sms.getComponent().getClassName());
		assertEquals("default", sms.getStringExtra("from"));
	}

	@Test
	public void smsScreenSendsTheDefaultPinToTheRegisteredNumber() {
		db.put("phone_number", "5550100");
		db.put("default_key", "4321");
		SendSMSActivity activity = Robolectric.buildActivity(SendSMSActivity.class).setup().get();
		// The screen names the registered number before anything is sent.
		assertTrue(((TextView) activity.findViewById(R.id.smsTextView)).getText().toString().contains("5550100"));
		activity.findViewById(R.id.SMSOkButton).performClick();

		// The shadow SmsManager keeps the last text sent. Its destination must be the stored
		// number, and its body must contain the default PIN.
		ShadowSmsManager.TextSmsParams sent = shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams();
		assertEquals("5550100", sent.getDestinationAddress());
		assertTrue(sent.getText().contains("4321"));
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertTrue(activity.isFinishing());
	}

	@Test
	public void smsScreenWithoutPhoneNumberSaysSoAndSendsNothing() {
		db.put("default_key", "4321");
		SendSMSActivity activity = Robolectric.buildActivity(SendSMSActivity.class).setup().get();
		// With no number stored, the screen says so, pressing OK sends no SMS, and the result is
		// RESULT_CANCELED.
		assertTrue(((TextView) activity.findViewById(R.id.smsTextView)).getText().toString().startsWith("No phone number"));
		activity.findViewById(R.id.SMSOkButton).performClick();

		assertNull(shadowOf(SmsManager.getDefault()).getLastSentTextMessageParams());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
	}

	@Test
	public void changePinAsksOldNewAndAgainAndStartsOverOnAMistake() {
		db.put("default_key", "4321");
		ChangePasswordActivity activity = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
		EditText field = (EditText) activity.findViewById(R.id.defaultUnlockEditText);
		TextView message = (TextView) activity.findViewById(R.id.defUnlockTopMessage);
		String wrong = app.getString(R.string.passcode_wrong_passcode);

		// The steps run old PIN, new PIN, then new PIN again. A wrong old PIN raises the wrong
		// toast and stays on the old-PIN step.
		field.setText("1111");
		assertEquals(wrong, ShadowToast.getTextOfLatestToast());
		assertEquals(app.getString(R.string.passcode_enter_old_passcode), message.getText().toString());

		field.setText("4321");
		assertEquals(app.getString(R.string.passcode_enter_new_passcode), message.getText().toString());
		field.setText("2468");
		assertEquals(app.getString(R.string.passcode_re_enter_passcode), message.getText().toString());
		// Clears the toast record, so the next check sees only the toast from the mismatch.
		ShadowToast.reset();
		// "2469" does not match "2468", so the flow returns to the old-PIN step and the stored PIN
		// stays "4321".
		field.setText("2469");
		assertEquals(wrong, ShadowToast.getTextOfLatestToast());
		assertEquals(app.getString(R.string.passcode_enter_old_passcode), message.getText().toString());
		assertEquals("4321", db.get("default_key", ""));

		// Completing all three steps stores "2468" and finishes the screen.
		field.setText("4321");
		field.setText("2468");
		field.setText("2468");
		assertEquals("2468", db.get("default_key", ""));
		assertTrue(activity.isFinishing());
	}

	@Test
	public void tenthOpeningShowsTheRatePromptAndPostsThePurchaseReminder() {
		// With both counters at 8, the first opening only raises counterA to 9. The second opening
		// resets both counters to 0, starts the rate prompt and posts the reminder.
		db.put("counterA", 8);
		db.put("counterB", 8);
		Robolectric.buildActivity(AppContentActivity.class).setup();
		// Runs the work the opening posted to the main looper before the counters are read.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(9, db.get("counterA", 0));
		assertNull(nextStarted());

		Robolectric.buildActivity(AppContentActivity.class).setup();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(0, db.get("counterA", -1));
		assertEquals(0, db.get("counterB", -1));
		assertEquals(AppRaterActivity.class.getName(), nextStarted().getComponent().getClassName());
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		// Looks up notification 6000001 and reads the intent saved in its content PendingIntent,
		// which opens SettingsActivity with the FromNotification extra.
		Intent reminder = shadowOf(shadowOf(notifications).getNotification(6000001).contentIntent).getSavedIntent();
		assertEquals(SettingsActivity.class.getName(), reminder.getComponent().getClassName());
		assertEquals("PushInAppPurchase", reminder.getStringExtra("FromNotification"));
	}

	@Test
	public void ratePromptAndReminderStayAwayWhenDeclinedOrBought() {
		// counterA at 9 would bring the prompt on this opening, but dontshowagain keeps it away.
		db.put("counterA", 9);
		db.put("dontshowagain", true);
		Robolectric.buildActivity(AppContentActivity.class).setup();
		assertNull(nextStarted());

		db.put("inapp_purchase", "purchased");
		// The reminder receiver is called directly; with inapp_purchase set to "purchased" it
		// posts no notification.
		new InAppPurchaseNotificationReceiver().onReceive(app, new Intent());
		NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
		assertNull(shadowOf(notifications).getNotification(6000001));
	}

	@Test
	public void ratePromptButtonsEndTheProcessAndNeverIsRemembered() {
		// Each button gets a freshly built prompt. Later exits without storing dontshowagain. Rate
		// exits after opening the store page for this package. Never exits and stores
		// dontshowagain as true.
		final AppRaterActivity later = Robolectric.buildActivity(AppRaterActivity.class).setup().get();
		assertExits(new Runnable() {
			public void run() {
				later.findViewById(R.id.btnLater).performClick();
			}
		});
		assertFalse(db.get("dontshowagain", false));

		final AppRaterActivity rate = Robolectric.buildActivity(AppRaterActivity.class).setup().get();
		assertExits(new Runnable() {
			public void run() {
				rate.findViewById(R.id.btnRate).performClick();
			}
		});
		assertEquals("market://details?id=com.bravofen.smart.phone.lock", nextStarted().getData().toString());

		final AppRaterActivity never = Robolectric.buildActivity(AppRaterActivity.class).setup().get();
		assertExits(new Runnable() {
			public void run() {
				never.findViewById(R.id.btnNever).performClick();
			}
		});
		assertTrue(db.get("dontshowagain", false));
	}
}
