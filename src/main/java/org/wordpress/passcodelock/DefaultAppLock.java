/*
 * Builds the four-digit unlock PIN from the current clock according to a lock mode kept in a
 * key-value store reached through DBAdapter. The constructor reads the mode ("smartStatus") and
 * the reverse and offset flags into fields once, so later setLockStatus or setData calls do not
 * change an existing instance. getPassword picks getTimePin or getDatePin by mode; these shift the
 * calendar by the stored offset (minutes for time, months for date), zero-pad the fields and may
 * reverse the digits. Any other mode yields the fixed "5555". setTime and setDate walk through a
 * similar computation in the same fields.
 */
package org.wordpress.passcodelock;

import android.app.Application;
import android.content.Context;
import android.util.Log;

import com.bravofen.smart.phone.lock.database.DBAdapter;

import java.text.SimpleDateFormat;
import java.util.Calendar;

public class DefaultAppLock {

	/**
	 * When true, the finished PIN string is reversed, e.g. "0930" becomes "0390".
	 */
	private boolean isReverse=false;
	/**
	 * When true, the stored offset string shifts the calendar before the PIN is built: by minutes
	 * in the time modes and by months in the date mode.
	 */
	private boolean isOffset=false;
	/**
	 * Lock mode: "time12", "time24" and "date" are recognized; it is an empty string when nothing
	 * is stored.
	 */
	public String smartStatus = "";
	private DBAdapter dbAdapter = null;
	private String TAG = "DefaultAppLock";

	// Constructor
	public DefaultAppLock(Application currentApp) {
		Log.d(TAG, "DefaultAppLock()");
		// The field starts as null, so this branch runs on every construction.
		if (dbAdapter == null) {
			dbAdapter = new DBAdapter(currentApp.getApplicationContext());

		}
		// These reads use dbAdapter, so they must come after it is created; their results are
		// cached for the life of this instance.
		smartStatus = getLockStatus();
		isReverse = getReverstStatus();
		isOffset = getOffsetStatus();

	}

	// The password will be stored through the DB adapter.
	public boolean setPassword(String password) {
		Log.d(TAG, "setPassword()");
		try {
			dbAdapter.put("wp_app_lock_password_key",
					password);
		} catch (Exception e) {
			e.printStackTrace();
			dbAdapter.put("wp_app_lock_password_key",
					password);
		}
		return true;
	}

	// The password will be returned from this method.
	public String getPassword(Context ctx) {

		Log.d(TAG, "getPassword Called");
		if (smartStatus.equals("time12")
				|| smartStatus.equals("time24")) {

			return getTimePin(ctx);

		} else if (smartStatus.equals("date")) {
			
			return getDatePin();

		} else {

			// Any unrecognized mode, the empty default included, falls back to this fixed PIN.
			return "5555";

		}

	}
	// Update the Lock Status
	public void setLockStatus(String smartStatus) {
		Log.d(TAG, "start setLockStatus()");
		dbAdapter.put("smartStatus", smartStatus );
		Log.d(TAG, "Smart Lock Status : " + smartStatus);
		Log.d(TAG, "end setLockStatus()");
	}

	// Get the current Smart Lock Status
	public String getLockStatus() {
		Log.d(TAG, "start getLockStatus()");
		return dbAdapter.get("smartStatus", "");
	}

	// Store a boolean value under the given key
	public void setData(String key,boolean value) {
		Log.d(TAG, "start setData()");
		dbAdapter.put(key, value);
		Log.d(TAG, "KEY & VALUE : "+key+" "+value);
		Log.d(TAG, "end setData()");
	}

	// Update the Off Set value.
	public void setOffset(String offset) {
		Log.d(TAG, "start setOffset()");
		dbAdapter.put("offset", offset);
		Log.d(TAG, "end setOffset()");
	}

	// Get the Current off set value
	public String getOffset() {
		Log.d(TAG, "start getOffset()");
		// The offset is stored as a signed decimal string; "+0" means no shift.
		return dbAdapter.get("offset", "+0");
	}

