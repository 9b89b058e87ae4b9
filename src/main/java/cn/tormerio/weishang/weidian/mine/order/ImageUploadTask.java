/*
 * Uploads the picture whose path is in PhotoPaths.uploadPhotoPath. The work runs in
 * doInBackground, and onPostExecute updates the screen. Before sending, a file larger than
 * fragment.maxImageSize is re-read at a lower scale and written to a temp file, and the shared
 * path is pointed at that file. On success the photo button shows the picked bitmap and a toast
 * confirms. On failure the button is reset, the bitmap and imageUrl are cleared, and a dialog
 * explains why.
 */
package cn.tormerio.weishang.weidian.mine.order;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;
import android.widget.Toast;

import cn.tormerio.base.utilities.BitmapUtils;
import cn.tormerio.base.utilities.PhotoPaths;
import cn.tormerio.base.utilities.PictureUtil;
import cn.tormerio.base.views.MessageDialog;
import cn.tormerio.weishang.R;

import java.io.File;
import java.lang.ref.SoftReference;

/**
 * AsyncTask to upload a refund image to the server in background.
 */
final class ImageUploadTask extends AsyncTask {

    final Mine_ApplyRefundGoodsFragment fragment;
    /**
     * Used for the toasts, string resources and the error dialog in onPostExecute.
     */
    Context context;

    public ImageUploadTask(Mine_ApplyRefundGoodsFragment fragment, Context appContext) {
        this.fragment = fragment;
        this.context = appContext;
    }

    /**
     * Upload pic.
     */
    private Boolean uploadPicture() {
        // Runs on the background thread. Shrinks pictures over 500000 bytes, then returns the
        // uploadImage result. Any exception returns false.
        try {
            if (!TextUtils.isEmpty(PhotoPaths.uploadPhotoPath)) {
                File file = new File(PhotoPaths.uploadPhotoPath);
                // Pictures larger than 500000 bytes are shrunk before upload
                if (file.exists() && file.length() > fragment.maxImageSize) {
                    // Ratio of the size limit to the file size. For example, 500000 / 2000000
                    // gives 0.25.
                    float target = (float) fragment.maxImageSize / file.length();
                    if (fragment.thumbnailBitmap != null && !fragment.thumbnailBitmap.isRecycled()) {
                        fragment.photoButton.setVisibility(View.VISIBLE);
                        if (!fragment.thumbnailBitmap.isRecycled()) {
                            fragment.thumbnailBitmap = null;
                        }
                    }
                    Bitmap tempBitmap = null;
                    // A ratio under 0.5 means the file is more than twice the limit. For example,
                    // 0.25 × 10 = 2.5, which is below 5, so factor 5 is used. A 800000-byte file
                    // gives 6.25, so factor 1 is used.
                    if ((target * 10.0f) < 5.0f) {
                        tempBitmap = PictureUtil.readPictureFroSDK(PhotoPaths.uploadPhotoPath, 5);
                    } else {
                        tempBitmap = PictureUtil.readPictureFroSDK(PhotoPaths.uploadPhotoPath, 1);
                    }
                    fragment.thumbnailBitmap = tempBitmap;
                    // The path now points to the renamed output, so uploadImage sends the
                    // shrunk file.
                    PhotoPaths.uploadPhotoPath = BitmapUtils.renameBitmap(tempBitmap, "xinpu_temp.jpg", target);
                }
            }
            // Missing files and files of 500000 bytes or less skip shrinking and are sent by
            // their original path.
            return fragment.uploadImage(PhotoPaths.uploadPhotoPath);
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    protected Object doInBackground(Object... params) {
        return uploadPicture();
    }

    @Override
    protected void onPostExecute(Object result) {
        // Holds the Boolean returned by uploadPicture. A null result skips both branches.
        Boolean isSuccess = (Boolean) result;
        if (isSuccess != null) {
            if (isSuccess.booleanValue()) {
                // A null photoBitmap leaves the button's current background in place.
                if (fragment.photoBitmap != null) {
                    fragment.thumbnailRef = null;
                    fragment.thumbnailRef = new SoftReference<Bitmap>(fragment.photoBitmap);
                    fragment.photoButton.setBackgroundDrawable(new BitmapDrawable(fragment.thumbnailRef.get()));
                }
                Toast.makeText(this.context, "图片上传成功", Toast.LENGTH_SHORT).show();
            } else {
                // Only the failure path closes the loading dialog here.
                fragment.onCancelLoadingDialog();
                fragment.photoButton.setBackgroundDrawable(fragment.getResources().getDrawable(R.drawable.b_5));
                if (fragment.photoBitmap != null && !fragment.photoBitmap.isRecycled()) {
                    fragment.photoButton.setVisibility(View.VISIBLE);
                    if (!fragment.photoBitmap.isRecycled()) {
                        fragment.photoBitmap = null;
                    }
                }
                // Clearing imageUrl leaves no uploaded image attached to the refund.
                fragment.imageUrl = null;
                String errorMessage = null;
                // A set limit flag picks the over-size message and is reset right away, so the
                // next failure shows the general upload error.
                if (fragment.uploadLimitReached) {
                    fragment.resetUploadLimit();
                    errorMessage = this.context.getResources().getString(R.string.sns_post_image_over_max_size_two);
                } else {
                    errorMessage = this.context.getResources().getString(R.string.picture_upload_fail);
                }

                MessageDialog errorDialog = new MessageDialog(this.context, 1);
                errorDialog.show();
                errorDialog.setDialogMessage(errorMessage);
                errorDialog.setDialogLeftButText(R.string.known);
                // UploadResultDialogListener closes the dialog when its single button is pressed.
                errorDialog.setDialogBtClickinterfaceListen(new UploadResultDialogListener(this, errorDialog));
            }
        }
        super.onPostExecute(result);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
    }
}
