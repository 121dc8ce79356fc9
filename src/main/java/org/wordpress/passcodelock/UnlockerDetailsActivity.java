/*
 * Shows the newest image in the device's media store whose file path contains "Smart Phone Lock",
 * with the time it was taken, and decides through in-app billing whether to load a banner ad.
 * onCreate starts billing setup, and a successful setup queries owned items through
 * mGotInventoryListener, which requests an ad only when the "bravofen_removeads" purchase is
 * absent. One second after creation getLastPhoto fills intruderScroll and hides the progress bar.
 * Leaving by the back key takes two presses within two seconds, with mRunnable clearing the flag
 * between them.
 */
package org.wordpress.passcodelock;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.bravofen.inappbilling.util.IabHelper;
import com.bravofen.inappbilling.util.IabResult;
import com.bravofen.inappbilling.util.Inventory;
import com.bravofen.inappbilling.util.Purchase;
import com.bravofen.smart.phone.lock.analytics.GoogleAnalyticsService;
import com.bravofen.smart.phone.lock.database.DBAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;

public class UnlockerDetailsActivity extends Activity {
    private DBAdapter dbAdapter;
    private static final String TAG = "UnlockDetailsActivity";
    /**
     * Count of rows getLastPhoto still has to add; it is set in onCreate and counted down once per
     * row, so a second call would add nothing.
     */
    private int intrusionAttempts;
    private LinearLayout intruderScroll;
    private IabHelper mHelper;
    /**
     * Assigned in onCreate only after startSetup is called; the setup callback reads this field
     * when it runs, not when setup starts.
     */
    private IabHelper.QueryInventoryFinishedListener mGotInventoryListener;
    /**
     * True from the first back press until mRunnable runs 2000 ms later.
     */
    private boolean doubleBackToExitPressedOnce;
    private Handler mHandler;
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            doubleBackToExitPressedOnce = false;
        }
    };
    private ProgressBar progressBar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_unlocker_details);
        progressBar = (ProgressBar) findViewById(R.id.progress_bar);
        GoogleAnalyticsService.sendAnaltyics(UnlockerDetailsActivity.this, TAG);
        if (dbAdapter == null) {
            dbAdapter = new DBAdapter(UnlockerDetailsActivity.this);
        }
        // With a value of 1, getLastPhoto shows only the single newest matching image.
        intrusionAttempts = 1;

        String base64EncodedPublicKey = "YOUR_BASE64_ENCODED_PUBLIC_KEY";
        mHelper = new IabHelper(this, base64EncodedPublicKey);

        try {
            if (mHelper != null) {
                mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
                    public void onIabSetupFinished(IabResult result) {
                        Log.d(TAG, "Setup finished.");

                        // A failed setup stops here, so no inventory query runs and
                        // loadAdsOnDemand is never called.
                        if (!result.isSuccess()) {
                            // Oh noes, there was a problem.
                            Log.d(TAG, "Problem setting up in-app billing: " + result);
                            return;
                        }

                        // Have we been disposed of in the meantime? If so, quit.
                        if (mHelper == null)
                            return;

                        // IAB is fully set up. Now, let's get an inventory of stuff we own.
                        Log.d(TAG, "Setup successful. Querying inventory.");
                        mHelper.queryInventoryAsync(mGotInventoryListener);
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
            public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
                Log.d(TAG, "Query inventory finished.");
                // Have we been disposed of in the meantime? If so, quit.
                if (mHelper == null)
                    return;

                // Is it a failure?
                if (result.isFailure()) {
                    Log.d(TAG, "Failed to query inventory: " + result);
                } else {
                    Log.d(TAG, "Query inventory was successful.");

                    // Do we have the premium upgrade?
                    Purchase premiumPurchase = inventory.getPurchase("bravofen_removeads");
                    if (premiumPurchase != null) {
                        Log.d(TAG, "Premeium version is bought");
                    } else {
                        Log.d(TAG, "Add supported version");
                        loadAdsOnDemand();
                    }
                }
            }
        };
        intruderScroll = (LinearLayout) findViewById(R.id.intruder_details);
        // getLastPhoto runs 1000 ms after onCreate, while the progress bar stays visible until it
        // finishes.
        new Handler().postDelayed(new Runnable() {
            public void run() {
                getLastPhoto();
            }
        }, 1000);
        // Created last in onCreate; onBackPressed posts mRunnable on it.
        mHandler = new Handler();
    }


    /**
     * Called when the activity is about to be destroyed.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops a pending flag reset so mRunnable does not run after the activity is gone.
        if (mHandler != null) mHandler.removeCallbacks(mRunnable);
    }

    @Override
    public void onBackPressed() {
        // Example: a press at 0 ms sets the flag and posts the reset for 2000 ms; a press at 1500
        // ms reaches super and leaves, while a press at 2500 ms only shows the toast again.
        if (doubleBackToExitPressedOnce) {
            super.onBackPressed();
        } else {
            this.doubleBackToExitPressedOnce = true;
            Toast.makeText(this, "Pres back again to exit", Toast.LENGTH_SHORT).show();
            mHandler.postDelayed(mRunnable, 2000);
        }
    }

    /**
     * Called only from the inventory listener when the ad-removal purchase is not owned; the
     * request marks the emulator and the listed device IDs as test devices.
     */
    protected void loadAdsOnDemand() {

        AdView mAdView = (AdView) findViewById(R.id.adView);

        AdRequest adRequest = new AdRequest.Builder()
                .addTestDevice(AdRequest.DEVICE_ID_EMULATOR)
                .addTestDevice("96A2BF36EDEE90F18893F793E3DA987F")
                .addTestDevice("3BF04B41E3507D629117D93BC33BF527")
                .addTestDevice("C745969FE442E0C07CB444BF5186376C")
                .build();

        mAdView.loadAd(adRequest);
    }


    /**
     * Queries the media store, builds one vertical row of time text above the image for each
     * remaining intrusion attempt, and appends the rows to intruderScroll.
     */
    public ImageView[] getLastPhoto() {

        String[] projection = new String[]{MediaStore.Images.ImageColumns._ID, MediaStore.Images.ImageColumns.DATA,
                MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, MediaStore.Images.ImageColumns.DATE_TAKEN,
                MediaStore.Images.ImageColumns.MIME_TYPE};
        // The selection uses a LIKE pattern with wildcards on both sides, so any image whose path
        // contains the text matches; DATE_TAKEN DESC puts the newest first.
        final Cursor cursor = getContentResolver()
                .query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, MediaStore.Images.ImageColumns.DATA + " like ? ",
                        new String[]{"%Smart Phone Lock%"}, MediaStore.Images.ImageColumns.DATE_TAKEN + " DESC");
        // With no matching image the loop is skipped, yet the progress bar is still hidden and the
        // cursor closed.
        if (cursor.moveToFirst()) {
            while (intrusionAttempts > 0) {
                ImageView unlockeImageView = new ImageView(UnlockerDetailsActivity.this);
                TextView timeOfUnlockTextView = new TextView(UnlockerDetailsActivity.this);
                LinearLayout unlockerDetailsLayout = new LinearLayout(UnlockerDetailsActivity.this);
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.gravity = Gravity.CENTER_VERTICAL;
                unlockerDetailsLayout.setOrientation(LinearLayout.VERTICAL);
                unlockerDetailsLayout.addView(timeOfUnlockTextView);
                unlockerDetailsLayout.addView(unlockeImageView);

                // Index 1 is the DATA column, the file path, by the order of the projection.
                String imageLocation = cursor.getString(1);

                // DATE_TAKEN holds milliseconds since the epoch and is read as text, then parsed
                // into a long for Date.
                long dateinMilliseconds = Long.parseLong(
                        cursor.getString(cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATE_TAKEN)));
                Date d = new Date(dateinMilliseconds);
                // The pattern gives the full month name, two-digit day, four-digit year, then a
                // 12-hour hour, minutes and an AM/PM marker with no space before it.
                SimpleDateFormat sdf = new SimpleDateFormat("MMMM dd, yyyy h:mmaa");
                String dateString = sdf.format(d);
                timeOfUnlockTextView.setText(dateString);
                Log.d(TAG, "IMAGE Location : " + imageLocation);

                // The bitmap comes from DecodeImage using the file path just read.
                Bitmap bm = DecodeImage.decodeSampledBitmapFromResource(this, imageLocation);
                unlockeImageView.setImageBitmap(bm);

                intruderScroll.addView(unlockerDetailsLayout, layoutParams);
                // Starting from 1, this decrement ends the loop after the first row.
                intrusionAttempts--;
                Log.d(TAG, "Intrusion Attempt : " + intrusionAttempts);
                cursor.moveToNext();
            }

        }
        progressBar.setVisibility(View.GONE);
        cursor.close();
        return null;
    }


}
