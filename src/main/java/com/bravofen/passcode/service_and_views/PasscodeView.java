/*
 * Collects keypad digits into four one-character fields, and when the last field fills it checks
 * the joined PIN against the smart PIN, and also against the stored default PIN once enough tries
 * have failed. A match resets the shared static counters, turns off the relock flags, opens
 * UnlockerDetailsActivity if a photo was taken, and asks OverlayService to hide the lock screen. A
 * miss updates the counters and the message, and may start the photo path. In that path
 * takePicture opens the front camera, the surface callback takes the shot, savePicture stores and
 * counts the JPEG, and releaseCamera frees the camera and empties camera_preview.
 */
package com.bravofen.passcode.service_and_views;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bravofen.smart.phone.lock.database.DBAdapter;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import org.wordpress.passcodelock.Config;
import org.wordpress.passcodelock.DefaultAppLock;
import org.wordpress.passcodelock.R;
import org.wordpress.passcodelock.SendSMSActivity;
import org.wordpress.passcodelock.UnlockerDetailsActivity;

/**
 * Lock-screen keypad inflated from app_passcode_keyboard. Four digits are checked against the
 * live smart PIN; from the 5th wrong try on the default PIN unlocks as well. With unlock
 * protection on, a wrong try is photographed with the front camera.
 */
public class PasscodeView extends LinearLayout {

	private static final String TAG = "PasscodeView";
	private static final int MAX_ATTEMPTS = 5;
	/**
	 * Set on the first getInstance call and kept for the process. Together with the static
	 * counters, this lets the keypad state last across lock screens.
	 */
	public static PasscodeView passcodeView = null;
	/**
	 * counter numbers the smart PIN tries, defaultCounter the default PIN tries and
	 * secondaryCounter the photos taken; LockScreenReceiver resets them at screen off.
	 */
	public static int counter = 1, secondaryCounter = 0, defaultCounter = 1;

	private Context appContext;
	private DBAdapter dbAdapter;
	public EditText pinCodeField1;
	private EditText[] pinCodeFields;
	private TextView topMessage;
	private Button sendDefaultPasscodeButton;
	private FrameLayout cameraPreview;
	private Camera camera;

	/**
	 * Builds the view only on the first call. Later calls return that view whatever context they
	 * pass.
	 */
	public static PasscodeView getInstance(Context context) {
		if (passcodeView == null) {
			passcodeView = new PasscodeView(context);
		}
		return passcodeView;
	}

	public PasscodeView(Context context) {
		this(context, null);
	}

	public PasscodeView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PasscodeView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// checkPasscode casts this to Application for DefaultAppLock. Activities started from it
		// need FLAG_ACTIVITY_NEW_TASK, which checkPasscode sets.
		appContext = context.getApplicationContext();
		LayoutInflater.from(context).inflate(R.layout.app_passcode_keyboard, this);
		dbAdapter = new DBAdapter(context);

		topMessage = (TextView) findViewById(R.id.top_message);
		pinCodeField1 = (EditText) findViewById(R.id.pincode_1);
		pinCodeFields = new EditText[] { pinCodeField1, (EditText) findViewById(R.id.pincode_2),
				(EditText) findViewById(R.id.pincode_3), (EditText) findViewById(R.id.pincode_4) };

