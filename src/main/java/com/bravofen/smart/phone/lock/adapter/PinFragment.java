/*
 * Drives the settings screen for a PIN that follows the clock or the calendar: three mode switches
 * pick a 12-hour time, 24-hour time or date PIN, and two more add the reverse and offset
 * modifiers. Each choice is written through DefaultAppLock, mirrored into static fields of
 * LockScreenReceiver, and put into effect by starting LockService and OverlayService or by
 * broadcasting a TIME_LOCK or DATE_LOCK action. The combo string tracks the active mode and
 * modifiers as the letters t, d, r and f, and it names both the one-time note flags kept in
 * DBAdapter and the string resources those notes display. onCreateView restores state with getData
 * before registerEvents attaches any listener, then starts in-app billing to decide whether a
 * banner ad is loaded.
 */
package com.bravofen.smart.phone.lock.adapter;

import android.annotation.TargetApi;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.Switch;
import android.widget.TableLayout;
import android.widget.TextView;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.bravofen.inappbilling.util.IabHelper;
import com.bravofen.inappbilling.util.IabResult;
import com.bravofen.inappbilling.util.Inventory;
import com.bravofen.inappbilling.util.Purchase;
import com.bravofen.passcode.service_and_views.OverlayService;
import com.bravofen.smart.phone.lock.LockService;
import com.bravofen.smart.phone.lock.R;
import com.bravofen.smart.phone.lock.analytics.GoogleAnalyticsService;
import com.bravofen.smart.phone.lock.database.DBAdapter;
import com.bravofen.smart.phone.lock.ui.DateTimePicker;

import java.util.Calendar;

import org.wordpress.passcodelock.DefaultAppLock;

import receiver.LockScreenReceiver;

public class PinFragment extends Fragment {

	/**
	 * Static, so every instance of this fragment shares it; onCreateView replaces it each time a
	 * view is built, and all handlers read it from here.
	 */
	private static DefaultAppLock appLock;
	/**
	 * Created once per fragment instance and kept when the view is rebuilt.
	 */
	private DBAdapter dbAdapter = null;
	private Switch time12StatusSwitch, time24StatusSwitch;
	private Switch reversePINSwitch, offsetPINSwitch;
	private Switch dateStatusSwitch;
	private Context activityContext;
	private TextView time12StatusTextView, time24StatusTextView, modifiersTextView;
	private TextView dateStatusTextView;
	/**
	 * Mode letter (t or d) followed by the modifier letters r and f in the order updateCombo
	 * keeps, for example tr or drf; empty when no smart PIN is active.
	 */
	private String combo = "";
	/**
	 * Note key built by the offset switch handler; kept in a field because the note's OK handler
	 * reads it only when clicked.
	 */
	private String tempCombo =""; 
	private TableLayout modifierstableLayout;
	private View separatorView;
	private String TAG = "PINFragment";
	
	private DateTimePicker mDateTimePicker;
	RelativeLayout mDateTimeDialogView;
	private IabHelper mHelper;
	/**
	 * Assigned in onCreateView after startSetup is called and read by the setup callback when it
	 * runs.
	 */
	private IabHelper.QueryInventoryFinishedListener mGotInventoryListener;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		Log.d(TAG, "start onCreate()");
		
		final View rootView = inflater.inflate(R.layout.activity_pin,
				container, false);

		// Rebuilt on every view creation and stored in the static field used by all handlers.
		appLock = new DefaultAppLock(getActivity().getApplication());
		activityContext = this.getActivity();
		if (dbAdapter == null) {
			dbAdapter = new DBAdapter(this.getActivity());
		}
		time12StatusSwitch = (Switch) rootView
				.findViewById(R.id.time12StatusSwitch);
		time24StatusSwitch = (Switch) rootView
				.findViewById(R.id.time24StatusSwitch);
		
		reversePINSwitch = (Switch) rootView.findViewById(R.id.reversePINSwitch);
		offsetPINSwitch = (Switch) rootView
				.findViewById(R.id.offsetPINSwitch);
		
		dateStatusSwitch = (Switch) rootView
				.findViewById(R.id.dateStatusSwitch);
		
		time12StatusTextView = (TextView) rootView.findViewById(R.id.time12StatusTextView);
		time24StatusTextView = (TextView) rootView.findViewById(R.id.time24StatusTextView);
		dateStatusTextView = (TextView) rootView.findViewById(R.id.dateStatusTextView);
		modifiersTextView =  (TextView) rootView.findViewById(R.id.modifiersTextView);
		
