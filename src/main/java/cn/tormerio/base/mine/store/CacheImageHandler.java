/*
 * Shows a picture on the supply-shop screen when the handler gets message 1. It records the path
 * in PhotoPaths.uploadPhotoPath, wraps the fragment's pictureBitmap in a fresh soft reference
 * stored in cachedBitmap, and uses that bitmap as the background of the picture view, which it
 * makes visible. The bitmap itself comes from the fragment's pictureBitmap field, not from the
 * message.
 */
package cn.tormerio.base.mine.store;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;

import cn.tormerio.base.utilities.PhotoPaths;

import java.lang.ref.SoftReference;

/**
 * Shows the fetched picture. Message 1 carries the image path in obj, and other message codes are
 * ignored.
 */
final class CacheImageHandler extends Handler {
    final MineStore_SupplyShoperFragment fragment;

    CacheImageHandler(MineStore_SupplyShoperFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1:
                String path = (String) msg.obj;
                // Empty paths are skipped. Otherwise PhotoPaths.uploadPhotoPath records the path being
                // shown.
                if (!TextUtils.isEmpty(path)) {
                    PhotoPaths.uploadPhotoPath = path;
                    this.fragment.cachedBitmap = null;
                    // The soft reference is rebuilt on each message, so it always wraps the
                    // pictureBitmap the fragment holds when the message arrives.
                    this.fragment.cachedBitmap = new SoftReference<Bitmap>(this.fragment.pictureBitmap);
                    this.fragment.pictureView.setVisibility(View.VISIBLE);
                    // get() is read right after the reference is made. A null pictureBitmap gives
                    // a drawable with no bitmap.
                    this.fragment.pictureView.setBackgroundDrawable(
                            new BitmapDrawable(
                                    this.fragment.cachedBitmap.get()
                            )
                    );
                }
                break;
        }
    }
}