		// Index i must hold the button for digit i, because the listener types String.valueOf(i).
		int[] digitButtons = { R.id.button0, R.id.button1, R.id.button2, R.id.button3, R.id.button4,
				R.id.button5, R.id.button6, R.id.button7, R.id.button8, R.id.button9 };
		for (int i = 0; i < digitButtons.length; i++) {
			final String digit = String.valueOf(i);
			findViewById(digitButtons[i]).setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					addDigit(digit);
				}
			});
		}
		findViewById(R.id.button_erase).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clears only the last non-empty field, scanning from the end, so each press
				// removes one digit. With all fields empty the press does nothing.
				for (int i = pinCodeFields.length - 1; i >= 0; i--) {
					if (pinCodeFields[i].getText().length() > 0) {
						pinCodeFields[i].setText("");
						break;
					}
				}
			}
		});

		sendDefaultPasscodeButton = (Button) findViewById(R.id.send_default_passcode_button);
		sendDefaultPasscodeButton.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				if (SendSMSActivity.sendDefaultPassword(appContext)) {
					topMessage.setText("Your default PIN has been sent by SMS to your phone number");
				} else {
					topMessage.setText("No phone number is registered to send the default PIN to");
				}
			}
		});

		cameraPreview = (FrameLayout) findViewById(R.id.camera_preview);
		// Read only when the view is built, so a later change to hide_clock does not reach a view
		// that already exists.
		if (dbAdapter.get("hide_clock", false)) {
			findViewById(R.id.clockTextView).setVisibility(View.GONE);
		}
	}

	/**
	 * Puts the digit in the first empty field. The fourth digit fills the last field and triggers
	 * checkPasscode, which empties all four fields, so a fifth digit never finds them full.
	 */
	private void addDigit(String digit) {
		for (EditText field : pinCodeFields) {
			if (field.getText().length() == 0) {
				field.setText(digit);
				break;
			}
		}
		if (pinCodeFields[pinCodeFields.length - 1].getText().length() > 0) {
			checkPasscode();
		}
	}

	private void checkPasscode() {
		Log.d(TAG, "start checkPasscode()");
		String passcode = "";
		// The fields are joined and emptied before the comparison, so every outcome leaves the
		// keypad ready for a fresh entry.
		for (EditText field : pinCodeFields) {
			passcode += field.getText().toString();
			field.setText("");
		}
		String smartPin = new DefaultAppLock((Application) appContext).getPassword(appContext);
		// counter starts at 1 and grows by one with each wrong smart-PIN try, so after five misses
		// it is 6. From the sixth entry on, default_key is accepted as well, or 5555 when no
		// default_key is stored.
		boolean isDefaultAllowed = counter > MAX_ATTEMPTS;

		if (passcode.equals(smartPin)
				|| (isDefaultAllowed && passcode.equals(dbAdapter.get("default_key", "5555")))) {
			counter = 1;
			defaultCounter = 1;
			// The owner's unlock disarms the screen-on and missed-call relocks until the next lock.
			dbAdapter.put("Can_Lock_Now", false);
			appContext.getSharedPreferences("Can_lock_on_missed_call", Context.MODE_MULTI_PROCESS).edit()
					.putBoolean("can_lock_on_missed_call", false).commit();
			// A photo was taken during this lock, so the details screen opens. The count returns
			// to 0 so the next lock can take a photo again.
			if (secondaryCounter > 0) {
				secondaryCounter = 0;
				Intent detailsIntent = new Intent(appContext, UnlockerDetailsActivity.class);
				detailsIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				appContext.startActivity(detailsIntent);
			}
			Intent hideLockScreenIntent = new Intent(appContext, OverlayService.class);
			hideLockScreenIntent.putExtra("CanHideLockScreen", true);
			appContext.startService(hideLockScreenIntent);
		} else {
			// At most one photo per round: secondaryCounter becomes 1 only after a photo is saved.
			// A failed save leaves it at 0, so the next wrong try shoots again.
			if (secondaryCounter == 0 && dbAdapter.get("Unlock_protection", false)) {
				takePicture();
			}
			if (isDefaultAllowed) {
				topMessage.setText(R.string.passcode_wrong_passcode);
				// In the default phase counter stops growing. defaultCounter goes from 1 to 5 over
				// four misses, and the fifth miss shows the SMS button, which later misses leave
				// visible.
				if (defaultCounter >= MAX_ATTEMPTS) {
					sendDefaultPasscodeButton.setVisibility(View.VISIBLE);
				} else {
					defaultCounter++;
				}
			} else {
				// Example: the fifth wrong try moves counter from 5 to 6, which switches the
				// message to asking for the default PIN.
				counter++;
				topMessage.setText(counter > MAX_ATTEMPTS ? R.string.passcode_enter_default_passcode
						: R.string.passcode_wrong_passcode);
			}
		}
		Log.d(TAG, "end checkPasscode()");
	}

	/**
	 * Opens the front camera with its preview in camera_preview and takes one photo once the
	 * preview surface exists.
	 */
	private void takePicture() {
		// A camera still held by an earlier shot blocks a second open.
		if (camera != null) {
			return;
		}
		Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
		// Takes the first front-facing camera. If there is none, or opening it throws, camera
		// stays null and no photo is taken.
		for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
			Camera.getCameraInfo(i, cameraInfo);
			if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				try {
					camera = Camera.open(i);
				} catch (RuntimeException e) {
					Log.e(TAG, "Front camera cannot be opened", e);
					return;
				}
				break;
			}
		}
		if (camera == null) {
			return;
		}
		// The camera needs a preview running before takePicture, so the shot starts in
		// surfaceCreated, which needs this view to be added to camera_preview first.
		SurfaceView previewView = new SurfaceView(getContext());
		previewView.getHolder().addCallback(new SurfaceHolder.Callback() {
			public void surfaceCreated(SurfaceHolder holder) {
				try {
					camera.setPreviewDisplay(holder);
					camera.startPreview();
					camera.takePicture(null, null, new Camera.PictureCallback() {
						public void onPictureTaken(byte[] data, Camera takenBy) {
							savePicture(data);
							releaseCamera();
						}
					});
				} catch (Exception e) {
					Log.e(TAG, "Photo of the wrong try failed", e);
					// Releasing on failure lets a later wrong try open the camera again.
					releaseCamera();
				}
			}

			public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
			}

			public void surfaceDestroyed(SurfaceHolder holder) {
			}
		});
		cameraPreview.addView(previewView);
	}

	private void releaseCamera() {
		if (camera != null) {
			camera.release();
			camera = null;
		}
		// Removing the SurfaceView means the next photo starts with a fresh surface.
		cameraPreview.removeAllViews();
	}

	/**
	 * Writes the JPEG into the Pictures album Config.ALBUM_NAME and adds it to the media store,
	 * where UnlockerDetailsActivity looks for it.
	 */
	private void savePicture(byte[] data) {
		File album = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
				Config.ALBUM_NAME);
		// If mkdirs fails, the failure shows up as the IOException below when the file cannot be
		// opened.
		album.mkdirs();
		long dateTaken = System.currentTimeMillis();
		// The file name and DATE_TAKEN share one millisecond timestamp.
		File photo = new File(album, "IMG_" + dateTaken + ".jpg");
		try {
			FileOutputStream out = new FileOutputStream(photo);
			out.write(data);
			out.close();
		} catch (IOException e) {
			Log.e(TAG, "Cannot write " + photo, e);
			// On a write error nothing is inserted and secondaryCounter is left unchanged.
			return;
		}
		ContentValues values = new ContentValues();
		values.put(MediaStore.Images.ImageColumns.DATA, photo.getAbsolutePath());
		values.put(MediaStore.Images.ImageColumns.DATE_TAKEN, dateTaken);
		values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME, Config.ALBUM_NAME);
		appContext.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
		secondaryCounter++;
	}

	/**
	 * A full-screen translucent system overlay anchored at the top left. FLAG_FORCE_NOT_FULLSCREEN
	 * keeps the status bar visible.
	 */
	public WindowManager.LayoutParams getWindowManagerParams() {

		final WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_OVERLAY,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				PixelFormat.TRANSLUCENT);

		params.gravity = Gravity.TOP | Gravity.LEFT;

		return params;
	}
}
