package com.madx.updatechecker.lib;

import android.content.Context;
import android.os.Handler;
import android.util.Log;

/**
 * Stand-in for the update checker library (stubs/). The app store that it would ask for a newer
 * version is not here: on its own thread it finds no newer version and posts nothing to the
 * handler.
 */
public class UpdateRunnable implements Runnable {
	private static final String TAG = "UpdateRunnable";
	private final Context context;

	public UpdateRunnable(Context context, Handler handler) {
		this.context = context;
	}

	public void start() {
		new Thread(this).start();
	}

	public void run() {
		Log.d(TAG, "No app store to ask: " + context.getPackageName() + " has no newer version");
	}
}
