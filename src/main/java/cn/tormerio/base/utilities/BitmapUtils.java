package cn.tormerio.base.utilities;

import android.graphics.Bitmap;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Writes pictures to be uploaded.
 */
public class BitmapUtils {

	/**
	 * Writes the bitmap as a JPEG named fileName, its quality scaled by ratio (the wanted share of
	 * the original size), and returns its path, or null when it could not be written.
	 */
	public static String renameBitmap(Bitmap bitmap, String fileName, float ratio) {
		if (bitmap == null) {
			return null;
		}
		int quality = Math.max(10, Math.min(100, (int) (ratio * 100)));
		File file = new File(Environment.getExternalStorageDirectory(), fileName);
		try {
			FileOutputStream out = new FileOutputStream(file);
			bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
			out.close();
			return file.getAbsolutePath();
		} catch (Exception e) {
			LogUtil.e("BitmapUtils", String.valueOf(e));
			return null;
		}
	}
}
