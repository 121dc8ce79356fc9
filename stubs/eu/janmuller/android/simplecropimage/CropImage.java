package eu.janmuller.android.simplecropimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import java.io.FileOutputStream;

/**
 * Stand-in for the crop screen of the simple-crop-image library (stubs/). It crops the image at
 * "image-path" at its centre to aspectX:aspectY, scales it down to aspectX x aspectY when "scale"
 * is set, writes it back as JPEG at the same path and finishes with RESULT_OK and "image-path".
 */
public class CropImage extends Activity {
	private static final String TAG = "CropImage";
	public static final String IMAGE_PATH = "image-path";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		Intent intent = getIntent();
		String path = intent.getStringExtra(IMAGE_PATH);
		int aspectX = intent.getIntExtra("aspectX", 1);
		int aspectY = intent.getIntExtra("aspectY", 1);
		boolean scale = intent.getBooleanExtra("scale", false);
		try {
			Bitmap source = BitmapFactory.decodeFile(path);
			int width = source.getWidth();
			int height = source.getHeight();
			// the largest aspectX:aspectY rectangle that fits, at the centre
			if ((long) width * aspectY > (long) height * aspectX) {
				width = (int) ((long) height * aspectX / aspectY);
			} else {
				height = (int) ((long) width * aspectY / aspectX);
			}
			Bitmap cropped = Bitmap.createBitmap(source, (source.getWidth() - width) / 2,
					(source.getHeight() - height) / 2, width, height);
			if (scale && width > aspectX) {
				cropped = Bitmap.createScaledBitmap(cropped, aspectX, aspectY, true);
			}
			FileOutputStream out = new FileOutputStream(path);
			cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.close();
			setResult(RESULT_OK, new Intent().putExtra(IMAGE_PATH, path));
		} catch (Exception e) {
			Log.e(TAG, "Cannot crop " + path, e);
			setResult(RESULT_CANCELED);
		}
		finish();
	}
}
