/*
 * Schedules and cancels a daily RTC_WAKEUP alarm that delivers the promotion broadcast to
 * InAppPromotionReceiver. The PendingIntent and AlarmManager are kept in static fields so that
 * stopInAppPromotionUtil can cancel the same alarm. Those fields are set only by
 * startInAppPromotionUtil in the same process.
 */
package com.bravofen.inapp.promotion.util;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import com.bravofen.inapp.promotion.receiver.InAppPromotionReceiver;

import java.util.Calendar;

public class InAppPromotionUtil {

    private static PendingIntent pendingIntent;
    private static AlarmManager alarm;

    public static void startInAppPromotionUtil(Context context) {

        Intent alarmIntent = new Intent(context, InAppPromotionReceiver.class);
        alarmIntent.setAction("com.bravofen.inapp.promotion");
        // FLAG_CANCEL_CURRENT cancels any existing PendingIntent for this intent and creates a new
        // one.
        pendingIntent = PendingIntent.getBroadcast(context, 0, alarmIntent, PendingIntent.FLAG_CANCEL_CURRENT);

        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(System.currentTimeMillis());
        // 1000 * 60 * 60 * 24 = 86,400,000 ms, which fits in an int.
        long repeatPeriod = 1000 * 60 * 60 * 24; // 1 day

        alarm = (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);

        alarm.cancel(pendingIntent);

        // The trigger time is now, so the first broadcast fires right away and then repeats every
        // day. The cancel just above keeps only one schedule active.
        alarm.setRepeating(AlarmManager.RTC_WAKEUP, calendar.getTimeInMillis(), repeatPeriod, pendingIntent);

    }

    public static void stopInAppPromotionUtil() {

        if (alarm != null && pendingIntent != null) {
            alarm.cancel(pendingIntent);
        }
    }
}
