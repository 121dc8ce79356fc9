/*
 * A full-screen overlay container, inflated from lock_screen_view. It is held as a process-wide
 * singleton so that OverlayService adds and removes the same instance in the WindowManager.
 * Creating the view also starts AlarmDetectionService. getWindowManagerParams supplies the layout
 * used to attach it as a system window.
 */
package com.bravofen.passcode.service_and_views;

import android.content.Context;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.WindowManager;
import android.widget.FrameLayout;

import org.wordpress.passcodelock.AlarmDetectionService;
import org.wordpress.passcodelock.R;

public class LockScreenView extends FrameLayout {

	protected Context appcontext;
	private static LockScreenView lockscreenView;

	/**
	 * Only the context from the first call is kept. Later calls return the same view and ignore
	 * their context.
	 */
	public static LockScreenView getInstance(Context context) {
		if (lockscreenView == null) {
			lockscreenView = new LockScreenView(context);
		}
		return lockscreenView;
	}

	public LockScreenView(Context context) {
		this(context, null);
	}

	public LockScreenView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public LockScreenView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		appcontext = context;

		// Each of the three constructors leads here, so every new LockScreenView starts
		// AlarmDetectionService.
		Intent intent = new Intent (context, AlarmDetectionService.class);
        context.startService(intent);

		LayoutInflater.from(appcontext).inflate(R.layout.lock_screen_view, this);
	}

	public WindowManager.LayoutParams getWindowManagerParams() {

		// TYPE_SYSTEM_ERROR places the window above other apps. OverlayService checks the
		// draw-over permission before adding it. TRANSLUCENT lets the window have transparent
		// areas.
		WindowManager.LayoutParams params = new WindowManager.LayoutParams(
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.MATCH_PARENT,
				WindowManager.LayoutParams.TYPE_SYSTEM_ERROR,
				WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
				PixelFormat.TRANSLUCENT);

		params.gravity = Gravity.CENTER;

		return params;
	}
}
