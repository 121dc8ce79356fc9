/*
 * Decides when to show the lock overlay by reacting to system broadcasts and to the app's own
 * call, time and date actions. Each call reloads the delay, Can_Lock_Now and swipe settings from
 * DBAdapter and the lock status from DefaultAppLock. Package replace or boot with a stored lock
 * status starts LockService, and boot also shows the overlay unless a call is active. Everything
 * else runs only while LockService.isServiceRunning: call actions set
 * DetectCallsReceiver.isOnCall, screen off schedules a delayed lock, screen on cancels it and
 * locks only if Can_Lock_Now was stored, and time or date actions call setTime or setDate.
 */
package receiver;

import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.dravano.stack.call.receiver.DetectCallsReceiver;
import com.bravofen.passcode.service_and_views.OverlayService;
import com.bravofen.passcode.service_and_views.PasscodeView;
import com.bravofen.smart.phone.lock.LockService;
import com.bravofen.smart.phone.lock.database.DBAdapter;

import org.wordpress.passcodelock.AlarmDetectionService;
import org.wordpress.passcodelock.DefaultAppLock;

public class LockScreenReceiver extends BroadcastReceiver {
    private String TAG = LockScreenReceiver.class.getSimpleName();
    private DBAdapter dbAdapter = null;

    /**
     * These static flags are overwritten from DefaultAppLock on every broadcast, so other classes
     * see the values of the last one received.
     */
    public static boolean isReverse = false;
    public static boolean isOffset = false;
    /**
     * Set true on screen on and false only when the delayed screen-off runnable runs.
     */
    public static boolean screenON = false;

    /**
     * An empty value means no lock is configured; "time12" and "time24" select setTime, and any
     * other value selects setDate.
     */
    public static String smartStatus = "";
    private DefaultAppLock appLock;
    private Context applicationContext;
    /**
     * delayHandler and delayRunnable are instance fields, so screen on cancels a pending lock only
     * when delayRunnable is non-null on this same receiver instance.
     */
    private Handler delayHandler;
    Runnable delayRunnable;
    /**
     * Milliseconds passed to postDelayed on screen off; the default 0 posts the lock with no
     * delay.
     */
    private int delayLockTime = 0;
    /**
     * Loaded from "Can_Lock_Now" with default false; the screen-off runnable sets it true and
     * stores it, and no code here sets it back to false.
     */
    public boolean canLockNow = false;