	// Get the Reverse Status
	public boolean getReverstStatus() {
		return dbAdapter.get("isReverse", false);
	}

	// Get the Offset status
	public boolean getOffsetStatus() {
		return dbAdapter.get("isOffset", false);
	}

	// Compute the TIME based smart lock password.
	public void setTime(Context context) {

		if (smartStatus.equals("time12")
				|| smartStatus.equals("time24")) {
			Log.d(TAG, "start setTime");
			Calendar cal = Calendar.getInstance();
			int hour = 0;

			if (smartStatus.equals("time12")) {
				hour = cal.get(Calendar.HOUR);

			} else if (smartStatus.equals("time24")) {
				hour = cal.get(Calendar.HOUR_OF_DAY);
			}
			int minute = cal.get(Calendar.MINUTE);
			// Hour then minute, each padded to two digits, e.g. 9:05 gives "0905".
			String password = String.format("%02d", hour)+ String.format("%02d", minute);

			Log.d(TAG, "service");

			// Calendar.HOUR is 0 in the twelfth hour, so in 12-hour mode "0015" is shown as
			// "1215".
			if (password.startsWith("00")
					&& smartStatus.equals("time12")) {
				password = "12" + password.substring(2);
			}

			if (isOffset) {
				String offsetData = getOffset();
				Log.d(TAG, "service off before:" + hour + ":" + minute);

				// The leading plus is stripped before parsing, and a minus sign is left for
				// parseInt, so "-15" moves the clock 15 minutes back.
				if (offsetData.startsWith("+")) {
					cal.add(Calendar.MINUTE,
							Integer.parseInt(offsetData.substring(1)));
				} else {
					cal.add(Calendar.MINUTE, Integer.parseInt(offsetData));
				}

				// Hour is reread because the shift can roll it, e.g. 23:50 with "+15" gives 00:05
				// in 24-hour mode.
				minute = cal.get(Calendar.MINUTE);
				if (smartStatus.equals("time12")) {
					hour = cal.get(Calendar.HOUR);

				} else if (smartStatus.equals("time24")) {
					hour = cal.get(Calendar.HOUR_OF_DAY);

				}

				Log.d(TAG, "service off after:" + hour + ":" + minute);
				password = String.format("%02d", hour)+ String.format("%02d", minute);

				if (password.startsWith("00")&& smartStatus.equals("time12")) {
					password = "12" + password.substring(2);
				}

			}

			if (isReverse) {
				password = new StringBuilder(password).reverse().toString();
				Log.d(TAG, "service reverse");
			}
			Log.d(TAG, "on SetTime setPassword");
		
			Log.d(TAG, "end SetTime setPassword");
			
			Log.d(TAG, "end setTime");

		}

	}

	// Compute the DATE based smart lock password.
	public void setDate(Context context) {

		if (smartStatus.equals("date")) {
			Log.d(TAG, "start setDate()");

			Calendar cal = Calendar.getInstance();
			int date = cal.get(Calendar.DATE);
			int month = cal.get(Calendar.MONTH) + 1;
			// Day then month: 7 March gives "0703".
			String password = String.format("%02d", date)+ String.format("%02d", month);

			if (isOffset) {
				String offsetData = getOffset();

				if (offsetData.startsWith("+")) {
					// In date mode the offset counts months, not minutes.
					cal.add(Calendar.MONTH, Integer.parseInt(offsetData.substring(1)));
				} else {
					cal.add(Calendar.MONTH, Integer.parseInt(offsetData));
				}

				month = cal.get(Calendar.MONTH) + 1;

				// Only the month is taken from the shifted calendar; the day stays the one read
				// before the shift, e.g. 31 January with "+1" gives "3102".
				password = String.format("%02d", date)+ String.format("%02d", month);
				Log.d(TAG, "service off after");

			}
			if (isReverse) {
				// The month is reread from cal, so it is the shifted month when the offset applied
				// and the current month otherwise.
				month = cal.get(Calendar.MONTH) + 1;
				password = String.format("%02d", date)+ String.format("%02d", month);
				password = new StringBuilder(password).reverse().toString();
				Log.d(TAG, "receiver reverse");
			}
			Log.d(TAG, "on SetDate setPassword");
		
			Log.d(TAG, "end SetDate setPassword");
			
			Log.d(TAG, "end setDate()");
		}

	}

