package cn.tormerio.base.utilities;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;

/**
 * Loads a picture from its url off the main thread and shows it in the view.
 */
public class ImageLoadUtil {

	public static void imageload(Context context, final ImageView view, final String url) {
		if (TextUtils.isEmpty(url)) {
			return;
		}
		view.setTag(url);
		final Handler mainHandler = new Handler(Looper.getMainLooper());
		new Thread("ImageLoad") {
			@Override
			public void run() {
				try {
					InputStream in = new URL(url).openStream();
					final Bitmap bitmap = BitmapFactory.decodeStream(in);
					in.close();
					mainHandler.post(new Runnable() {
						@Override
						public void run() {
							// A row recycled for another url keeps its own picture.
							if (bitmap != null && url.equals(view.getTag())) {
								view.setImageBitmap(bitmap);
							}
						}
					});
				} catch (Exception e) {
					LogUtil.e("ImageLoadUtil", url + ": " + e);
				}
			}
		}.start();
	}
}
