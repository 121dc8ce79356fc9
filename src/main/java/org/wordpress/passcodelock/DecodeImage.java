/*
 * Decodes the image at a file path, using the display's pixel width and height as the target size
 * for SwipeView.decodeSampledBitmapFromResource.
 */
package org.wordpress.passcodelock;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;

import com.bravofen.passcode.service_and_views.SwipeView;

/**
 * Decodes image files down-sampled to the screen's size.
 */
public class DecodeImage {

	public static Bitmap decodeSampledBitmapFromResource(Context context, String path) {
		DisplayMetrics metrics = context.getResources().getDisplayMetrics();
		return SwipeView.decodeSampledBitmapFromResource(path, metrics.widthPixels, metrics.heightPixels);
	}
}
