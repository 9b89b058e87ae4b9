package cn.tormerio.base.mine.store;

import android.content.Context;
import android.os.AsyncTask;
import android.text.TextUtils;

import cn.tormerio.base.R;
import cn.tormerio.base.utilities.BitmapUtils;
import cn.tormerio.base.utilities.PhotoPaths;
import cn.tormerio.base.utilities.PictureUtil;
import cn.tormerio.base.views.MessageDialog;

import java.io.File;

/**
 * Shrinks the chosen picture when it is over 500000 bytes, uploads it off the main thread, then
 * submits the application with the returned url, or tells why the upload failed.
 */
final class ApplySalerImageUploadTask extends AsyncTask<Object, Object, Boolean> {
    private final MineStore_ApplySalerFragment fragment;
    private final Context context;

    ApplySalerImageUploadTask(MineStore_ApplySalerFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override
    protected Boolean doInBackground(Object... params) {
        File file = new File(PhotoPaths.uploadPhotoPath);
        if (file.length() > this.fragment.maxImageSize) {
            // The share of the size to keep, e.g. 0.25 for 2000000 bytes; below 0.5 the picture is
            // read at a fifth of its size first.
            float ratio = (float) this.fragment.maxImageSize / file.length();
            String shrunk = BitmapUtils.renameBitmap(
                    PictureUtil.readPictureFroSDK(PhotoPaths.uploadPhotoPath, ratio < 0.5f ? 5 : 1), this.fragment.tempImageName, ratio);
            if (!TextUtils.isEmpty(shrunk)) {
                PhotoPaths.uploadPhotoPath = shrunk;
            }
        }
        return MineStore_ApplySalerFragment.callUploadImage(this.fragment, PhotoPaths.uploadPhotoPath);
    }

    @Override
    protected void onPostExecute(Boolean uploaded) {
        MineStore_ApplySalerFragment f = this.fragment;
        if (uploaded) {
            f.submitApply(f.branchNameEdit.getText().toString(), f.addressEdit.getText().toString(), f.memberId,
                    f.headEdit.getText().toString(), f.mobileText.getText().toString(), f.imageUrl, f.areaName,
                    f.applyOrderType, f.distributeType);
            return;
        }
        int message = R.string.headerview_news_post_image_error;
        if (f.imageUploadTooMany) {
            MineStore_ApplySalerFragment.clearImageUploadTooMany(f);
            message = R.string.dialog_message_reach_image_limit;
        }
        MessageDialog dialog = new MessageDialog(this.context, 1);
        dialog.show();
        dialog.setDialogMessage(message);
        dialog.setDialogBtClickinterfaceListen(new ApplySalerDialogListener(f, dialog));
    }
}
