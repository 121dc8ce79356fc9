/*
 * Shows the lock-screen settings screen and keeps every choice as a key/value entry in DBAdapter.
 * onCreateView inflates the layout, reads the stored values into the switches and labels, and only
 * then attaches the listeners that write each change back. onActivityResult picks up four flows
 * started here. A picked photo is copied to a temp file, sent to CropImage, and its cropped path
 * is saved as the background. A picked widget's label and id are saved. Billing results go to the
 * IabHelper. onDestroy stops the widget host and disposes the billing helper that onCreateView set
 * up.
 */
package com.bravofen.smart.phone.lock.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.admin.DevicePolicyManager;
import android.appwidget.AppWidgetHost;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.Switch;
import android.widget.TableRow;
import android.widget.TextView;
import android.widget.Toast;

import com.bravofen.inappbilling.util.IabHelper;
import com.bravofen.inappbilling.util.IabResult;
import com.bravofen.inappbilling.util.Purchase;
import com.bravofen.smart.phone.lock.R;
import com.bravofen.smart.phone.lock.activity.ChangePasswordActivity;
import com.bravofen.smart.phone.lock.database.DBAdapter;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import receiver.AdminReceiver;

/**
 * Every handler reads or writes dbAdapter directly, so the adapter must exist before any listener
 * can fire; onCreateView creates it before wiring them.
 */
public class SettingsFragment extends Fragment {
	private Activity activity;

	/**
	 * Created once in onCreateView and kept if the view is rebuilt while this instance survives.
	 */
	private DBAdapter dbAdapter = null;
	private String TAG = "SettingsFragment";
	private TextView widgetNameTextView, lockDelayTimeTextView;
	private Button changePasswordButton, changeBackgroundButton,
			removeAdsButton, widgetButton, delayLockButton,
			resetLockscreenBackground, resetWidget;
	private TableRow changeBackgroundLayout, resetBackgroundLayout;
	private Switch swipeScreenSwitch, notificationSwitch, easyLoginSwitch,
			batterySavingMode, unlockProtectionSwitch, hideClockSwitch;
	private String widgetName;
	/**
	 * Kept in a field so the single-choice callback can dismiss the dialog that invoked it;
	 * replaced on every click of the delay button.
	 */
	private AlertDialog delayLockDialog = null;
	private ComponentName deviceAdminComponent;
	private DevicePolicyManager devicePolicyManager;
	private boolean swipeScreenStatus;
	private View changeBackgroundLayoutSeparator,
			resetBackgroundLayoutSeparator;
	/**
	 * Index into the eight delay items, kept in step with the stored "delay_lock" value. It stays
	 * -1 when the stored milliseconds match no case, so the dialog then opens with nothing
	 * checked. For example, 45000 leaves it at -1.
	 */
	private int delayDialogDefaultCheckedItem = -1;

    private static final int SELECT_PHOTO = 100;
    private static final int CROP_REQUEST_CODE = 1234;
    private static final int WIDGET_REQUEST_CODE = 3001;
    private static final int AD_REQUEST_CODE = 10001;
    /**
     * Assigned only in the SELECT_PHOTO branch of onActivityResult and read by startCropImage, so
     * the crop step must run after that assignment.
     */
    private File mFileTemp;
    /**
     * Id passed to the AppWidgetHost built in onCreateView; every widget id picked here is
     * allocated from that host.
     */
    public static final int HOST_ID = 1024;
    public static final String TEMP_PHOTO_FILE_NAME = "temp_photo.jpg";
    private View rootView;
    private IabHelper mHelper;

    /**
     * Static, so each onCreateView replaces the manager, host and last picked id that any other
     * reader of these fields sees.
     */
    public static AppWidgetManager appWidgetManager;
    public static AppWidgetProviderInfo appWidgetProviderInfo;
    public static AppWidgetHost mAppWidgetHost = null;
    public static int APPWIDGET_HOST_ID = 10001, appWidgetId;

