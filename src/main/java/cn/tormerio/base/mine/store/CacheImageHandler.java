package cn.tormerio.base.mine.store;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.tormerio.base.utilities.PhotoPaths;

import java.lang.ref.SoftReference;

/**
 * Shows the fetched picture. Message 1 carries the image url in obj, and other message codes are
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
                String viewUrl = (String) msg.obj;
                // Empty urls are skipped. Otherwise PhotoPaths.uploadPhotoPath records the url being
                // shown.
                if (!TextUtils.isEmpty(viewUrl)) {
                    PhotoPaths.uploadPhotoPath = viewUrl;
                    this.fragment.cachedBitmap = null;
                    // The view draws from a soft reference around pictureBitmap, so pictureBitmap
                    // must be set before message 1 is sent.
                    this.fragment.cachedBitmap = new SoftReference<Bitmap>(this.fragment.pictureBitmap);
                    this.fragment.pictureView.setVisibility(0);
                    this.fragment.pictureView.setBackgroundDrawable(
                            new BitmapDrawable(
                                    (Bitmap) this.fragment.cachedBitmap.get()
                            )
                    );
                }
                break;
        }
    }
}
