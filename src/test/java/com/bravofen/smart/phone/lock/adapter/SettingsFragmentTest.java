/*
 * Robolectric tests that open SettingsActivity, work the fragment's views and dialogs, and check
 * what reaches DBAdapter, the shared SwipeView, LockService's foreground state and the IabHelper
 * stub. Each test reads settings through its own DBAdapter on the same application, so a switch or
 * dialog choice counts only once it is stored. Each call to open builds a new activity, and view
 * and fragment look in the latest one. click idles the main looper so dialogs, listeners and
 * results have run before the next assertion.
 */
package com.bravofen.smart.phone.lock.adapter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.Switch;
import android.widget.TextView;

import com.bravofen.inappbilling.util.IabHelper;
import com.bravofen.passcode.service_and_views.SwipeView;
import com.bravofen.smart.phone.lock.LockService;
import com.bravofen.smart.phone.lock.R;
import com.bravofen.smart.phone.lock.activity.SettingsActivity;
import com.bravofen.smart.phone.lock.database.DBAdapter;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;

/**
 * SettingsFragment on SettingsActivity: its switches and choices, background, widget and the
 * purchase that removes the ads.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsFragmentTest {

	private Application app;
	private DBAdapter db;
	private SettingsActivity activity;

	@Before
	public void setUp() {
		app = RuntimeEnvironment.getApplication();
		db = new DBAdapter(app);
		// The static SwipeView field is cleared so that a view left by an earlier test, with its
		// background or widget, is not seen by this one.
		SwipeView.swipeView = null;
	}

	@After
	public void tearDown() {
		// The stub keeps owned SKUs in a static set that outlives a test, so the SKU marked owned
		// by the remove-ads test is dropped before another test runs.
		IabHelper.setOwned("bravofen_removeads", false);
	}

	private void open(Intent intent) {
		activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
	}

	private SettingsFragment fragment() {
		// SettingsActivity is expected to host the fragment directly in android.R.id.content.
		return (SettingsFragment) activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
	}

	private View view(int id) {
		return activity.findViewById(id);
	}

	private static void click(View view) {
		view.performClick();
		// Idling runs what the click posted, such as a dialog or a listener, so the caller can
		// assert on it at once.
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void switchesAndDelayAreStored() {
		open(null);
		// With no front camera reported yet, the unlock protection row stays hidden.
		assertEquals(View.GONE, view(R.id.unlock_protection_layout).getVisibility());
		((Switch) view(R.id.swipeSwitch)).setChecked(true);
		((Switch) view(R.id.battery_saver_switch)).setChecked(true);
		((Switch) view(R.id.easy_login)).setChecked(false);
		((Switch) view(R.id.hide_clock_switch)).setChecked(true);
		((Switch) view(R.id.unlock_protection_switch)).setChecked(true);
		// Each switch stores its value on setChecked with no save step. The defaults passed to get
		// are the opposite of the expected values, so a key that was never written fails.
		assertTrue(db.get("swipe_screen", false));
		assertTrue(db.get("battery_saving_mode", false));
		assertFalse(db.get("easy_login", true));
		assertTrue(db.get("hide_clock", false));
		assertTrue(db.get("Unlock_protection", false));

		click(view(R.id.delay_button));
		// The fourth delay item, index 3, is expected to store 30000 ms.
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(3);
		assertEquals(30000, db.get("delay_lock", 0));
		assertEquals("30 Seconds", ((TextView) view(R.id.selected_delay_period)).getText().toString());

		// Reporting a front camera and reopening builds the fragment again from stored state.
		shadowOf(app.getPackageManager()).setSystemFeature(PackageManager.FEATURE_CAMERA_FRONT, true);
		open(null);
		assertEquals(View.VISIBLE, view(R.id.unlock_protection_layout).getVisibility());
		// At open the label is built from the stored 30000 ms, and the test expects lowercase
		// "seconds" there, unlike the dialog item's "30 Seconds".
		assertEquals("30 seconds", ((TextView) view(R.id.selected_delay_period)).getText().toString());
	}

	@Test
	public void persistentNotificationOffAndOnMovesLockServiceOutOfAndIntoTheForeground() {
		ServiceController<LockService> service = Robolectric.buildService(LockService.class).create();
		// Creating LockService puts it in the foreground with notification id 1651 before the
		// settings screen exists.
		assertEquals(1651, shadowOf(service.get()).getLastForegroundNotificationId());
		open(null);

		((Switch) view(R.id.notification_switch)).setChecked(false);
		// Turning the notification off asks for confirmation first. Only the positive button
		// stores false and takes the service out of the foreground.
		AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
		click(confirm.getButton(DialogInterface.BUTTON_POSITIVE));
		assertFalse(db.get("Persistent_notification_status", true));
		assertTrue(shadowOf(service.get()).isForegroundStopped());

		((Switch) view(R.id.notification_switch)).setChecked(true);
		// Turning it back on shows no dialog, so idling alone lets the switch store true and
		// return the service to the foreground.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(db.get("Persistent_notification_status", false));
		assertFalse(shadowOf(service.get()).isForegroundStopped());
		service.destroy();
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void pickedPhotoIsCroppedStoredAndShownBySwipeView() throws Exception {
		// Native graphics mode gives the JPEG encode and the crop's decode real pixels. The photo
		// is a 400 by 400 JPEG.
		File photo = new File(app.getCacheDir(), "picked.jpg");
		FileOutputStream out = new FileOutputStream(photo);
		Bitmap.createBitmap(400, 400, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, out);
		out.close();
		open(null);

		// Request code 100 with RESULT_OK and the photo's file URI is handed to the fragment as a
		// gallery pick. The fragment must answer by starting CropImage for a result.
		fragment().onActivityResult(100, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(photo)));
		ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(CropImage.class.getName(), crop.intent.getComponent().getClassName());
		// Building CropImage runs its crop in onCreate, where it finishes. Its result code and
		// intent are then passed back to the settings activity.
		ShadowActivity cropped = shadowOf(Robolectric.buildActivity(CropImage.class, crop.intent).setup().get());
		shadowOf(activity).receiveResult(crop.intent, cropped.getResultCode(), cropped.getResultIntent());

		String background = db.get("bgImage", "");
		// The stored background is the path the crop wrote to, read from the crop request's
		// image-path extra.
		assertEquals(crop.intent.getStringExtra("image-path"), background);
		Bitmap shown = ((BitmapDrawable) SwipeView.getInstance(app).findViewById(R.id.swipeLayout).getBackground()).getBitmap();
		int screenWidth = app.getResources().getDisplayMetrics().widthPixels;
		int screenHeight = app.getResources().getDisplayMetrics().heightPixels;
		// The crop keeps the screen's width-to-height ratio at the photo's full 400 px height. For
		// a 320 by 470 screen that gives 400 * 320 / 470 = 272 wide, dividing after the product.
		assertEquals(400 * screenWidth / screenHeight, shown.getWidth());
		assertEquals(400, shown.getHeight());

		click(view(R.id.reset_background));
		// Reset stores an empty string; the null default would show if nothing were written.
		assertEquals("", db.get("bgImage", null));
	}

	@Test
	public void pickedWidgetIsStoredAndHostedBySwipeViewUntilReset() {
		open(null);
		click(view(R.id.settingsWidgetSelection));
		// Accepting the prompt turns the swipe screen on and starts the system widget picker for a
		// result.
		click(ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE));
		assertTrue(db.get("swipe_screen", false));
		ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
		assertEquals(AppWidgetManager.ACTION_APPWIDGET_PICK, pick.intent.getAction());

		// The pick request carries the widget id the fragment allocated; -1 marks a missing extra.
		int widgetId = pick.intent.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
		AppWidgetProviderInfo clock = new AppWidgetProviderInfo();
		clock.provider = new ComponentName("com.example.clock", "com.example.clock.ClockWidget");
		clock.label = "Clock";
		clock.providerInfo = new ActivityInfo();
		clock.providerInfo.applicationInfo = new ApplicationInfo();
		// the picker binds the chosen widget to the id, for every context that asks
		shadowOf(AppWidgetManager.getInstance(activity)).addBoundWidget(widgetId, clock);
		shadowOf(AppWidgetManager.getInstance(app)).addBoundWidget(widgetId, clock);
		shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
				new Intent().putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));

		// On RESULT_OK the fragment stores the provider's label and the id, and shows the label.
		assertEquals("Clock", db.get("widget_name", ""));
		assertEquals(widgetId, db.get("widgetId", 0));
		assertEquals("Clock", ((TextView) view(R.id.widget_selected_text)).getText().toString());
		// The shared SwipeView hosts the widget as the single child of a visible widget layout.
		LinearLayout widgetLayout = (LinearLayout) SwipeView.getInstance(app).findViewById(R.id.widgetLayout);
		assertEquals(View.VISIBLE, widgetLayout.getVisibility());
		assertEquals(1, widgetLayout.getChildCount());

		click(view(R.id.reset_widget));
		// The null and -1 defaults would show if either key were left unwritten by reset.
		assertEquals("", db.get("widget_name", null));
		assertEquals(0, db.get("widgetId", -1));
	}

	@Test
	public void removeAdsChangesNothingUnpaidAndHidesTheButtonOnceOwned() {
		open(null);
		// With nothing owned, the stub's purchase flow fails with response 3, so nothing is stored
		// and the button stays.
		click(view(R.id.removeAdsButton));
		assertEquals("not_purchased", db.get("inapp_purchase", "not_purchased"));
		assertEquals(View.VISIBLE, view(R.id.removeAdsButton).getVisibility());

		IabHelper.setOwned("bravofen_removeads", true);
		open(new Intent().putExtra("FromNotification", "PushInAppPurchase"));
		// The stub answers setup and inventory on the main looper, so the clock moves on one
		// second to run those and any delayed work. The owned SKU must then become "purchased" and
		// hide the button and its separator line.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		assertEquals("purchased", db.get("inapp_purchase", ""));
		assertEquals(View.GONE, view(R.id.removeAdsButton).getVisibility());
		assertEquals(View.GONE, view(R.id.removeAdSeparationLine).getVisibility());
	}
}
