/*
 * Reacts to the two message codes that ImageLoadThread sends to fragment.handler. Code 1 carries
 * the chosen photo's path: the path is stored, the decoded bitmap is shown on the photo button and
 * the upload starts. Code 2 opens a one-button dialog saying the picture could not be selected.
 */
package cn.tormerio.weishang.weidian.mine.order;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.tormerio.base.utilities.PhotoPaths;
import cn.tormerio.base.views.MessageDialog;
import cn.tormerio.weishang.R;

import java.lang.ref.SoftReference;

/**
 * Handles photo selection results and error dialogs.
 */
final class ApplyRefundGoodsHandler extends Handler {

    final Mine_ApplyRefundGoodsFragment fragment;

    ApplyRefundGoodsHandler(Mine_ApplyRefundGoodsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case 1: // photo selected
                String photoPath = (String) msg.obj;
                if (!TextUtils.isEmpty(photoPath)) {
                    // ImageUploadTask reads the path from PhotoPaths, so it is stored there
                    // before the upload starts.
                    PhotoPaths.uploadPhotoPath = photoPath;
                    fragment.thumbnailRef = null;
                    // Wraps the bitmap that ImageLoadThread stored in fragment.photoBitmap before
                    // it sent code 1.
                    fragment.thumbnailRef = new SoftReference<Bitmap>(fragment.photoBitmap);
                    fragment.photoButton.setBackgroundDrawable(new BitmapDrawable(fragment.thumbnailRef.get()));
                    // Runs only after the path and the preview are set, because the upload reads
                    // the stored path.
                    fragment.uploadPhoto();
                }
                break;
            case 2: // photo load error
                MessageDialog errorDialog = new MessageDialog(fragment.activity, 1);
                errorDialog.show();
                errorDialog.setDialogMessage(R.string.picture_select_fail);
                // The listener's single button only closes this dialog.
                errorDialog.setDialogBtClickinterfaceListen(new ImageErrorDialogListener(this, errorDialog));
                break;
        }
    }
}
