/*
 * Reacts to call-state callbacks from PhoneCallReceiver and keeps a static isOnCall flag. When an
 * incoming call starts, it hides the lock overlay. When an incoming call ends or is missed, it
 * asks OverlayService to show the lock again. The inherited swipeScreenStatus chooses between the
 * "Swipe" and "Passcode" lock types. Outgoing calls only update the flag.
 */
package com.dravano.stack.call.receiver;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.util.Log;

import com.bravofen.passcode.service_and_views.OverlayService;

import java.util.Date;

public class DetectCallsReceiver extends PhoneCallReceiver {

    public String TAG = "DetectCallsReceiver";
    /**
     * Static so other classes can read it. It is true from the start of any call until that call
     * ends or is missed.
     */
    public static boolean isOnCall = false;

    @Override
    protected void onIncomingCallStarted(Context context, String number, Date start) {
        Log.d(TAG, "onIncomingCallStarted");
        DetectCallsReceiver.isOnCall = true;
        Log.d(TAG, "isOnCall status : " + DetectCallsReceiver.isOnCall);
        Intent hideLockScreenIntent = new Intent(context, OverlayService.class);
        hideLockScreenIntent.putExtra("CanHideLockScreen", true);
        // Only CanHideLockScreen is sent, so the service removes the overlay without showing it
        // again.
        context.startService(hideLockScreenIntent);
        Log.d(TAG, "Overlayservice stop is called");
    }

    @Override
    protected void onOutgoingCallStarted(Context context, String number, Date start) {
        Log.d(TAG, "onOutgoingCallStarted");
        DetectCallsReceiver.isOnCall = true;
        Log.d(TAG, "isOnCall status : " + DetectCallsReceiver.isOnCall);
    }

    @Override
    protected void onIncomingCallEnded(Context context, String number, Date start, Date end) {
        Log.d(TAG, "onIncomingCallEnded");
        DetectCallsReceiver.isOnCall = false;
        Log.d(TAG, "isOnCall status : " + DetectCallsReceiver.isOnCall);

        Intent overlayServiceIntent = new Intent(context, OverlayService.class);
        // No ScreenOff extra is sent, so the service stores false and the 30-second watcher will
        // not show the lock again. The lock is requested after every ended incoming call.
        overlayServiceIntent.putExtra("ShowLockScreen", true);
        // swipeScreenStatus is inherited: true sends "Swipe", false sends "Passcode".
        if (swipeScreenStatus)
            overlayServiceIntent.putExtra("LockScreenType", "Swipe");
        else
            overlayServiceIntent.putExtra("LockScreenType", "Passcode");
        context.startService(overlayServiceIntent);
    }

    @Override
    protected void onOutgoingCallEnded(Context context, String number, Date start, Date end) {
        DetectCallsReceiver.isOnCall = false;
        Log.d(TAG, "isOnCall status : " + DetectCallsReceiver.isOnCall);
        Log.d(TAG, "onOutgoingCallEnded");
    }

    @Override
    protected void onMissedCall(Context context, String number, Date start) {
        Log.d(TAG, "onIncomingCallMissed");
        DetectCallsReceiver.isOnCall = false;
        Log.d(TAG, "isOnCall status : " + DetectCallsReceiver.isOnCall);
        // OverlayService stores true here each time it shows the lock, and PasscodeView's unlock
        // stores false. With no stored value the default is false and a missed call does not relock.
        SharedPreferences onLockmissedCallpref = context.getSharedPreferences("Can_lock_on_missed_call", Context.MODE_MULTI_PROCESS);
        boolean canLockOnMissedCall = onLockmissedCallpref.getBoolean("can_lock_on_missed_call", false);
        Log.d(TAG, "Can Lock on Missed Call : " + canLockOnMissedCall);

        if (canLockOnMissedCall) {
            // Builds the same show request that an ended incoming call sends.
            Intent overlayServiceIntent = new Intent(context, OverlayService.class);
            overlayServiceIntent.putExtra("ShowLockScreen", true);
            if (swipeScreenStatus)
                overlayServiceIntent.putExtra("LockScreenType", "Swipe");
            else
                overlayServiceIntent.putExtra("LockScreenType", "Passcode");
            context.startService(overlayServiceIntent);
        }
    }

}
