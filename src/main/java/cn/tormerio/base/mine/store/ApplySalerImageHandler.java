/*
 * Receives on the main thread what ApplySalerImageLoadThread finds. Message 1 carries the image's
 * file path, which goes to PhotoPaths.uploadPhotoPath, while the fragment's capturedBitmap,
 * decoded by that thread, is shown in photoView. An empty path and any other message code do
 * nothing.
 */
package cn.tormerio.base.mine.store;

import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.tormerio.base.utilities.PhotoPaths;

import java.lang.ref.SoftReference;

final class ApplySalerImageHandler extends Handler {
    final MineStore_ApplySalerFragment fragment;

    ApplySalerImageHandler(MineStore_ApplySalerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message message) {
        switch (message.what) {
            case 1:
                String path = (String) message.obj;
                if (!TextUtils.isEmpty(path)) {
                    PhotoPaths.uploadPhotoPath = path;
                    this.fragment.capturedBitmapRef = null;
                    // capturedBitmap still holds the bitmap strongly, so get() on the fresh soft
                    // reference returns it.
                    this.fragment.capturedBitmapRef = new SoftReference<>(this.fragment.capturedBitmap);
                    this.fragment.photoView.setVisibility(View.VISIBLE);
                    this.fragment.photoView.setImageDrawable(new BitmapDrawable(this.fragment.capturedBitmapRef.get()));
                    return;
                }
                return;
            default:
                return;
        }
    }
}
