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
 * fragment's timerHandler.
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
            String str;
            if (Build.VERSION.SDK_INT >= 19) {
                if (DocumentsContract.isDocumentUri(this.fragment.activity, this.uri)) {
                    // A document id such as "image:1234" yields "1234"; an id without a colon
                    // throws, which lands in the error dialog below.
                    String id = DocumentsContract.getDocumentId(this.uri).split(":")[1];
                    String[] strArr = {"_data"};
                    Cursor query = this.fragment.activity.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, strArr, "_id=?", new String[]{id}, null);
                    int columnIndex = query.getColumnIndex(strArr[0]);
                    if (query.moveToFirst()) {
                        str = query.getString(columnIndex);
                    } else {
                        // No matching media row gives an empty path, which fails the extension
                        // check below, so nothing is shown and no error appears.
                        str = "";
                    }
                    query.close();
                } else {
                    String[] strArr2 = {"_data"};
                    Cursor query2 = this.fragment.activity.getContentResolver().query(this.uri, strArr2, null, null, null);
                    int columnIndexOrThrow = query2.getColumnIndexOrThrow("_data");
                    query2.moveToFirst();
                    str = query2.getString(columnIndexOrThrow);
                    query2.close();
                }
            } else {
                String[] strArr3 = {"_data"};
                Cursor query3 = this.fragment.activity.getContentResolver().query(this.uri, strArr3, null, null, null);
                int columnIndexOrThrow2 = query3.getColumnIndexOrThrow("_data");
                query3.moveToFirst();
                str = query3.getString(columnIndexOrThrow2);
                query3.close();
            }
            LogUtil.i("ContentResolver", str);
            // The suffix test ignores case and takes jpg, jpeg and png; other files are skipped.
            if (str.toLowerCase().matches(".*(jpe?g|png)")) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = false;
                options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                options.inPurgeable = true;
                options.inInputShareable = true;
                // Decodes at reduced size so a large photo does not exhaust memory for the
                // preview.
                options.inSampleSize = 10;
                InputStream openInputStream = this.fragment.activity.getContentResolver().openInputStream(this.uri);
                Bitmap decodeStream = BitmapFactory.decodeStream(openInputStream, null, options);
                openInputStream.close();
                // A stream the decoder cannot read yields null, and then no message is sent.
                if (decodeStream != null) {
                    this.fragment.pictureBitmap = decodeStream;
                    Message message = new Message();
                    message.obj = str;
                    // The receiving handler acts on what == 1 and reads the path from obj.
                    message.what = 1;
                    this.fragment.timerHandler.sendMessage(message);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // The dialog is shown on the main thread, where the fragment's handler runs.
            this.fragment.timerHandler.post(new Runnable() {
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
