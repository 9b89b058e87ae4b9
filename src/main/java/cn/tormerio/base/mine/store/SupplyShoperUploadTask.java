/*
 * Uploads the picture of a MineStore_SupplyShoperFragment application in the background, then
 * submits the application on the main thread. The background step shrinks the file at
 * PhotoPaths.uploadPhotoPath when it exceeds the fragment's maxUploadBytes, points that shared
 * path at the rewritten file, and returns uploadImage's answer for the path. onPostExecute then
 * either sends the form to submitApplyOrder or resets the picture and shows an error dialog.
 */
package cn.tormerio.base.mine.store;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import cn.tormerio.base.R;
import cn.tormerio.base.utilities.BitmapUtils;
import cn.tormerio.base.utilities.PhotoPaths;
import cn.tormerio.base.utilities.PictureUtil;
import cn.tormerio.base.views.MessageDialog;
import cn.tormerio.base.vo.AppsProjectInfo;

import java.io.File;

final class SupplyShoperUploadTask extends AsyncTask<Object, Object, Object> {
    Context context;
    final MineStore_SupplyShoperFragment fragment;

    public SupplyShoperUploadTask(MineStore_SupplyShoperFragment fragment, Context context) {
        this.fragment = fragment;
        this.context = context;
    }

    @Override // android.os.AsyncTask
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Returns false when anything throws before uploadImage answers, which leads to the error
     * branch of onPostExecute.
     */
    private Boolean compressImage() {
        Boolean result = false;
        try {
            // An empty path skips compression and goes straight to uploadImage with that path.
            if (!TextUtils.isEmpty(PhotoPaths.uploadPhotoPath)) {
                File file = new File(PhotoPaths.uploadPhotoPath);
                // A missing file, or one within maxUploadBytes, is uploaded as it is.
                if (file.exists() && file.length() > this.fragment.maxUploadBytes) {
                    // ratio is the share of the file that fits, always below 1 here; a 500000-byte
                    // limit and a 2000000-byte file give 0.25.
                    float ratio = (float) this.fragment.maxUploadBytes / file.length();
                    if (this.fragment.photoBitmap != null && !this.fragment.photoBitmap.isRecycled()) {
                        // The view is touched on the main thread only.
                        this.fragment.pictureView.post(new Runnable() {
                            @Override
                            public void run() {
                                fragment.pictureView.setVisibility(View.VISIBLE);
                            }
                        });
                        this.fragment.photoBitmap = null;
                    }
                    Bitmap bitmap;
                    // 10 × ratio < 5 means the file is over twice the limit and is read with 5,
                    // while a smaller excess is read with 1; so 0.25 takes 5 and 0.8 takes 1.
                    if (10.0f * ratio < 5.0f) {
                        bitmap = PictureUtil.readPictureFroSDK(PhotoPaths.uploadPhotoPath, 5);
                    } else {
                        bitmap = PictureUtil.readPictureFroSDK(PhotoPaths.uploadPhotoPath, 1);
                    }
                    this.fragment.photoBitmap = bitmap;
                    // An empty path back from renameBitmap leaves uploadPhotoPath on the original
                    // file.
                    String renamedPath = BitmapUtils.renameBitmap(bitmap, this.fragment.tempImageName, ratio);
                    if (!TextUtils.isEmpty(renamedPath)) {
                        PhotoPaths.uploadPhotoPath = renamedPath;
                    }
                }
            }
            result = this.fragment.uploadImage(PhotoPaths.uploadPhotoPath);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    @Override // android.os.AsyncTask
    protected final Object doInBackground(Object... params) {
        return compressImage();
    }

    @Override // android.os.AsyncTask
    protected final void onPostExecute(Object result) {
        // A null result skips both branches and only reaches super.
        Boolean uploaded = (Boolean) result;
        if (uploaded != null) {
            if (uploaded.booleanValue()) {
                // The preview from SupplyShoperImageLoadThread becomes the picture view's
                // background before the order goes out.
                if (this.fragment.pictureBitmap != null) {
                    this.fragment.pictureView.setBackgroundDrawable(new BitmapDrawable(this.fragment.pictureBitmap));
                }
                String factoryName = this.fragment.factoryNameEdit.getText().toString();
                String address = this.fragment.addressEdit.getText().toString();
                String memberId = this.fragment.memberId;
                AppsProjectInfo.getInstance(this.context).getAppID();
                String head = this.fragment.managerEdit.getText().toString();
                String mobilePhone = this.fragment.phoneText.getText().toString();
                // Form fields are read from the views here, on the main thread, and combined with
                // the fragment's imageUrl, areaName, applyOrderType and typeDesc.
                this.fragment.submitApplyOrder(factoryName, address, memberId, head, mobilePhone, this.fragment.imageUrl, this.fragment.areaName, this.fragment.applyOrderType, this.fragment.typeDesc);
            } else {
                // On failure the loading dialog is hidden first and the default picture background
                // is put back.
                this.fragment.onCancelLoadingDialog();
                this.fragment.pictureView.setBackgroundResource(R.drawable.user_register_pic_bg);
                if (this.fragment.pictureBitmap != null && !this.fragment.pictureBitmap.isRecycled()) {
                    this.fragment.pictureView.setVisibility(View.VISIBLE);
                    this.fragment.pictureBitmap = null;
                }
                // Clearing imageUrl leaves no picture address on the fragment after a failed
                // upload.
                this.fragment.imageUrl = null;
                String message;
                // A reached upload limit calls resetUploadLimit and shows the limit message; otherwise
                // a generic upload error is shown.
                if (this.fragment.uploadLimitReached) {
                    this.fragment.resetUploadLimit();
                    message = this.context.getResources().getString(R.string.dialog_message_reach_image_limit);
                } else {
                    message = this.context.getResources().getString(R.string.headerview_news_post_image_error);
                }
                // The dialog is built on the context given to the task and closes through
                // SupplyShoperUploadErrorListener.
                MessageDialog dialog = new MessageDialog(this.context, 1);
                dialog.show();
                dialog.setDialogMessage(message);
                dialog.setDialogLeftButText(R.string.dialog_ok);
                dialog.setDialogBtClickinterfaceListen(new SupplyShoperUploadErrorListener(this, dialog));
            }
        }
        super.onPostExecute(uploaded);
    }
}