    @Override
    public void onReceive(final Context context, Intent intent) {

        Log.d(TAG, "start onReceive()");
        Log.d(TAG, "Action : " + intent.getAction());

        // The application context is what DefaultAppLock receives, cast to Application, and what
        // most services are started from.
        applicationContext = context.getApplicationContext();
        if (dbAdapter == null) {
            dbAdapter = new DBAdapter(applicationContext);
        }
        delayLockTime = dbAdapter.get("delay_lock", 0);
        Log.d(TAG, "DelayLockTime : " + delayLockTime);
        canLockNow = dbAdapter.get("Can_Lock_Now", false);

        appLock = new DefaultAppLock((Application) applicationContext);
        boolean swipeScreenStatus = dbAdapter.get("swipe_screen", false);
        smartStatus = appLock.getLockStatus();
        isReverse = appLock.getReverstStatus();
        isOffset = appLock.getOffsetStatus();
        Log.d(TAG, "Smart Status : " + smartStatus);
        Log.d(TAG, "isReverse : " + isReverse);
        Log.d(TAG, "isOffset : " + isOffset);

        // On Receiver for Package replace.
        if (intent.getAction().equals(Intent.ACTION_MY_PACKAGE_REPLACED)) {
            Log.d(TAG, "received ACTION_MY_PACKAGE_REPLACED");
            // LockService is restarted after an update only when a lock status has been saved.
            if (!smartStatus.equals("")) {
                Log.d(TAG, "received ACTION_MY_PACKAGE_REPLACED if");
                applicationContext.startService(new Intent(applicationContext, LockService.class));
            }
        }

        // On Receiver for Boot completed.
        if (intent.getAction().equals(Intent.ACTION_BOOT_COMPLETED)) {

            Log.d(TAG, "received ACTION_BOOT_COMPLETED");

            if (!smartStatus.equals("")) {

                Log.d(TAG, "received ACTION_BOOT_COMPLETED");
                applicationContext.startService(new Intent(applicationContext, LockService.class));
                // Refreshes the time- or date-based state on DefaultAppLock before the overlay is
                // requested.
                if (smartStatus.equals("time12") || smartStatus.equals("time24")) {
                    appLock.setTime(applicationContext);

                } else {
                    appLock.setDate(applicationContext);
                }

                Log.d(TAG, "isOnCall status : " + DetectCallsReceiver.isOnCall);
                // During a call the overlay is not shown; the receiver instead rebroadcasts
                // "Incoming_call_ringing" so the call state is reported again.
                if (!DetectCallsReceiver.isOnCall) {
                    Log.d(TAG, "isOnCall status inside Boot completed : " + DetectCallsReceiver.isOnCall);
                    Intent overlayServiceIntent = new Intent(context, OverlayService.class);
                    overlayServiceIntent.putExtra("ShowLockScreen", true);

                    if (swipeScreenStatus) {
                        overlayServiceIntent.putExtra("LockScreenType", "Swipe");
                    } else {
                        overlayServiceIntent.putExtra("LockScreenType", "Passcode");
                    }
                    context.startService(overlayServiceIntent);
                } else {
                    applicationContext.sendBroadcast(new Intent("Incoming_call_ringing"));
                }
            }
        }


        // Every branch below is skipped while LockService.isServiceRunning is false, including
        // screen, time and call actions.
        if (LockService.isServiceRunning) {
            // On Receiver for Incoming call ringing.
            if (intent.getAction().equals("Incoming_call_ringing")) {
                // Ringing only marks the call; an ended incoming call clears the flag and shows
                // the overlay, whereas an ended outgoing call only clears it.
                DetectCallsReceiver.isOnCall = true;
                Log.d(TAG, "in Incoming call received received. isOnCall  status : " + DetectCallsReceiver.isOnCall);
            }
            // On Receiver for Incoming call ended.
            else if (intent.getAction().equals("Incoming_call_ended")) {
                Log.d(TAG, "INCOMING_CALL_ENDED received in LockScreen receiver");
                DetectCallsReceiver.isOnCall = false;

                Intent overlayServiceIntent = new Intent(context, OverlayService.class);
                overlayServiceIntent.putExtra("ShowLockScreen", true);

                if (swipeScreenStatus) {
                    overlayServiceIntent.putExtra("LockScreenType", "Swipe");
                } else {
                    overlayServiceIntent.putExtra("LockScreenType", "Passcode");
                }
                context.startService(overlayServiceIntent);
                Log.d(TAG, "isOnCall status : " + DetectCallsReceiver.isOnCall);
            }
            // On Receiver for Out going call ringing.
            else if (intent.getAction().equals("Outgoing_call_ringing")) {
                DetectCallsReceiver.isOnCall = true;
                Log.d(TAG, "isOnCall status : " + DetectCallsReceiver.isOnCall);
            }
            //  On Receiver for Out going call ended.
            else if (intent.getAction().equals("Outgoing_call_ended")) {
                DetectCallsReceiver.isOnCall = false;
                Log.d(TAG, "isOnCall status : " + DetectCallsReceiver.isOnCall);
            }

            // On Receiver for Screen_Off.
            if (intent.getAction().equals(Intent.ACTION_SCREEN_OFF)) {

                Log.d(TAG, "received ACTION_SCREEN_OFF ");

                Log.d(TAG, "isOnCall status : " + DetectCallsReceiver.isOnCall);
                // A fresh Handler per screen off; the runnable is kept in delayRunnable so screen
                // on can cancel it.
                delayHandler = new Handler();
                Log.d(TAG, "Disable Lock called inside Screen Off");
                delayRunnable = new Runnable() {
                    @Override
                    public void run() {
                        Log.d(TAG, "Enable Lock called inside Delay Handler");
                        // Stores Can_Lock_Now so the next screen on, which reloads it from the
                        // database, shows the overlay.
                        canLockNow = true;
                        dbAdapter.put("Can_Lock_Now", true);
                        Log.d(TAG, "CanLock Now status : " + canLockNow);
                        Log.d(TAG, "isOnCall status inside Screen OFF : " + DetectCallsReceiver.isOnCall);
                        screenON = false;
                        // Resets the PasscodeView counters to 1, 0 and 1 each time the delayed
                        // lock fires.
                        PasscodeView.counter = 1;
                        PasscodeView.secondaryCounter = 0;
                        PasscodeView.defaultCounter = 1;
                        if (smartStatus.equals("time12") || smartStatus.equals("time24")) {
                            appLock.setTime(applicationContext);
                        } else {
                            appLock.setDate(applicationContext);
                        }
                        applicationContext.startService(new Intent(applicationContext, LockService.class));
                        // With an alarm ringing nothing is shown; with a call active the ringing
                        // broadcast is sent instead of the overlay.
                        if (!AlarmDetectionService.isAlarmRinging) {
                            if (!DetectCallsReceiver.isOnCall) {
                                Intent overlayServiceIntent = new Intent(applicationContext, OverlayService.class);
                                overlayServiceIntent.putExtra("ShowLockScreen", true);
                                overlayServiceIntent.putExtra("ScreenOff", true);

                                if (swipeScreenStatus) {
                                    overlayServiceIntent.putExtra("LockScreenType", "Swipe");
                                } else {
                                    overlayServiceIntent.putExtra("LockScreenType", "Passcode");
                                }
                                applicationContext.startService(overlayServiceIntent);
                            } else {
                                applicationContext.sendBroadcast(new Intent("Incoming_call_ringing"));
                            }
                        }
                    }
                };
                // Example: with delay_lock at 5000, the lock fires 5 seconds after screen off
                // unless a screen on on this instance cancels it first.
                delayHandler.postDelayed(delayRunnable, delayLockTime);
            }

            // On Receiver for Screen_On.
            else if (intent.getAction().equals(Intent.ACTION_SCREEN_ON)) {
                screenON = true;
                // Cancels a delayed lock still pending, so turning the screen back on within the
                // delay does not lock.
                if (delayRunnable != null) delayHandler.removeCallbacks(delayRunnable);
                Log.d(TAG, "Enable Lock called inside Screen On");

                Log.d(TAG, "received ACTION_SCREEN_ON");

                Log.d(TAG, "smartStatus" + smartStatus);
                if (smartStatus.equals("time12") || smartStatus.equals("time24")) {
                    appLock.setTime(applicationContext);
                } else {
                    appLock.setDate(applicationContext);
                }
                applicationContext.startService(new Intent(applicationContext, LockService.class));

                Log.d(TAG, "isOnCall status : " + DetectCallsReceiver.isOnCall);
                if (!AlarmDetectionService.isAlarmRinging) {

                    if (!DetectCallsReceiver.isOnCall) {
                        Log.d(TAG, "isOnCall status inside Screen ON : " + DetectCallsReceiver.isOnCall);
                        Log.d(TAG, "CanLockNow status : " + canLockNow);
                        // canLockNow was read from the database at the start of this call, so the
                        // overlay appears only after a screen-off runnable has already run.
                        if (canLockNow) {
                            if (smartStatus.equals("time12") || smartStatus.equals("time24")) {
                                intent.setAction("com.bravofen.smart.phone.lock.TIME_LOCK");
                            } else if (smartStatus.equals("date")) {
                                intent.setAction("com.bravofen.smart.phone.lock.DATE_LOCK");
                            }

                            Intent overlayServiceIntent = new Intent(context, OverlayService.class);
                            overlayServiceIntent.putExtra("ShowLockScreen", true);
                            // ScreenOff false here, true in the screen-off runnable, lets
                            // OverlayService tell the two paths apart.
                            overlayServiceIntent.putExtra("ScreenOff", false);

                            if (swipeScreenStatus) {
                                overlayServiceIntent.putExtra("LockScreenType", "Swipe");
                            } else {
                                overlayServiceIntent.putExtra("LockScreenType", "Passcode");
                            }
                            context.startService(overlayServiceIntent);

                        } else {
                            Log.d(TAG, "Disable Lock called inside Screen ON");
                        }
                    } else {
                        applicationContext.sendBroadcast(new Intent("Incoming_call_ringing"));
                    }
                }
            }


            // On Receiver for time changes.
            else if (intent.getAction().equals(Intent.ACTION_TIME_TICK)
                    || intent.getAction().equals(Intent.ACTION_TIME_CHANGED)
                    || intent.getAction().equals(Intent.ACTION_TIMEZONE_CHANGED)
                    || intent.getAction().equals("com.bravofen.smart.phone.lock.TIME_LOCK")) {
                Log.d(TAG, "received ACTION_TIME");

                // A local Handler that hides the field of the same name; setTime runs 2000 ms
                // after any of these time actions.
                Handler delayHandler = new Handler();
                delayHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        appLock.setTime(applicationContext);
                    }
                }, 2000);
            } else if (intent.getAction().equals(Intent.ACTION_DATE_CHANGED) ||
                    intent.getAction().equals("com.bravofen.smart.phone.lock.DATE_LOCK")) {
                Log.d(TAG, "received ACTION_DATE_CHANGED");
                // Date actions call setDate at once, with no delay.
                appLock.setDate(applicationContext);
            }
        }

        Log.d(TAG, "end onReceive()");
    }
}
