/*
 * Shows and hides a passcode lock as a window overlay, driven by start intents. A ShowLockScreen
 * intent adds the LockScreenView singleton to the WindowManager and fills its frame with
 * PasscodeView, plus SwipeView for the "Swipe" type. It also opens DummyActivity and puts the
 * service in the foreground. removeLockScreen undoes these steps, and isLockScreenAdded makes sure
 * the window is added and removed only once. A handler watcher shows the lock again every 30
 * seconds while the ScreenOff flag from the last command is true.
 */
package com.bravofen.passcode.service_and_views;

import android.annotation.TargetApi;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.util.Log;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.bravofen.gesture.OnSwipeTouchListener;

import org.wordpress.passcodelock.DummyActivity;
import org.wordpress.passcodelock.R;

public class OverlayService extends Service implements AudioManager.OnAudioFocusChangeListener {

    private String TAG = "OverlayService";

    private NotificationCompat.Builder notificationBuilder;
    private NotificationManager notificationManager;
    private Notification notification;

    private WindowManager mWindowManager;
    LockScreenView lockScreenView;
    PasscodeView passcodeView;
    SwipeView swipeView;

    /**
     * This is true between addView and removeView, and it guards both calls.
     */
    private boolean isLockScreenAdded = false;
    private Runnable lockscreenDetectionRunnable;
    private Handler lockscreenDetectionHandler;
    private Intent servicePersistingintent;
    private PendingIntent pintent;
    /**
     * This is set from the ScreenOff extra on every show or hide command, and the watcher runnable
     * reads it.
     */
    private boolean isScreenTurendOff = false;
    private String lockType;
    private int NOTIFICATION_ID = 2351;
    private AudioManager audioManager;
    /**
     * Static so other classes can read it. showLockScreen sets it to true.
     */
    public static boolean isLockEnabled = false;

    @Override
    public void onCreate() {
        super.onCreate();

        Log.d(TAG, "On OverlayService Create ");

        servicePersistingintent = new Intent(getApplicationContext(), OverlayService.class);
        servicePersistingintent.putExtra("ServiceRestartInAlarm", true);
        // Intents that carry ServiceRestartInAlarm make onStartCommand skip all work.
        pintent = PendingIntent.getService(getApplicationContext(), 3000, servicePersistingintent, 0);

        //Registering for Audio Focus changes.

        audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        // Focus changes reach onAudioFocusChange, which only logs the call state. onDestroy
        // abandons the focus.
        audioManager.requestAudioFocus(this, AudioManager.STREAM_VOICE_CALL, AudioManager.AUDIOFOCUS_GAIN);

    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        // The system passes a null intent when it recreates this sticky service, and then nothing
        // is done.
        if (intent != null) {

            boolean isServiceRestart = intent.getBooleanExtra("ServiceRestartInAlarm", false);

            if (!isServiceRestart) {

                lockType = intent.getStringExtra("LockScreenType");
                Log.d(TAG, "On OverlayService LockScreenType called : " + lockType);
                boolean isShowLockScreen = intent.getBooleanExtra("ShowLockScreen", false);
                isScreenTurendOff = intent.getBooleanExtra("ScreenOff", false);

                // Senders must include LockScreenType with ShowLockScreen, because equals is
                // called on it. Any value other than "Swipe" gives the passcode-only lock. If the
                // lock is already added, this block is skipped, so no second watcher is started.
                if (isShowLockScreen && !isLockScreenAdded) {

                    if (lockType.equals("Swipe")) {
                        showLockScreen(true);
                        lockscreenWatcher(true);
                    } else {
                        showLockScreen(false);
                        lockscreenWatcher(false);
                    }

                }

                // The hide check runs after the show check, so an intent that carries both extras
                // shows the lock and then removes it.
                boolean canHideLockScreen = intent.getBooleanExtra("CanHideLockScreen", false);

                if (canHideLockScreen) {
                    Log.d(TAG, "On OverlayService HideLockscreen called");
                    removeLockScreen();
                }
            }
        }
        // START_STICKY makes the system restart the service after it is killed, passing a null
        // intent.
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // removeLockScreen also sends the finish intent to DummyActivity, even when no lock is
        // showing.
        removeLockScreen();

        if (lockscreenDetectionHandler != null) {
            lockscreenDetectionHandler.removeCallbacksAndMessages(null);
        }
        audioManager.abandonAudioFocus(this);

    }