	// Get the TimePin if the Smart lock status is 12 Hours Or 24 Hours.
	private String getTimePin(Context ctx) {

		String timePin;
		Calendar c = Calendar.getInstance();
		int offsetValue = 0;

		if (isOffset) {
			// The stored string goes to parseInt with its sign, e.g. "+5" gives 5.
			offsetValue = Integer.parseInt(getOffset());
			Log.d(TAG, "OffsetValue in DefaultAppLock : " + offsetValue);
		}

		SimpleDateFormat sdf = null;
		if (smartStatus.equals("time24")) {
			// HH yields 00 to 23 and hh yields 01 to 12, so this path needs no "00" to "12"
			// rewrite.
			sdf = new SimpleDateFormat("HH:mm:ss");
		} else {
			sdf = new SimpleDateFormat("hh:mm:ss");
		}

		if (isOffset) {
			c.add(Calendar.MINUTE, offsetValue);

		}
		// In the first seconds of a minute the previous minute's PIN, hour included.
		if (c.get(Calendar.SECOND) <= 2) {
			c.add(Calendar.MINUTE, -1);
			Log.d(TAG, "Minutes count reduced");
		}
		// Hour and minute are cut from fixed positions of "HH:mm:ss". For example, at 09:05:01
		// with no offset, the second check moves the time back to 09:04, giving "0904", or "4090"
		// when reversed.
		String currentTime = sdf.format(c.getTime());
		int hourCount = Integer.parseInt(currentTime.substring(0, 2));
		int minutesCount = Integer.parseInt(currentTime.substring(3, 5));

		String hourCountString = null;

		if (hourCount < 10) {
			hourCountString = "0" + hourCount;
		} else
			hourCountString = "" + hourCount;

		String minuteCountString = null;
		if (minutesCount < 10) {
			minuteCountString = "0" + minutesCount;
		} else
			minuteCountString = "" + minutesCount;

		timePin = "" + hourCountString + minuteCountString;


		if (isReverse) {

			timePin = new StringBuilder(timePin).reverse().toString();


		}

		Log.d(TAG, "TimePin in DefaultAppLock computed");

		return timePin;
	}

	

	// Get the DatePin if the Smart lock status is DATE
	private String getDatePin() {

		String datePin;
		Calendar c = Calendar.getInstance();
		int offsetValue = 0;
		if (isOffset) {
			offsetValue = Integer.parseInt(getOffset());
			Log.d(TAG, "OffsetValue in DefaultAppLock : " + offsetValue);
		}
		if (isOffset) {
			// Calendar.add clamps the day to the target month's length, so 31 January plus one
			// month reads the last day of February.
			c.add(Calendar.MONTH, offsetValue);
		}
		int month = c.get(Calendar.MONTH) + 1;
		int date = c.get(Calendar.DATE);
		Log.d(TAG, "DatePIN Month : " + month);
		Log.d(TAG, "DatePIN Date : " + date);
		String monthString = null;
		String dateString = null;
		
		if (month < 10) {
			monthString = "0" + month;
		} else
			monthString = "" + month;

		if (date < 10) {
			dateString = "0" + date;
		} else
			dateString = "" + date;

		// Day first, then month: 5 December gives "0512".
		datePin = dateString + monthString;
		if (isReverse) {
			datePin = new StringBuilder(datePin).reverse().toString();
		}
		Log.d(TAG, "DatePin in DefaultAppLock computed");
		return datePin;
	}

}