    /**
     * On failure, only response 7 is acted on, and it does the same as a success: it stores
     * "purchased" and hides the button and its separator line. On success, only the remove-ads SKU
     * changes anything; any other SKU is ignored.
     */
    IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        @Override
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            if (result.isFailure()) {
                Log.d(TAG,"Message : "+result.getMessage());
                Log.d(TAG,"Response : "+result.getResponse());
                // 7: item already owned
                if(result.getResponse() == 7){
                    // Stores the same value as a real purchase, so the next onCreateView hides the
                    // button again from the stored flag alone.
                    dbAdapter.put("inapp_purchase","purchased");
                    View adSeparationLine = rootView.findViewById(R.id.removeAdSeparationLine);
                    removeAdsButton.setVisibility(View.GONE);
                    adSeparationLine.setVisibility(View.GONE);
                    Toast.makeText(activity,
                            "You have already purchased it", Toast.LENGTH_LONG)
                            .show();
                }
            } else {
                // item is purchased

                if (purchase.getSku().equals("bravofen_removeads")) {
                    // The stored flag is what onCreateView checks, so the button stays hidden on
                    // every later visit.
                    dbAdapter.put("inapp_purchase", "purchased");
                    View adSeparationLine = rootView.findViewById(R.id.removeAdSeparationLine);
                    removeAdsButton.setVisibility(View.GONE);
                    adSeparationLine.setVisibility(View.GONE);
                }
            }
        }
    };

	/**
	 * Views are filled from stored values before any listener is attached. That way, the
	 * setChecked calls during loading fire no handlers, and nothing is written back or broadcast.
	 * The listeners are then attached, and a one-second delayed task may open the purchase flow.
	 */
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		Log.d(TAG, "start onCreate()");
		activity = getActivity();
		rootView = inflater.inflate(R.layout.activity_settings, container,
				false);
		removeAdsButton = (Button) rootView
				.findViewById(R.id.removeAdsButton);
		changePasswordButton = (Button) rootView
				.findViewById(R.id.settingsChangePasswordButton);
		changeBackgroundButton = (Button) rootView
				.findViewById(R.id.settingsChangeBackground);
		widgetButton = (Button) rootView
				.findViewById(R.id.settingsWidgetSelection);
		swipeScreenSwitch = (Switch) rootView
				.findViewById(R.id.swipeSwitch);
		easyLoginSwitch = (Switch) rootView.findViewById(R.id.easy_login);
		notificationSwitch = (Switch) rootView
				.findViewById(R.id.notification_switch);
        unlockProtectionSwitch = (Switch) rootView
                .findViewById(R.id.unlock_protection_switch);
		batterySavingMode = (Switch) rootView
				.findViewById(R.id.battery_saver_switch);
		resetWidget = (Button) rootView.findViewById(R.id.reset_widget);
		resetLockscreenBackground = (Button) rootView
				.findViewById(R.id.reset_background);
		delayLockButton = (Button) rootView
				.findViewById(R.id.delay_button);
		widgetNameTextView = (TextView) rootView
				.findViewById(R.id.widget_selected_text);
		lockDelayTimeTextView = (TextView) rootView
				.findViewById(R.id.selected_delay_period);
		hideClockSwitch=(Switch) rootView.findViewById(R.id.hide_clock_switch);
		// Listening starts here and is stopped in onDestroy; widget ids for the picker are
		// allocated from this host.
		mAppWidgetHost = new AppWidgetHost(activity, HOST_ID);
		mAppWidgetHost.startListening();
		appWidgetManager = AppWidgetManager.getInstance(activity);
		changeBackgroundLayout = (TableRow) rootView
				.findViewById(R.id.changeBackgroundLayout);
		resetBackgroundLayout = (TableRow) rootView
				.findViewById(R.id.resetBackgroundLayout);
		changeBackgroundLayoutSeparator = rootView
				.findViewById(R.id.changeBackgroundLayoutSepartor);
		resetBackgroundLayoutSeparator = rootView
				.findViewById(R.id.resetBackgroundLayoutSepartor);
		// Above API 22, the change and reset background rows and their separators are hidden. The
		// photo-pick and crop flow can then only be reached on API 22 and below.
		if (Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1) {
			changeBackgroundLayout.setVisibility(View.GONE);
			resetBackgroundLayout.setVisibility(View.GONE);
			changeBackgroundLayoutSeparator.setVisibility(View.GONE);
			resetBackgroundLayoutSeparator.setVisibility(View.GONE);
		}
		devicePolicyManager = (DevicePolicyManager) activity
				.getSystemService(Context.DEVICE_POLICY_SERVICE);
		deviceAdminComponent = new ComponentName(activity, AdminReceiver.class);

		if (dbAdapter == null)
			dbAdapter = new DBAdapter(activity);

		// An empty string means no widget is chosen, and the label keeps its layout text.
		widgetName = dbAdapter.get("widget_name", "");
		if (!(widgetName.equals(""))) {
			widgetNameTextView.setText(widgetName);
		}

		// Defaults to true, so the notification counts as on until turned off. A stored false
		// leaves the switch in its layout state.
		boolean persistentNotificationStatus = dbAdapter.get(
				"Persistent_notification_status", true);
		if (persistentNotificationStatus) {
			notificationSwitch.setChecked(true);
		}
		// The stored delay is in milliseconds, and each case sets the dialog index and the label.
		// For example, 300000 (60000 * 5) gives index 5 and "5 minutes". Any value outside the
		// eight listed ones changes neither.
		int lockDelayTime = dbAdapter.get("delay_lock", 0);
		switch (lockDelayTime) {
		case 0:
			delayDialogDefaultCheckedItem = 0;
			lockDelayTimeTextView.setText("Immediate");
			break;
		case 5000:
			delayDialogDefaultCheckedItem = 1;
			lockDelayTimeTextView.setText("5 seconds");
			break;
		case 10000:
			delayDialogDefaultCheckedItem = 2;
			lockDelayTimeTextView.setText("10 seconds");
			break;
		case 30000:
			delayDialogDefaultCheckedItem = 3;
			lockDelayTimeTextView.setText("30 seconds");
			break;
		case 60000:
			delayDialogDefaultCheckedItem = 4;
			lockDelayTimeTextView.setText("1 minute");
			break;
		case 60000 * 5:
			delayDialogDefaultCheckedItem = 5;
			lockDelayTimeTextView.setText("5 minutes");
			break;
		case 60000 * 10:
			delayDialogDefaultCheckedItem = 6;
			lockDelayTimeTextView.setText("10 minutes");
			break;
		case 60000 * 10 * 3:
			delayDialogDefaultCheckedItem = 7;
			lockDelayTimeTextView.setText("30 minutes");
			break;
		default:
			break;
		}

		// Without a front camera, the unlock protection row and its separator are hidden, but the
		// switch is still loaded and wired below.
		PackageManager packageManager = activity.getPackageManager();
        if(!packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_FRONT)){
            TableRow unlockControlTableLayout = (TableRow) rootView
                    .findViewById(R.id.unlock_protection_layout);
            View unlockControlSeparator = rootView
                    .findViewById(R.id.unlock_protection_layout_separator);
            unlockControlTableLayout.setVisibility(View.GONE);
            unlockControlSeparator.setVisibility(View.GONE);
        }

        // Setup is asynchronous, and its outcome is only logged. Any exception thrown while
        // starting it is swallowed so the view is still built and returned.
        mHelper = new IabHelper(activity, "YOUR_BASE64_ENCODED_PUBLIC_KEY");
        try {
            mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {

                public void onIabSetupFinished(IabResult result) {
                    if (!result.isSuccess()) {
                        Log.d(TAG, "In-app Billing setup failed: " + result);
                    } else {
                        Log.d(TAG, "In-app Billing is set up OK");
                    }
                }
            });
        } catch (Exception e) {

        }

		// Only the exact value "purchased" hides the button; a missing key reads as
		// "not_purchased".
		String inAppPurchaseStatus = dbAdapter
				.get("inapp_purchase", "not_purchased");
		if(inAppPurchaseStatus.equals("purchased")){

            View adSeparationLine = rootView.findViewById(R.id.removeAdSeparationLine);
            removeAdsButton.setVisibility(View.GONE);
            adSeparationLine.setVisibility(View.GONE);

		}


		// Also stored in a field because the widget button re-reads it before deciding whether to
		// open the picker.
		swipeScreenStatus = dbAdapter
				.get("swipe_screen", false);
		swipeScreenSwitch.setChecked(swipeScreenStatus);
		boolean easyLoginStatus = dbAdapter.get(
				"easy_login", true);
		easyLoginSwitch.setChecked(easyLoginStatus);
		dbAdapter.get("uninstall_protection", false);
        boolean hideClockStatus=dbAdapter.get("hide_clock",false);

        Log.d(TAG, "Hide Clock is : " + hideClockStatus);
        hideClockSwitch.setChecked(hideClockStatus);
		boolean batterySaverStatus = dbAdapter.get(
				"battery_saving_mode", false);
		batterySavingMode.setChecked(batterySaverStatus);
        boolean unlockProtectionStatus = dbAdapter.get(
                "Unlock_protection",false);
        unlockProtectionSwitch.setChecked(unlockProtectionStatus);

        // If mHelper is null, for example after onDestroy, the call throws, and the catch turns
        // the click into a no-op. A finished purchase comes back through onActivityResult with
        // AD_REQUEST_CODE and then to mPurchaseFinishedListener.
        removeAdsButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

                if (mHelper != null) mHelper.flagEndAsync();

                try {

                    mHelper.launchPurchaseFlow(activity, "bravofen_removeads", AD_REQUEST_CODE,
                            mPurchaseFinishedListener,"mypurchasetoken");
                }catch (Exception e){

                }
			}
		});

		changePasswordButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent changePasswordIntent = new Intent(activity,
						ChangePasswordActivity.class);
				startActivity(changePasswordIntent);
			}
		});
		// The picked image returns as SELECT_PHOTO; a failure to start the picker, such as no app
		// handling ACTION_PICK, is only printed.
		changeBackgroundButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent photoPickerIntent = new Intent(Intent.ACTION_PICK);
                photoPickerIntent.setType("image/*");

				try {
					startActivityForResult(photoPickerIntent, SELECT_PHOTO);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});

		// Decides from the stored "swipe_screen" value, not the switch. A widget is only picked
		// when swipe-to-unlock is on; otherwise a dialog offers to turn it on first.
		widgetButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {

				swipeScreenStatus = dbAdapter
						.get("swipe_screen", false);

				if (swipeScreenStatus) {
                    // A fresh id is allocated from the host on each click and sent with the pick
                    // request; the result arrives as WIDGET_REQUEST_CODE.
                    Intent pickIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
                    int newAppWidgetId = mAppWidgetHost.allocateAppWidgetId();
                    pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, newAppWidgetId);

                    startActivityForResult(pickIntent, WIDGET_REQUEST_CODE);
				} else {

					// Resolves the theme's alert icon so the dialog shows the platform warning
					// icon.
					TypedValue typedValue = new TypedValue();
					activity.getTheme().resolveAttribute(
							android.R.attr.alertDialogIcon, typedValue, true);

					new AlertDialog.Builder(activity)
							.setTitle("Info")
							.setMessage(
									"You need to enable swipe to unlock screen to add Widget.")
							.setPositiveButton("Enable",
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											// Storing true and checking the switch also fires the
											// swipe listener, which writes the same true value.
											// The picker is then started just as on the enabled
											// path.
											dbAdapter.put(
													"swipe_screen", true);
											swipeScreenSwitch.setChecked(true);
                                            Intent pickIntent = new Intent(AppWidgetManager.ACTION_APPWIDGET_PICK);
                                            int newAppWidgetId = mAppWidgetHost.allocateAppWidgetId();
                                            pickIntent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, newAppWidgetId);

                                            startActivityForResult(pickIntent, WIDGET_REQUEST_CODE);
										}
									})
							.setNegativeButton(android.R.string.no,
									new DialogInterface.OnClickListener() {
										public void onClick(
												DialogInterface dialog,
												int whichButton) {
											dialog.cancel();
										}
									})
							.setIcon(typedValue.resourceId).show();
				}
			}

		});

		// Mirrors the switch into "swipe_screen", which the widget button reads.
		swipeScreenSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							dbAdapter.put("swipe_screen", true);
						} else {
							dbAdapter.put("swipe_screen", false);
						}
					}
				});

		// Turning on stores true and broadcasts the start action straight away. Turning off stores
		// nothing until the user confirms in the dialog.
		notificationSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean isChecked) {
						if (isChecked) {
							dbAdapter.put("Persistent_notification_status", true);
							Intent startNotificationIntent = new Intent(
                                    "com.bravofen.smart.phone.lock.START_NOTIFICATION");
							activity.sendBroadcast(startNotificationIntent);
						} else {
							TypedValue typedValue = new TypedValue();
							activity.getTheme().resolveAttribute(
									android.R.attr.alertDialogIcon, typedValue,
									true);
							new AlertDialog.Builder(activity)
									.setTitle("Info")
									.setMessage(
											"Turning off notification may cause issues in lockscreen for some devices. Still do you want to turn off? ")
									.setPositiveButton(
											android.R.string.yes,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
													// Only this confirm path broadcasts the stop action
													// and stores false.
													Intent stopNotificationIntent = new Intent(
                                                            "com.bravofen.smart.phone.lock.STOP_NOTIFICATION");
													activity.sendBroadcast(stopNotificationIntent);
													dbAdapter
                                                            .put("Persistent_notification_status", false);
												}
											})
									.setNegativeButton(
											android.R.string.no,
											new DialogInterface.OnClickListener() {
												public void onClick(
														DialogInterface dialog,
														int whichButton) {
													// Re-checking the switch fires this listener again
													// with true, which stores true and broadcasts the
													// start action once more.
													dialog.cancel();
													notificationSwitch
															.setChecked(true);
												}
											})
									.setOnCancelListener(new DialogInterface.OnCancelListener() {
										public void onCancel(DialogInterface dialog) {
											// back or a tap outside keeps the notification, as No does
											notificationSwitch.setChecked(true);
										}
									}).setIcon(typedValue.resourceId)
									.show();

						}
					}
				});

		// The item order must match the indexes used in onCreateView's switch, because the stored
		// milliseconds are mapped back to these positions. For example, item 7 stores 60000 * 10 *
		// 3 = 1,800,000 ms.
		delayLockButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				final CharSequence[] items = { " Immediate ", " 5 seconds ",
						" 10 seconds ", " 30 seconds ", " 1 minute ",
						" 5 minutes ", " 10 minutes ", " 30 minutes " };
				AlertDialog.Builder builder = new AlertDialog.Builder(activity);
				builder.setTitle("Select Delay time");
				builder.setSingleChoiceItems(items,
						delayDialogDefaultCheckedItem,
						new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog, int item) {
								switch (item) {
								case 0:
									// Updating the index means the next opening of the dialog
									// preselects this choice without reading storage again.
									delayDialogDefaultCheckedItem = 0;
									dbAdapter.put("delay_lock", 0);
									lockDelayTimeTextView.setText("Immediate");
									break;
								case 1:
									delayDialogDefaultCheckedItem = 1;
									dbAdapter
											.put("delay_lock", 5000);
									lockDelayTimeTextView.setText("5 Seconds");
									break;
								case 2:
									delayDialogDefaultCheckedItem = 2;
									dbAdapter
											.put("delay_lock", 10000);
									lockDelayTimeTextView.setText("10 Seconds");
									break;
								case 3:
									delayDialogDefaultCheckedItem = 3;
									dbAdapter
											.put("delay_lock", 30000);
									lockDelayTimeTextView.setText("30 Seconds");
									break;
								case 4:
									delayDialogDefaultCheckedItem = 4;
									dbAdapter
											.put("delay_lock", 60000);
									lockDelayTimeTextView.setText("1 minute");
									break;
								case 5:
									delayDialogDefaultCheckedItem = 5;
									dbAdapter.put("delay_lock",
											60000 * 5);
									lockDelayTimeTextView.setText("5 minutes");
									break;
								case 6:
									delayDialogDefaultCheckedItem = 6;
									dbAdapter.put("delay_lock",
											60000 * 10);
									lockDelayTimeTextView.setText("10 minutes");
									break;
								case 7:
									delayDialogDefaultCheckedItem = 7;
									dbAdapter.put("delay_lock",
											60000 * 10 * 3);
									lockDelayTimeTextView.setText("30 minutes");
									break;
								default:
									break;
								}
								// Closes the dialog on the first tap, so one selection both saves
								// and dismisses.
								delayLockDialog.dismiss();
							}
						});
				// Assigned before show, so delayLockDialog is set by the time the user can tap an
				// item.
				delayLockDialog = builder.create();
				delayLockDialog.show();
			}
		});

		// Mirrors the switch into "battery_saving_mode".
		batterySavingMode
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton arg0,
							boolean isChecked) {
						if (isChecked) {
							dbAdapter.put("battery_saving_mode", true);
						} else {
							dbAdapter.put("battery_saving_mode", false);
						}
					}
				});

		// Mirrors the switch into "easy_login", whose stored default is true.
		easyLoginSwitch
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if (isChecked) {
							dbAdapter.put(
									"easy_login", true);
						} else {

							dbAdapter.put(
									"easy_login", false);
						}
					}
				});

        // Mirrors the switch into "Unlock_protection"; the row may be hidden on devices without a
        // front camera.
        unlockProtectionSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if(isChecked){
                    dbAdapter.put("Unlock_protection",true);

                }else {
                    dbAdapter.put("Unlock_protection",false);

                }
            }
        });

	    // Mirrors the switch into "hide_clock" and logs each change.
	    hideClockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			if(isChecked){
				dbAdapter.put("hide_clock",true);
                Log.d(TAG,"Hide Clock set to true");
			}else {
				dbAdapter.put("hide_clock",false);
                Log.d(TAG,"Hide Clock set to false");
			}
		}
	    });

		// An empty name and id 0 are stored as the no-widget state, and the label is cleared at
		// once.
		resetWidget.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
                dbAdapter.put("widget_name", "");
                dbAdapter.put("widgetId", 0);
				widgetNameTextView.setText("");
			}
		});

		// Stores an empty background path; the screen itself shows no change or message.
		resetLockscreenBackground.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				dbAdapter.put("bgImage", "");
			}
		});

		// The Handler is built on the thread running onCreateView, so the task runs on that looper
		// one second later. If the activity was opened with the "FromNotification" extra, the
		// purchase flow starts. Only IllegalStateException is caught here, and it is logged.
		Handler handler = new Handler();

		handler.postDelayed(new Runnable() {

			@Override
			public void run() {
				boolean isFromInappPurchaseNotification = activity
						.getIntent().hasExtra("FromNotification");
				if (isFromInappPurchaseNotification){

                    try {

                        mHelper.launchPurchaseFlow(activity, "bravofen_removeads", AD_REQUEST_CODE,
                                mPurchaseFinishedListener,"mypurchasetoken");
                    }catch (IllegalStateException e){
                        Log.d(TAG, "In-app Billing setup failed: " + e.getMessage());
                    }
                }
			}
		}, 1000);

		Log.d(TAG, "end onCreate()");
		return rootView;
	}

	/**
	 * Reads the stored "isHide" flag, which defaults to false.
	 */
	private boolean getHideStatus() {
		return dbAdapter.get("isHide", false);
	}

	/**
	 * Writes the "isHide" flag consumed by getHideStatus.
	 */
	private void setHideStatus(boolean isHide) {
		Log.d(TAG, "start setHideStatus()");
		dbAdapter.put("isHide", isHide);
		Log.d(TAG, "end setHideStatus()");
	}


	/**
	 * Stops the widget host started in onCreateView and disposes the billing helper. Setting
	 * mHelper to null makes later remove-ads clicks fall into their catch, and a late billing
	 * result shows the "Please Try again" toast.
	 */
	@Override
	public void onDestroy() {
		changePasswordButton.setOnClickListener(null);
		super.onDestroy();
		mAppWidgetHost.stopListening();
        if (mHelper != null) mHelper.dispose();
        mHelper = null;
	}

    /**
     * Each request code is handled in its own case. For every code, super.onActivityResult is also
     * called after the switch.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        switch (requestCode) {
            case SELECT_PHOTO:
                if (resultCode == Activity.RESULT_OK) {
                    Log.d(TAG, "Result OK");
                    // The temp file goes in the external storage root when it is mounted,
                    // otherwise in the app's files directory. The fixed name means each pick
                    // overwrites the previous copy.
                    String state = Environment.getExternalStorageState();
                    if (Environment.MEDIA_MOUNTED.equals(state)) {
                        mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
                    } else {
                        mFileTemp = new File(activity.getFilesDir(), TEMP_PHOTO_FILE_NAME);
                    }
                    Log.d(TAG, "App Internal Directory : " + getActivity().getApplicationInfo().dataDir);
                    String photoPath = mFileTemp.getAbsolutePath();
                    Log.d(TAG, "Selected File Name : " + photoPath);

                    try {
                        // The picked content is copied into the temp file before cropping. A null
                        // data intent or any I/O error is caught and logged, and cropping is then
                        // skipped.
                        InputStream inputStream = activity.getContentResolver().openInputStream(data.getData());
                        FileOutputStream fileOutputStream = new FileOutputStream(mFileTemp);
                        copyStream(inputStream, fileOutputStream);
                        fileOutputStream.close();
                        inputStream.close();
                        Log.d(TAG, "BACKGROUND_IMAGE : " + dbAdapter.get("bgImage", ""));
                        // Must follow the copy, since the crop screen is given mFileTemp's path.
                        startCropImage();

                    } catch (Exception e) {
                        Log.e(TAG, "Error while creating temp file", e);
                    }

                } else {
                    Log.d(TAG, "Result Cancel called");
                }
                break;
            case CROP_REQUEST_CODE:
                // Success is judged only by data being non-null. The cropped file's path comes
                // back in the "image-path" extra and is stored as "bgImage".
                if (data != null) {
                    try {
                        String path = data.getStringExtra("image-path");

                        dbAdapter.put("bgImage", path);
                        Toast.makeText(activity, "Background image changed", Toast.LENGTH_SHORT).show();
                    } catch (Exception e) {
                    }
                }
                break;
            case WIDGET_REQUEST_CODE:
                Log.d(TAG, "Widget Request Code received");
                try {
                    // A missing extra gives -1, and getAppWidgetInfo then finds no provider, so
                    // nothing is stored. A null data intent throws, and the empty catch skips the
                    // case.
                    appWidgetId = data.getIntExtra(
                            AppWidgetManager.EXTRA_APPWIDGET_ID, -1);
                    appWidgetProviderInfo = appWidgetManager.getAppWidgetInfo(appWidgetId);
                    Log.d(TAG, "appWidgetId : " + appWidgetId + " appProviderInfo : " + appWidgetProviderInfo);
                    if (appWidgetProviderInfo != null) {
                        // The label is stored even when empty, but the text view is only updated
                        // for a non-empty label; the widget id is stored after the name.
                        String widgetName = appWidgetProviderInfo.label;
                        dbAdapter.put("widget_name", widgetName);
                        if (!(widgetName.equals("")))
                            widgetNameTextView.setText(widgetName);
                        dbAdapter.put("widgetId", appWidgetId);
                    }

                } catch (Exception e) {
                }
                break;
            case AD_REQUEST_CODE:
                // The helper returns false when it does not consume the result, and only then is
                // super called here as well as after the switch.
                if (mHelper != null) {
                    if (!mHelper.handleActivityResult(requestCode, resultCode, data)) {
                        super.onActivityResult(requestCode, resultCode, data);
                        Log.d(TAG, "Result Code : " + resultCode);
                    }
                } else {
                    Toast.makeText(activity, "Please Try again",
                            Toast.LENGTH_LONG).show();
                }

                break;
            default:
                break;
        }
        // Reached for every request code, including the billing case that may already have called
        // super above.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * The crop aspect is set to the screen's pixel size so the cropped image matches the display
     * shape. For example, 1080 by 1920 gives a 9:16 portrait crop. The result returns as
     * CROP_REQUEST_CODE.
     */
    private void startCropImage() {
        Intent intent = new Intent(activity, CropImage.class);
        intent.putExtra("image-path", mFileTemp.getPath());
        intent.putExtra("scale", true);
        DisplayMetrics dm = activity.getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        int height = dm.heightPixels;

        intent.putExtra("aspectX", width);
        intent.putExtra("aspectY", height);
        startActivityForResult(intent, CROP_REQUEST_CODE);
    }

    /**
     * Copies through a 1024-byte buffer until read returns -1, writing only the bytesRead filled
     * each pass. It leaves both streams open for the caller to close.
     */
    public static void copyStream(InputStream input, OutputStream output) throws IOException {

        byte[] buffer = new byte[1024];
        int bytesRead;
        while ((bytesRead = input.read(buffer)) != -1) {
            output.write(buffer, 0, bytesRead);
        }
    }

    /**
     * With no cursor from the resolver, the URI's own path is returned. Otherwise, the path comes
     * from the DATA column of the first row.
     */
    private String getRealPathFromURI(Uri contentURI) {
        Cursor cursor = activity.getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) {
            return contentURI.getPath();
        } else {
            cursor.moveToFirst();
            int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
            return cursor.getString(idx);
        }
    }
}