		separatorView = rootView.findViewById(R.id.separator2);
		modifierstableLayout = (TableLayout)  rootView.findViewById(R.id.tableLayout2);
		
		// getData runs before registerEvents so the setChecked calls it makes reach no listener;
		// in the other order, restoring a switch would rerun its enable path, resetting the PIN
		// and opening dialogs.
		getData();		
		registerEvents();
		
		// smartStatus was just loaded by getData; a non-empty mode means a lock is configured, so
		// both services are started again, otherwise the modifier section is hidden.
		if(!LockScreenReceiver.smartStatus.equals(""))
		{
			getActivity().startService(new Intent(getActivity().getApplicationContext(), LockService.class));
			getActivity().startService(new Intent(getActivity().getApplicationContext(), OverlayService.class));
		}
		else
		{
			setVisiblity(View.GONE);
		}		
		
		Log.d(TAG, "end onCreate()");
		
		GoogleAnalyticsService.sendAnaltyics(getActivity(), TAG);
		
		// App-specific public key used to verify purchase signatures
        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        
        // Create the helper, passing it our context and the public key to verify signatures with
        mHelper = new IabHelper(getActivity(), base64EncodedPublicKey);

        // Start setup. This is asynchronous and the specified listener
        // will be called once setup completes.
		try {
			// The callback reads mGotInventoryListener at the moment setup finishes, not when this
			// listener object is created.
			mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
				public void onIabSetupFinished(IabResult result) {
					Log.d(TAG, "Setup finished.");

					if (!result.isSuccess()) {
						Log.d(TAG, "Problem setting up in-app billing: "
								+ result);
						return;
					} 
					else {
						// IAB is set up, query the owned items
						if (mHelper != null) {
							Log.d(TAG, "Setup successful. Querying inventory.");
							mHelper.queryInventoryAsync(mGotInventoryListener);
						}
					}
				}
			});
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		// Listener that's called when we finish querying the items and subscriptions we own
        mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                Log.d(TAG, "Query inventory finished.");
                // onDestroy nulls mHelper, so a query that finishes after the fragment is gone
                // stops here.
                if(mHelper == null )
                	return;

                // Is it a failure?
                if (result.isFailure()) {
                	Log.d(TAG, "Failed to query inventory: " + result);
                    return;
                }
                else{
                	Log.d(TAG, "Query inventory was successful.");
                	// The banner is requested only when the inventory holds no purchase of this
                	// product; owning it leaves the ad view without a request.
                	Purchase premiumPurchase = inventory.getPurchase("bravofen_removeads");
                	if(premiumPurchase != null) {
                		Log.d(TAG, "Premeium version is bought");
                	}
                	else {
                		Log.d(TAG, "Ad supported version");
                		AdView adView = (AdView) rootView.findViewById(R.id.adView);

						// Request for Ads
						AdRequest adRequest = new AdRequest.Builder()

								// Add a test device to show Test Ads
								.addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
								.addTestDevice("96A2BF36EDEE90F18893F793E3DA987F")
								.addTestDevice("3BF04B41E3507D629117D93BC33BF527")
								.addTestDevice("C745969FE442E0C07CB444BF5186376C")
								.build();

						// Load ads into Banner Ads
						adView.loadAd(adRequest);
                	}
                }
            }
        };

		return rootView;
	}
	
	private void registerEvents()
	{
		Log.d(TAG, "start registerEvents()");
		// Turning this switch on makes the 12-hour time PIN the active mode; turning it off tears
		// the lock down only when neither other mode switch is still on.
		time12StatusSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {
				if (isChecked) {
					Calendar cal = Calendar.getInstance();
					// Calendar.HOUR runs from 0 to 11, so noon and midnight both read as 0.
					int hour = cal.get(Calendar.HOUR);
					int minute = cal.get(Calendar.MINUTE);
					// Two digits each for hour and minute, so 3:07 gives 0307.
					String password = String.format("%02d", hour)+String.format("%02d", minute);
					Log.d(TAG, "PIN enabled"+password);
					
					// Maps hour 0 to 12 as on a 12-hour clock face: at 12:05 the value 0005
					// becomes 1205. Only the first two characters are replaced, so the minutes
					// stay.
					if(password.startsWith("00"))
					{
						password = "12"+ password.substring(2);
					}
					// Set default password
					try {
						appLock.setPassword(password);
					} catch (Exception ex) {						
					}					
					
					time12StatusTextView.setText("is ON");					
					setVisiblity(View.VISIBLE);
					
					activityContext.startService(new Intent(activityContext,
							LockService.class));
					
					appLock.setLockStatus("time12");
					LockScreenReceiver.smartStatus = "time12";					
					
					// Unchecking the other mode switches fires their off branches only if they
					// were on; those remove their letter from combo but skip teardown because this
					// switch is already checked. updateCombo runs afterwards, so with time24
					// previously on, combo tr becomes r, then rt, which is reordered to tr.
					time24StatusSwitch.setChecked(false);
					dateStatusSwitch.setChecked(false);
					updateCombo("t", isChecked);
					// Shows the note for the new combination, and its OK button then checks the
					// overlay permission.
					showDialog(combo);
				} else {
					time12StatusTextView.setText("is OFF");
					updateCombo("t", isChecked);
					
					// Teardown happens only when no mode remains; when another mode switch is the
					// one turning on, it is already checked here and the lock keeps running.
					if(!dateStatusSwitch.isChecked() && !time24StatusSwitch.isChecked())
					{
						appLock.setLockStatus("");
						LockScreenReceiver.smartStatus = "";
						
						Intent servicePersistingintent = new Intent(activityContext, LockService.class);
					    // alarm.cancel removes only alarms whose PendingIntent has the same
					    // request code and an equivalent intent, so 3000 and the service class
					    // must match the intent the alarm was set with; extras are not part of
					    // that comparison.
					    PendingIntent pintent = PendingIntent.getService(activityContext, 3000, servicePersistingintent, 0);
					    AlarmManager alarm = (AlarmManager)activityContext.getSystemService(Context.ALARM_SERVICE);
					    alarm.cancel(pintent);					
						activityContext.stopService(new Intent(activityContext,
								LockService.class));
						
						
						// Stop overlay service
						servicePersistingintent = new Intent(activityContext, OverlayService.class);
						servicePersistingintent.putExtra("ServiceRestartInAlarm", true);
					    pintent = PendingIntent.getService(activityContext, 3000, servicePersistingintent, 0);
					    alarm = (AlarmManager)activityContext.getSystemService(Context.ALARM_SERVICE);
					    alarm.cancel(pintent);					
						activityContext.stopService(new Intent(activityContext,
								OverlayService.class));
						LockService.stopService = true;
						// These setChecked calls reach the modifier listeners while smartStatus is
						// already empty, so those listeners do nothing on false; the stored flags
						// are cleared directly below instead.
						reversePINSwitch.setChecked(false);
						offsetPINSwitch.setChecked(false);
						setVisiblity(View.GONE);
						
						appLock.setData("isReverse", false);
						appLock.setData("isOffset", false);
						
						LockScreenReceiver.isReverse = false;
						LockScreenReceiver.isOffset = false;
						
						// Cleared outright so no modifier letters remain once no mode is active.
						combo ="";
					}
				}
				Log.d(TAG, "status1"+LockScreenReceiver.smartStatus);
			}
		});

		// Same flow as the 12-hour switch, but the hour of day runs 0 to 23 with no remapping, so
		// 15:07 gives 1507, and OverlayService is started here as well.
		time24StatusSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					Calendar cal = Calendar.getInstance();
					int hour = cal.get(Calendar.HOUR_OF_DAY);
					int minute = cal.get(Calendar.MINUTE);
					String password = String.format("%02d", hour)+String.format("%02d", minute);
					Log.d(TAG, "PIN enabled"+password);
					
					// Set default password
					try {
						appLock.setPassword(password);
					} catch (Exception ex) {}
					
					time24StatusTextView.setText("is ON");
					setVisiblity(View.VISIBLE);
					
					activityContext.startService(new Intent(activityContext,
							LockService.class));
					
					activityContext.startService(new Intent(activityContext,
							OverlayService.class));
					
					appLock.setLockStatus("time24");
					LockScreenReceiver.smartStatus = "time24";

					time12StatusSwitch.setChecked(false);
					dateStatusSwitch.setChecked(false);
					updateCombo("t", isChecked);

					showDialog(combo);
				} 
				else {					
					time24StatusTextView.setText("is OFF");
					updateCombo("t", isChecked);

					if(!dateStatusSwitch.isChecked() && !time12StatusSwitch.isChecked())
					{
						appLock.setLockStatus("");
						LockScreenReceiver.smartStatus = "";
						
						Intent servicePersistingintent = new Intent(activityContext, LockService.class);
					    PendingIntent pintent = PendingIntent.getService(activityContext, 3000, servicePersistingintent, 0);
					    AlarmManager alarm = (AlarmManager)activityContext.getSystemService(Context.ALARM_SERVICE);
					    alarm.cancel(pintent);					
						activityContext.stopService(new Intent(activityContext,
								LockService.class));					
						
						// Stop overlay service
						servicePersistingintent = new Intent(activityContext, OverlayService.class);
						servicePersistingintent.putExtra("ServiceRestartInAlarm", true);
					    pintent = PendingIntent.getService(activityContext, 3000, servicePersistingintent, 0);
					    alarm = (AlarmManager)activityContext.getSystemService(Context.ALARM_SERVICE);
					    alarm.cancel(pintent);					
						activityContext.stopService(new Intent(activityContext,
								OverlayService.class));
						LockService.stopService = true;
						reversePINSwitch.setChecked(false);
						offsetPINSwitch.setChecked(false);
						setVisiblity(View.GONE);
						
						appLock.setData("isReverse", false);
						appLock.setData("isOffset", false);
						
						LockScreenReceiver.isReverse = false;
						LockScreenReceiver.isOffset = false;
						
						combo ="";
					}
				}
				Log.d(TAG, "status1"+LockScreenReceiver.smartStatus);
			}
		});

		// Acts only while a mode is active: stores the reverse flag, mirrors it into
		// LockScreenReceiver and broadcasts TIME_LOCK for either time mode or DATE_LOCK for the
		// date mode.
		reversePINSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				
				Log.d(TAG, "Reverse pin onCheckedChanged()" +LockScreenReceiver.smartStatus);
			
				if(!LockScreenReceiver.smartStatus.equals(""))
				{					
					appLock.setData("isReverse", isChecked);
					LockScreenReceiver.isReverse = isChecked;
					
					Intent intent = new Intent();
					if(LockScreenReceiver.smartStatus.equals("time12") || LockScreenReceiver.smartStatus.equals("time24"))
					{
						intent.setAction("com.bravofen.smart.phone.lock.TIME_LOCK");	
					}
					else if(LockScreenReceiver.smartStatus.equals("date"))
					{
						intent.setAction("com.bravofen.smart.phone.lock.DATE_LOCK");	
					}
					
					activityContext.sendBroadcast(intent);
					
					updateCombo("r", isChecked);

					// The note is shown only on enabling; disabling just removes r from combo.
					if(isChecked)
						showDialog(combo);
				}
				else
				{
					// A check made while no mode is active is undone at once; that
					// setChecked(false) reenters this listener with false and does nothing.
					if(isChecked)
					{
						reversePINSwitch.setChecked(false);
						new AlertDialog.Builder(activityContext)
					    .setTitle("Smart PIN is OFF")
					    .setMessage("Please switch ON Smart PIN.")					     
					    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
					        public void onClick(DialogInterface dialog, int which) { 
					        	dialog.dismiss();
					        }
					     })		     
					    .show();
					}
				}
				
			}
		});
			
		// Enabling does not store the offset here: it may first show the note for the combination
		// with f, then opens showOffsetDialog, which stores the value and flag. Disabling clears
		// the flag, broadcasts and drops f at once.
		offsetPINSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				if(!LockScreenReceiver.smartStatus.equals(""))
				{
					if (isChecked) {
						
						// Key is combo plus f, so t gives tf and tr gives trf; a combo already
						// ending in f is used unchanged.
						if(!combo.endsWith("f"))
							tempCombo =combo+"f"; 
						else
							tempCombo = combo;
						
						// The note appears only when dbAdapter.get returns true; the OK handler
						// stores false under the same key when the checkbox is ticked.
						final boolean comboStatus = dbAdapter.get(tempCombo,
								true);
						
						if (comboStatus) {
							final AlertDialog.Builder builder = new AlertDialog.Builder(activityContext);
							LayoutInflater inflater = LayoutInflater.from(activityContext);
							View checkboxLayout = inflater.inflate(
									R.layout.checkbox, null);
							final CheckBox dontShowAgain = (CheckBox) checkboxLayout
									.findViewById(R.id.skip);									
							builder.setView(checkboxLayout);
							builder.setTitle("Note");
							
							// The key doubles as a string resource name, looked up by name among
							// this package's string resources.
							int resourceID = getResources().getIdentifier(tempCombo, "string", activityContext.getPackageName());
							
							builder.setMessage(resourceID);									
							builder.setPositiveButton("OK",
								new DialogInterface.OnClickListener() {
									@Override
									public void onClick(DialogInterface dialog, int which) {
										boolean checkBoxResult = true;
										if (dontShowAgain.isChecked()) {
											checkBoxResult = false;
										}
	
										dbAdapter.put(tempCombo, checkBoxResult);
										
										// The offset picker opens only after the note is dismissed
										// with OK.
										showOffsetDialog(isChecked);
									}
								});									
								
								builder.show();
							}
							else
							{
								showOffsetDialog(isChecked);
							}	
						}
						else
						{
							appLock.setData("isOffset", false);
							LockScreenReceiver.isOffset = false;
							
							Intent intent = new Intent();
							if(LockScreenReceiver.smartStatus.equals("time12") || LockScreenReceiver.smartStatus.equals("time24"))
							{
								intent.setAction("com.bravofen.smart.phone.lock.TIME_LOCK");	
							}
							else if(LockScreenReceiver.smartStatus.equals("date"))
							{
								intent.setAction("com.bravofen.smart.phone.lock.DATE_LOCK");	
							}
							
							activityContext.sendBroadcast(intent);
							
							updateCombo("f", isChecked);
						}
					}		
					else
					{
						if(isChecked)
						{
							offsetPINSwitch.setChecked(false);
							new AlertDialog.Builder(activityContext)
						    .setTitle("Smart PIN is OFF")
						    .setMessage("Please switch ON Smart PIN.")					     
						    .setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
						        public void onClick(DialogInterface dialog, int which) { 
						        	dialog.dismiss();
						        }
						     })		     
						    .show();
						}
					}
							
				}
		});
		
		// Turning the date mode on builds a six-digit PIN from day, month and year, then follows
		// the same start-up and teardown pattern as the time switches.
		dateStatusSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if (isChecked) {
					
					Calendar cal = Calendar.getInstance();
					int date = cal.get(Calendar.DATE);
					// Calendar.MONTH counts from 0, so adding 1 gives 1 to 12.
					int month = cal.get(Calendar.MONTH)+1;
					int year = cal.get(Calendar.YEAR);
				
					String result="";
					String temp="";
					

					String year1 = String.valueOf(year);
					// substring(2) drops the first two characters, leaving the last two digits of
					// a four-digit year.
					String lastTwoChar = year1.substring(2);			

					temp = String.format("%02d", date)+ String.format("%02d", month);							
					// Day 7 in month 11 gives 0711, and the two year digits are appended to make
					// six characters.
					result = temp+lastTwoChar;

					// Set default password
					try {
						appLock.setPassword(result);
					} catch (Exception ex) {						
					}
					
					Log.d(TAG, "PIN enabled:"+result);
					
					dateStatusTextView.setText("is ON");					
					setVisiblity(View.VISIBLE);
										
					activityContext.startService(new Intent(activityContext,
							LockService.class));
					
					activityContext.startService(new Intent(activityContext,
							OverlayService.class));
					
					appLock.setLockStatus("date");
					LockScreenReceiver.smartStatus = "date";
					
					// Unchecking the time switches runs their off branches, which remove t from
					// combo before d is added: combo tr becomes r, then rd, which updateCombo
					// reorders to dr.
					time12StatusSwitch.setChecked(false);
					time24StatusSwitch.setChecked(false);
					
					Intent intent = new Intent();
					// Of the three mode switches only this one broadcasts when it turns on.
					intent.setAction("com.bravofen.smart.phone.lock.DATE_LOCK");
					activityContext.sendBroadcast(intent);
					
					updateCombo("d", isChecked);
					
					showDialog(combo);
				} else {
					
					dateStatusTextView.setText("is OFF");
					updateCombo("d", isChecked);

					// Teardown only when neither time switch is checked, which is the case unless
					// one of them is the switch turning on.
					if(!time12StatusSwitch.isChecked() && !time24StatusSwitch.isChecked())
					{
						appLock.setLockStatus("");
						LockScreenReceiver.smartStatus = "";
						
						Intent servicePersistingintent = new Intent(activityContext, LockService.class);
					    PendingIntent pintent = PendingIntent.getService(activityContext, 3000, servicePersistingintent, 0);
					    AlarmManager alarm = (AlarmManager)activityContext.getSystemService(Context.ALARM_SERVICE);
					    alarm.cancel(pintent);					
						activityContext.stopService(new Intent(activityContext,
								LockService.class));
						
						
						// Stop overlay service
						servicePersistingintent = new Intent(activityContext, OverlayService.class);
						servicePersistingintent.putExtra("ServiceRestartInAlarm", true);
					    pintent = PendingIntent.getService(activityContext, 3000, servicePersistingintent, 0);
					    alarm = (AlarmManager)activityContext.getSystemService(Context.ALARM_SERVICE);
					    alarm.cancel(pintent);					
						activityContext.stopService(new Intent(activityContext,
								OverlayService.class));
						LockService.stopService = true;
						reversePINSwitch.setChecked(false);
						offsetPINSwitch.setChecked(false);
						setVisiblity(View.GONE);
						
						appLock.setData("isReverse", false);
						appLock.setData("isOffset", false);
						
						LockScreenReceiver.isReverse = false;
						LockScreenReceiver.isOffset = false;
						
						combo ="";
					}
				}

			}
		});
		
		Log.d(TAG, "end registerEvents()");

	}
	
	/**
	 * Opens a picker preset from the stored offset. Set stores the chosen sign and amount, or
	 * turns the offset off when the amount is zero; Cancel keeps an offset that was already active
	 * and otherwise unchecks the switch that opened the dialog.
	 */
	private void showOffsetDialog(boolean isChecked)
	{
		// The stored offset needs at least one character: its first is the sign passed to setPlus
		// and the rest the amount passed to setOffset; an empty value makes substring throw.
		final String currentOffset = appLock.getOffset();
		Log.d(TAG, "currentOffset: "+currentOffset );
		// Final copy so the Cancel handler can read it.
		final boolean tempIsChecked = isChecked;
		
		mDateTimeDialogView = (RelativeLayout) ((LayoutInflater) activityContext
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(
				R.layout.date_time_dialog, null);
		mDateTimePicker = (DateTimePicker) mDateTimeDialogView
				.findViewById(R.id.DateTimePicker);
		final Dialog mDateTimeDialog = new Dialog(activityContext);
		mDateTimeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		mDateTimeDialog.setContentView(mDateTimeDialogView);
		
		mDateTimePicker.setPlus(currentOffset.substring(0,1));
		mDateTimePicker.setOffset(currentOffset.substring(1));		
		
		((Button) mDateTimeDialogView.findViewById(R.id.SetDateTime))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDateTimePicker.clearFocus();
						// Stored in the same layout that is split apart when the dialog opens: the
						// sign followed by the amount.
						String result_string = mDateTimePicker.getPlus()
								+ mDateTimePicker.getOffset();
						Log.d(TAG, result_string);
						mDateTimeDialog.dismiss();
						
						// Zero counts as no offset, so the switch and stored flag are turned off
						// and f is dropped from combo; the stored offset string is left as it was.
						if(mDateTimePicker.getOffset() == 0)
						{
							offsetPINSwitch.setChecked(false);					
							
							appLock.setData("isOffset", false);
							LockScreenReceiver.isOffset = false;
							
							updateCombo("f", LockScreenReceiver.isOffset);
						}
						else
						{
							// Only a nonzero amount replaces the stored offset.
							appLock.setOffset(result_string);							
							appLock.setData("isOffset", true);
							LockScreenReceiver.isOffset = true;
							
							// On the enabling path this is where f joins combo, so tr becomes trf.
							updateCombo("f", LockScreenReceiver.isOffset);
							
							Log.d(TAG, "sending DATE_LOCK offset");														
						}
						
						// The action follows the active mode: TIME_LOCK for either time mode,
						// DATE_LOCK for the date mode.
						Intent intent = new Intent();
						
						if(LockScreenReceiver.smartStatus.equals("time12") || LockScreenReceiver.smartStatus.equals("time24"))
						{
							intent.setAction("com.bravofen.smart.phone.lock.TIME_LOCK");
						}
						else if(LockScreenReceiver.smartStatus.equals("date"))
						{
							intent.setAction("com.bravofen.smart.phone.lock.DATE_LOCK");								
						}
						
						activityContext.sendBroadcast(intent);
					
					}
				});

		((Button) mDateTimeDialogView.findViewById(R.id.CancelDialog))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mDateTimeDialog.cancel();
						
						// Whether an offset was active before the dialog decides the outcome: if
						// so, cancelling keeps it and rebroadcasts; if not, the switch is
						// unchecked to match the unchanged stored state.
						if(LockScreenReceiver.isOffset)
						{
							Intent intent = new Intent();
							
							if(LockScreenReceiver.smartStatus.equals("time12") || LockScreenReceiver.smartStatus.equals("time24"))
							{
								intent.setAction("com.bravofen.smart.phone.lock.TIME_LOCK");
							}
							else if(LockScreenReceiver.smartStatus.equals("date"))
							{
								Log.d(TAG, "sending DATE_LOCK offset");								
								intent.setAction("com.bravofen.smart.phone.lock.DATE_LOCK");								
							}
							
							activityContext.sendBroadcast(intent);
							updateCombo("f", tempIsChecked);
						}
						else
						{
							Log.d(TAG, "in1");
							offsetPINSwitch.setChecked(false);
						}						
					}
				});

		((Button) mDateTimeDialogView.findViewById(R.id.ResetDateTime))
				.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Acts on the picker only; nothing is stored until Set is pressed.
						mDateTimePicker.initData();
					}
				});

		mDateTimeDialog.show();
		
	}
	
	@Override
	public void onDestroy() {
		// Listeners are detached first so state changes on these views from here on run none of
		// the enable or disable handlers.
		time12StatusSwitch.setOnCheckedChangeListener(null);
		time24StatusSwitch.setOnCheckedChangeListener(null);
		reversePINSwitch.setOnCheckedChangeListener(null);
		offsetPINSwitch.setOnCheckedChangeListener(null);
		dateStatusSwitch.setOnCheckedChangeListener(null);
		super.onDestroy();
		// The inventory callback checks for this null to stop.
		if (mHelper != null) mHelper.dispose();
		mHelper = null;
	}
	
	/**
	 * Shows or hides the modifiers heading, separator and table together; flag is a View
	 * visibility constant such as VISIBLE or GONE.
	 */
	private void setVisiblity(int flag)
	{
		Log.d(TAG, "start setVisiblity()");
		
		modifiersTextView.setVisibility(flag);
		separatorView.setVisibility(flag);
		modifierstableLayout.setVisibility(flag);
	
		Log.d(TAG, "end setVisiblity()");
	}
	
	/**
	 * Appends the letter when status is true, even if a copy is already present, or removes its
	 * first occurrence when false; then reorders two- and three-letter results into the names used
	 * as keys. Example: tf plus r gives tfr, which matches [trf]* and becomes trf; removing r from
	 * trf gives tf.
	 */
	private void updateCombo(String letter, boolean status) {
		
		Log.d(TAG, "start updateCombo()");
		if (status) {
			combo +=letter;							
		}
		else {
			if(combo.contains(letter))
			{
				StringBuilder comboBuilder = new StringBuilder(combo); 
				comboBuilder.deleteCharAt(comboBuilder.indexOf(letter));
				combo = comboBuilder.toString();				
			}
		}

		// Normalise the letter order so it matches the string resource names
		if(combo.length()==2){
			if(combo.matches("[tr]*")){
				combo = "tr";
			}
			else if(combo.matches("[tf]*")){
				combo = "tf";
			}
			else if(combo.matches("[dr]*")){
				combo = "dr";
			}
			else if(combo.matches("[df]*")){
				combo = "df";
			}
		}
		else if(combo.length()==3){
			if(combo.matches("[trf]*")){
				combo = "trf";
			}
			else if(combo.matches("[drf]*")){
				combo = "drf";
			}
		}	

		Log.d(TAG, "updateCombo() " + combo);
		
		Log.d(TAG, "end updateCombo()");
	}
	
	/**
	 * Shows the note for a combination whose name is also a string resource; ticking the checkbox
	 * stores false under that key. After OK the overlay permission is checked, so when
	 * dbAdapter.get returns false neither the note nor the permission check happens.
	 */
	private void showDialog(String combo)
	{
		Log.d(TAG, "start showDialog()");
		
		final boolean comboStatus = dbAdapter.get(combo,
				true);
		
		if (comboStatus) {
			// Final copy captured by the OK handler; the parameter shadows the combo field, and
			// the copy keeps the value passed in.
			final String combo1=combo;		
			final AlertDialog.Builder adb = new AlertDialog.Builder(activityContext);
			LayoutInflater adbInflater =  LayoutInflater.from(activityContext);
			View checkboxLayout = adbInflater.inflate(R.layout.checkbox, null);
			final CheckBox dontShowAgain = (CheckBox) checkboxLayout.findViewById(R.id.skip);
	
			adb.setView(checkboxLayout);
			adb.setTitle("Note");
			
			int resourceID = getResources().getIdentifier(combo, "string", activityContext.getPackageName());
			
			adb.setMessage(resourceID);				
			adb.setPositiveButton("OK", new DialogInterface.OnClickListener() {
				public void onClick(DialogInterface dialog, int which) {
					boolean checkBoxResult = true;			
					if(dontShowAgain.isChecked())
						checkBoxResult = false;
					
					dbAdapter.put(combo1,checkBoxResult);
					checkDrawOverlayPermission();
				}
			});
			adb.show();
			
		}
		
		Log.d(TAG, "end showDialog()");
	}
	
	/**
	 * Rebuilds switch states, labels, section visibility and combo from DefaultAppLock and copies
	 * the stored flags into LockScreenReceiver's static fields. combo is cleared and rebuilt mode
	 * letter first, then r, then f: time24 with both modifiers gives t, tr, then trf.
	 */
	private void getData()
	{
		Log.d(TAG, "start getData()");
		
		LockScreenReceiver.isReverse = appLock.getReverstStatus();
		LockScreenReceiver.isOffset = appLock.getOffsetStatus();
		
		LockScreenReceiver.smartStatus = appLock.getLockStatus();
		Log.d(TAG, LockScreenReceiver.smartStatus + " is ON");
		
		combo = "";
		
		if (LockScreenReceiver.smartStatus.equals("time12")) {
			time12StatusSwitch.setChecked(true);
			time12StatusTextView.setText("is ON");
			dateStatusTextView.setText("is OFF");
			
			dateStatusSwitch.setChecked(false);
			updateCombo("t", true);
			setVisiblity(View.VISIBLE);
		} 
		else if(LockScreenReceiver.smartStatus.equals("time24"))
		{
			time24StatusSwitch.setChecked(true);
			time24StatusTextView.setText("is ON");
			dateStatusTextView.setText("is OFF");

			dateStatusSwitch.setChecked(false);
			updateCombo("t", true);
			setVisiblity(View.VISIBLE);
		}
		else if(LockScreenReceiver.smartStatus.equals("date"))
		{
			updateCombo("d", true);

			dateStatusSwitch.setChecked(true);
			
			dateStatusTextView.setText("is ON");
			time12StatusTextView.setText("is OFF");
			time24StatusTextView.setText("is OFF");
			
			time12StatusSwitch.setChecked(false);
			time24StatusSwitch.setChecked(false);
			setVisiblity(View.VISIBLE);
		}
		else {
			// Any mode other than the three known ones, including empty, hides the modifier
			// section.
			setVisiblity(View.GONE);
		}

		if (LockScreenReceiver.isReverse) {
			updateCombo("r", true);
		}
		if (LockScreenReceiver.isOffset) {
			updateCombo("f", true);
		}
		
		// No listener is attached yet, so these calls only set the switches.
		offsetPINSwitch.setChecked(LockScreenReceiver.isOffset);
		reversePINSwitch.setChecked(LockScreenReceiver.isReverse);
		
		Log.d(TAG, "end getData()");
	}

	/**
	 * Asks only on API 23 and above, where drawing over other apps needs a grant from the user; on
	 * older versions it does nothing.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	public void checkDrawOverlayPermission() {
		/** check if we already  have permission to draw over other apps */
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			try {
				// The request dialog appears only while the app lacks the permission.
				if (!Settings.canDrawOverlays(getActivity().getApplicationContext())) {
					showOverlayPermissionRequestDialog();
				}
			} catch (ActivityNotFoundException ANF) {
				ANF.printStackTrace();
			}
		}
	}

	private void showOverlayPermissionRequestDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle("One Last Step!").setMessage("Smart Phone Lock app needs Draw Over Other Apps to show lock screen properly. Please enable Draw Over Other apps permission in the next screen").setPositiveButton("Ok", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				// Then request permission
				Intent intent = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:" + getActivity().getPackageName()));
				// NEW_TASK lets the settings screen start as its own task; CLEAR_TOP removes
				// activities above an existing instance of it.
				intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
				try {
					PinFragment.this.startActivity(intent);
				} catch (ActivityNotFoundException ANF) {
					ANF.printStackTrace();
				}
			}
		}).show();
	}
}
