/*
 * Posts a notification offering the ad-free purchase whenever it receives a broadcast and the
 * stored "inapp_purchase" value is not "purchased". Before posting, it starts in-app billing setup
 * and only logs the outcome. Tapping the notification opens SettingsActivity with the extra
 * FromNotification set to "PushInAppPurchase".
 */
package receiver;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.support.v4.app.NotificationCompat;
import android.util.Log;

import com.bravofen.inappbilling.util.IabHelper;
import com.bravofen.inappbilling.util.IabResult;
import com.bravofen.smart.phone.lock.R;
import com.bravofen.smart.phone.lock.activity.SettingsActivity;
import com.bravofen.smart.phone.lock.database.DBAdapter;

public class InAppPurchaseNotificationReceiver extends BroadcastReceiver {
    private String TAG = InAppPurchaseNotificationReceiver.class.getSimpleName();
    private IabHelper mHelper;
    /**
     * Created on the first onReceive and reused while this receiver instance lives.
     */
    private DBAdapter dbAdapter = null;


    @Override
    public void onReceive(Context context, Intent intent) {
        if (dbAdapter == null) {
            dbAdapter = new DBAdapter(context);
        }

        // Defaults to "not_purchased" when nothing is stored, so a device with no saved value gets
        // the notification.
        String inAppPurchaseStatus = dbAdapter.get("inapp_purchase", "not_purchased");

        if (!inAppPurchaseStatus.equals("purchased")) {

            String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
            mHelper = new IabHelper(context, base64EncodedPublicKey);
            try {
                // Any exception from setup is caught and ignored, and the notification below is
                // posted without waiting for this callback.
                mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                    public void onIabSetupFinished(IabResult result) {
                        if (!result.isSuccess()) {
                            // Oh no, there was a problem.
                            Log.d(TAG, "In-app Billing setup failed: " + result);
                        } else {
                            // Hooray, IAB is fully set up.
                            Log.d(TAG, "In-app Billing is set up OK");
                        }
                    }
                });
            } catch (Exception e) {
            }
            showNotification(context);
        }
    }

    public void showNotification(Context context) {
        Intent intent = new Intent(context, SettingsActivity.class);
        intent.putExtra("FromNotification", "PushInAppPurchase");
        // Request code 6000001 matches the notification id, and flags 0 requests no special
        // PendingIntent behavior.
        PendingIntent pi = PendingIntent.getActivity(context, 6000001, intent,
                0);
        NotificationCompat.Builder mBuilder =
                new NotificationCompat.Builder(context)
                        .setSmallIcon(R.drawable.icon)
                        .setContentTitle("Smart Phone Lock")
                        .setContentText("Purchase ad free version to remove ads in Smart Phone Lock");
        mBuilder.setContentIntent(pi);
        mBuilder.setDefaults(Notification.DEFAULT_SOUND);
        // Auto-cancel removes the notification on tap; reusing id 6000001 makes each new post
        // replace the previous one.
        mBuilder.setAutoCancel(true);
        NotificationManager mNotificationManager =
                (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.notify(6000001, mBuilder.build());
    }


}