    public void showLockScreen(boolean isSwipeRequired) {

        // Without permission nothing is shown and isLockScreenAdded stays false, but
        // checkDrawOverlayPermission has already opened the settings screen.
        if (checkDrawOverlayPermission()) {

            Intent dummyIntent = new Intent(OverlayService.this, DummyActivity.class);
            dummyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // DummyActivity is opened with the overlay. removeLockScreen closes it again with the
            // FinishActivity extra. A lock that the watcher shows again is not opened or added twice.
            if (!isLockScreenAdded) startActivity(dummyIntent);

            isLockEnabled = true;
            SharedPreferences onLockmissedCallpref = getSharedPreferences("Can_lock_on_missed_call", Context.MODE_MULTI_PROCESS);
            // commit writes synchronously, so DetectCallsReceiver's missed-call check in another
            // process sees true.
            onLockmissedCallpref.edit().putBoolean("can_lock_on_missed_call", true).commit();

            if (isSwipeRequired) {

                lockScreenView = LockScreenView.getInstance(OverlayService.this);

                final FrameLayout lockscreenFrameLayout = lockScreenView.findViewById(R.id.frame_layout);

                //Adding Passcode View
                passcodeView = PasscodeView.getInstance(OverlayService.this);
                swipeView = SwipeView.getInstance(OverlayService.this);

                // A right swipe removes only the swipe view. That uncovers the passcode view,
                // which was added to the frame before it.
                swipeView.setOnTouchListener(new OnSwipeTouchListener(OverlayService.this) {
                    public void onSwipeRight() {
                        lockscreenFrameLayout.removeView(swipeView);
                    }
                });

                // The views are singletons, so on a watcher reshow they are already children of
                // this frame. Clearing the frame first keeps the following addView calls from
                // failing on a view that already has a parent.
                lockscreenFrameLayout.removeAllViews();

                passcodeView.pinCodeField1.requestFocus();

                lockscreenFrameLayout.addView(passcodeView, passcodeView.getWindowManagerParams());

                //Adding Swipe text view
                lockscreenFrameLayout.addView(swipeView, swipeView.getWindowManagerParams());

                mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                // On a reshow the window is already attached, so only its contents are rebuilt.
                if (!isLockScreenAdded) mWindowManager.addView(lockScreenView, lockScreenView.getWindowManagerParams());
                isLockScreenAdded = true;

            } else {

                lockScreenView = LockScreenView.getInstance(OverlayService.this);
                final FrameLayout lockscreenFrameLayout = lockScreenView.findViewById(R.id.frame_layout);

                //Adding Passcode View
                passcodeView = PasscodeView.getInstance(OverlayService.this);

                lockscreenFrameLayout.removeAllViews();

                passcodeView.pinCodeField1.requestFocus();

                lockscreenFrameLayout.addView(passcodeView, passcodeView.getWindowManagerParams());

                mWindowManager = (WindowManager) getSystemService(WINDOW_SERVICE);
                if (!isLockScreenAdded) mWindowManager.addView(lockScreenView, lockScreenView.getWindowManagerParams());
                isLockScreenAdded = true;

            }

            notificationManager =
                    (NotificationManager) this.getSystemService(Context.NOTIFICATION_SERVICE);

            notificationBuilder = new NotificationCompat.Builder(getApplicationContext())
                    .setSmallIcon(R.drawable.icon)
                    .setWhen(System.currentTimeMillis())
                    .setPriority(Notification.PRIORITY_MIN);

            // startForeground needs a notification. Minimum priority keeps it unobtrusive.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(this, 0,
                    new Intent("BravoFenDoNothing"), 0);
            notificationBuilder.setContentIntent(pendingIntent);
            notification = notificationBuilder.build();
            // A reshow calls this again with the same ID, which replaces the existing
            // notification.
            startForeground(NOTIFICATION_ID, notification);
        }

    }

    public void removeLockScreen() {

        Log.d(TAG, "On OverlayService removeLockScreen");

        Log.d(TAG, "Finish Activity Called");
        Intent dummyIntent = new Intent(OverlayService.this, DummyActivity.class);
        dummyIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        dummyIntent.putExtra("FinishActivity", true);
        startActivity(dummyIntent);

        if (isLockScreenAdded) {
            // mWindowManager was set by the showLockScreen call that set the flag, so it is not
            // null here.
            mWindowManager.removeView(lockScreenView);
            isLockScreenAdded = false;
        }

        if (lockscreenDetectionHandler != null) {
            // Stops the watcher so it cannot show the lock again after removal.
            lockscreenDetectionHandler.removeCallbacksAndMessages(null);
        }

        // Clearing the static singletons makes the next show build fresh passcode and swipe views.
        // The LockScreenView container is reused.
        PasscodeView.passcodeView = null;
        SwipeView.swipeView = null;

        // Passing true also removes the foreground notification.
        stopForeground(true);

    }

    @TargetApi(23)
    public boolean checkDrawOverlayPermission() {

        Log.d(TAG, "On CheckOverlay Permission");

        // Below API 23 the permission is granted at install, so the method returns true. If the
        // settings screen cannot be opened, the exception is caught and the result stays true.
        boolean canReturn = true;
        /** check if we already  have permission to draw over other apps */
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                if (!Settings.canDrawOverlays(getApplicationContext())) {

                    Intent i = new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + getPackageName()));
                    i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
                    startActivity(i);
                    Toast.makeText(getApplicationContext(),
                            "Smart Phone Lock needs Draw over permission. Enable it in this screen",
                            Toast.LENGTH_LONG).show();
                    canReturn = false;
                }
            } catch (ActivityNotFoundException ANF) {
                ANF.printStackTrace();
            }
        }
        return canReturn;
    }

    public void lockscreenWatcher(final boolean isSwipeRequired) {

        // Service callbacks run on the main thread, so this handler posts to the main looper.
        lockscreenDetectionHandler = new Handler();

        lockscreenDetectionRunnable = new Runnable() {
            @Override
            public void run() {
                try {

                    Log.d(TAG, "on lockscreenWatcher : " + isScreenTurendOff);

                    // For example, with the lock shown and ScreenOff true, every 30 s the lock is
                    // shown again. Because isLockScreenAdded is true, the window is not re-added
                    // and only its views are reset.
                    if (isScreenTurendOff) {

                        showLockScreen(isSwipeRequired);

                    } else {

                        // The finally block still reposts after this removal, so the runnable
                        // keeps checking every 30 s until removeLockScreen or onDestroy clears the
                        // handler.
                        lockscreenDetectionHandler.removeCallbacksAndMessages(null);
                    }

                } catch (Exception e) {

                    e.printStackTrace();

                } finally {
                    lockscreenDetectionHandler.postDelayed(this, 30000);
                }
            }
        };

        // The first check runs 30000 ms after the lock is shown.
        lockscreenDetectionHandler.postDelayed(lockscreenDetectionRunnable, 30000);
    }

    @Override
    public void onAudioFocusChange(int focusChange) {

        if (audioManager.getMode() == AudioManager.MODE_IN_CALL || audioManager.getMode() == AudioManager.MODE_RINGTONE) {

            Log.d(TAG, "In Call");

        } else {

            Log.d(TAG, "Not In Call");
        }
    }

}
