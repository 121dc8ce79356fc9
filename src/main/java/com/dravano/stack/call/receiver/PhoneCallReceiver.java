/*
 * onReceive reads the swipe_screen setting for subclasses. It then either records the dialled
 * number from an outgoing-call broadcast or maps the phone state extra to a TelephonyManager
 * state. onCallStateChanged compares that state with the last one, picks one of five abstract
 * callbacks from the pair, and stores the new state. Subclasses supply the callbacks and share the
 * static call data across broadcasts.
 */
package com.dravano.stack.call.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.bravofen.smart.phone.lock.database.DBAdapter;

import java.util.Date;

/**
 * Turns phone state and outgoing call broadcasts into call callbacks. A receiver object lives for
 * one broadcast only, so the call's state is kept in static fields.
 */
public abstract class PhoneCallReceiver extends BroadcastReceiver {

	private static final String TAG = "PhoneCallReceiver";
	private static int lastState = TelephonyManager.CALL_STATE_IDLE;
	private static Date callStartTime;
	private static boolean isIncoming;
	private static String savedNumber;
	protected boolean swipeScreenStatus;

	@Override
	public void onReceive(Context context, Intent intent) {
		// Read on every broadcast, so each short-lived receiver object has the current value
		// before any callback runs.
		swipeScreenStatus = new DBAdapter(context).get("swipe_screen", false);
		if (Intent.ACTION_NEW_OUTGOING_CALL.equals(intent.getAction())) {
			// Only stores the number for the outgoing-call callbacks; no state change happens
			// here.
			savedNumber = intent.getStringExtra(Intent.EXTRA_PHONE_NUMBER);
		} else {
			String stateStr = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
			String number = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
			// A missing or unrecognised state string, and EXTRA_STATE_IDLE, all map to idle.
			int state = TelephonyManager.CALL_STATE_IDLE;
			if (TelephonyManager.EXTRA_STATE_OFFHOOK.equals(stateStr)) {
				state = TelephonyManager.CALL_STATE_OFFHOOK;
			} else if (TelephonyManager.EXTRA_STATE_RINGING.equals(stateStr)) {
				state = TelephonyManager.CALL_STATE_RINGING;
			}
			onCallStateChanged(context, state, number);
		}
	}

	/**
	 * Ringing starts an incoming call; off-hook without ringing before it starts an outgoing one;
	 * idle right after ringing is a missed call, and idle after off-hook ends the call.
	 */
	private void onCallStateChanged(Context context, int state, String number) {
		Log.d(TAG, "Call state " + lastState + " -> " + state);
		// Repeated broadcasts of the same state are ignored.
		if (lastState == state) {
			return;
		}
		switch (state) {
		case TelephonyManager.CALL_STATE_RINGING:
			isIncoming = true;
			callStartTime = new Date();
			// Replaces any dialled number kept from before with the caller's number.
			savedNumber = number;
			onIncomingCallStarted(context, number, callStartTime);
			break;
		case TelephonyManager.CALL_STATE_OFFHOOK:
			// Off-hook after ringing means an incoming call was answered. No callback fires, and
			// isIncoming stays true so the later idle ends the call as incoming.
			if (lastState != TelephonyManager.CALL_STATE_RINGING) {
				isIncoming = false;
				callStartTime = new Date();
				onOutgoingCallStarted(context, savedNumber, callStartTime);
			}
			break;
		default:
			// Example: ringing then idle calls onMissedCall with the ringing time. Ringing,
			// off-hook, idle calls onIncomingCallEnded. Idle, off-hook, idle calls
			// onOutgoingCallEnded.
			if (lastState == TelephonyManager.CALL_STATE_RINGING) {
				onMissedCall(context, savedNumber, callStartTime);
			} else if (isIncoming) {
				onIncomingCallEnded(context, savedNumber, callStartTime, new Date());
			} else {
				onOutgoingCallEnded(context, savedNumber, callStartTime, new Date());
			}
			break;
		}
		// Updated last, so the branches above compare against the previous state.
		lastState = state;
	}

	protected abstract void onIncomingCallStarted(Context context, String number, Date start);

	protected abstract void onOutgoingCallStarted(Context context, String number, Date start);

	protected abstract void onIncomingCallEnded(Context context, String number, Date start, Date end);

	protected abstract void onOutgoingCallEnded(Context context, String number, Date start, Date end);

	protected abstract void onMissedCall(Context context, String number, Date start);
}
