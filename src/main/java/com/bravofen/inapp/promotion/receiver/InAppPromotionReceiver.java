/*
 * Handles the "com.bravofen.inapp.promotion" broadcast that InAppPromotionUtil's daily alarm
 * sends, and runs a database check on an AsyncTask. While the stored promotion status is still
 * "Not_active", the check writes the package name in its place and cancels the alarm. onReceive
 * passes the context and the PendingResult to the task through the receiver's instance fields.
 */
package com.bravofen.inapp.promotion.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.util.Log;

import com.bravofen.inapp.promotion.util.InAppPromotionUtil;
import com.bravofen.smart.phone.lock.database.DBAdapter;

public class InAppPromotionReceiver extends BroadcastReceiver {

    private final String TAG = "InAppPromotionReceiver";
    private DBAdapter dbAdapter;
    private Context context;
    private PendingResult pendingResult;

    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        if ("com.bravofen.inapp.promotion".equals(action)) {
            this.context = context;

            // Database access runs off the main thread; goAsync keeps the process alive until it
            // ends.
            pendingResult = goAsync();
            new CheckAppPackageName().execute();
        }
    }

    class CheckAppPackageName extends AsyncTask<Void, Void, Void> {

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected Void doInBackground(Void... params) {

            if (dbAdapter == null) {
                dbAdapter = new DBAdapter(context.getApplicationContext());
            }

            try {

                // With this fixed value the "NotYet" check below passes, so the first run that
                // finds "Not_active" stores this name as the status.
                String packageName = "com.miragestacks.applock";

                if (dbAdapter == null) {
                    Log.d(TAG, "Inside DbAdapter null");
                }

                // The "Not_active" default also covers a missing key. Once the package name is
                // stored, later broadcasts skip this block.
                if (dbAdapter.get("In_app_promotion_active_status", "Not_active").equals("Not_active")) {

                    Log.d(TAG, "Inside Db check package name : " + !packageName.equals("NotYet"));

                    if (!packageName.equals("NotYet")) {
                        dbAdapter.put("In_app_promotion_active_status", packageName);
                        Log.d(TAG, "Inside Db check enabled");
                        // This cancels only when startInAppPromotionUtil has already filled the
                        // static alarm fields in this process. Otherwise it does nothing.
                        InAppPromotionUtil.stopInAppPromotionUtil();
                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            // This runs on the main thread after doInBackground, even when an exception was caught
            // there, so the broadcast is always released.
            pendingResult.finish();

        }
    }
}
