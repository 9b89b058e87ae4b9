/*
 * Runs as a worker thread for MineStore_SupplyShoperFragment and reaches the content resolver
 * through the fragment's activity. Success reaches the main thread only as message 1 on
 * imageHandler, with the decoded bitmap already in pictureBitmap. Any exception in run is caught
 * and shown as an error dialog posted through the same handler.
 */
package cn.tormerio.base.mine.store;

import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Message;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import cn.tormerio.base.R;
import cn.tormerio.base.utilities.LogUtil;
import cn.tormerio.base.views.MessageDialog;

import java.io.InputStream;

/**
 * Resolves a picked image to a file path, decodes a reduced preview and hands the path to the
 * fragment's imageHandler.
 */
final class SupplyShoperImageLoadThread extends Thread {
    private final Uri uri;
    final MineStore_SupplyShoperFragment fragment;

    SupplyShoperImageLoadThread(MineStore_SupplyShoperFragment fragment, Uri uri) {
        this.fragment = fragment;
        this.uri = uri;
    }

    @Override
    public final void run() {
        try {
            String path;
            // Document Uris exist only from KitKat on; before that, the given Uri is always
            // queried directly.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                if (DocumentsContract.isDocumentUri(this.fragment.activity, this.uri)) {
                    // The document id's second colon-separated part becomes the MediaStore row id;
                    // with no colon, indexing throws and the error dialog follows.
                    String id = DocumentsContract.getDocumentId(this.uri).split(":")[1];
                    String[] projection = {MediaStore.Images.Media.DATA};
                    Cursor cursor = this.fragment.activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, "_id=?", new String[]{id}, null);
                    int columnIndex = cursor.getColumnIndex(projection[0]);
                    // A missing row leaves an empty path, which fails the suffix test, so nothing
                    // is decoded or sent.
                    if (cursor.moveToFirst()) {
                        path = cursor.getString(columnIndex);
                    } else {
                        path = "";
                    }
                    cursor.close();
                } else {
                    String[] projection = {MediaStore.Images.Media.DATA};
                    Cursor cursor = this.fragment.activity.getContentResolver().query(this.uri, projection, null, null, null);
                    int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                    // An empty cursor makes getString throw, and the catch turns that into the
                    // error dialog.
                    cursor.moveToFirst();
                    path = cursor.getString(columnIndex);
                    cursor.close();
                }
            } else {
                String[] projection = {MediaStore.Images.Media.DATA};
                Cursor cursor = this.fragment.activity.getContentResolver().query(this.uri, projection, null, null, null);
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // The same holds before KitKat: an empty cursor makes getString throw and leads to
                // the error dialog.
                cursor.moveToFirst();
                path = cursor.getString(columnIndex);
                cursor.close();
            }
            LogUtil.i("ContentResolver", path);
            // The suffix test ignores case and takes jpg, jpeg and png; other files are skipped.
            if (path.toLowerCase().matches(".*(jpe?g|png)")) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inPurgeable = true;
                options.inInputShareable = true;
                // The decoder rounds 10 down to 8, so a 4000×3000 picture decodes to about
                // 500×375, using about one sixty-fourth of the memory.
                options.inSampleSize = 10;
                // The stream is opened from the Uri again; the path only decides whether to decode
                // and is what the message carries.
                InputStream input = this.fragment.activity.getContentResolver().openInputStream(this.uri);
                Bitmap bitmap = BitmapFactory.decodeStream(input, null, options);
                input.close();
                if (bitmap != null) {
                    // pictureBitmap is set before sendMessage, so it is in place when message 1 is
                    // handled; a null bitmap sends nothing.
                    this.fragment.pictureBitmap = bitmap;
                    Message message = new Message();
                    message.obj = path;
                    message.what = 1;
                    this.fragment.imageHandler.sendMessage(message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The dialog is shown on the main thread, where the fragment's handler runs.
            this.fragment.imageHandler.post(new Runnable() {
                @Override
                public void run() {
                    MessageDialog dialog = new MessageDialog(fragment.activity, 1);
                    dialog.show();
                    dialog.setDialogMessage(R.string.headerview_txt_image_not_happen);
                    dialog.setDialogBtClickinterfaceListen(new SupplyShoperImageErrorListener(SupplyShoperImageLoadThread.this, dialog));
                }
            });
        }
    }
}
