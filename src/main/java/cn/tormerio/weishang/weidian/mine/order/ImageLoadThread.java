/*
 * Runs off the main thread to turn a gallery Uri into a small bitmap and a file path. It reports
 * back only through fragment.handler. A JPEG or PNG that decodes stores its bitmap in
 * fragment.photoBitmap and sends code 1 with the path. Any exception sends code 2. A null path
 * posts a toast asking for a valid path. Other file types, and images that fail to decode, send
 * nothing.
 */
package cn.tormerio.weishang.weidian.mine.order;

import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Message;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.InputStream;

/**
 * Background thread to load and compress image from gallery selection.
 */
final class ImageLoadThread extends Thread {

    private final Uri uri;
    final Mine_ApplyRefundGoodsFragment fragment;

    ImageLoadThread(Mine_ApplyRefundGoodsFragment fragment, Uri uri) {
        this.fragment = fragment;
        this.uri = uri;
    }

    @Override
    public void run() {
        try {
            String[] projection = {MediaStore.Images.Media.DATA};
            Cursor cursor = fragment.getActivity().managedQuery(this.uri, projection, null, null, null);
            if (cursor != null) {
                ContentResolver resolver = fragment.activity.getContentResolver();
                int columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
                // An empty cursor makes getString throw, and the outer catch turns that into code
                // 2.
                cursor.moveToFirst();
                String photoPath = cursor.getString(columnIndex);
                if (photoPath == null) {
                    // Posting to the handler shows the toast on the handler's thread instead of
                    // this worker thread.
                    fragment.handler.post(new Runnable() {
                        @Override
                        public void run() {
                            Toast.makeText(fragment.activity, "请选择正确的路径上传", Toast.LENGTH_SHORT).show();
                        }
                    });
                } else if (photoPath.toLowerCase().matches(".*(jpe?g|png)")) {
                    BitmapFactory.Options options = new BitmapFactory.Options();
                    options.inJustDecodeBounds = false;
                    options.inPreferredConfig = Bitmap.Config.ARGB_8888;
                    options.inPurgeable = true;
                    options.inInputShareable = true;
                    // Decodes a much smaller bitmap than the file. The decoder may round 10 down
                    // to a power of two, which is 8.
                    options.inSampleSize = 10;

                    InputStream is = resolver.openInputStream(this.uri);
                    Bitmap bitmap = BitmapFactory.decodeStream(is, null, options);
                    is.close();
                    if (bitmap != null) {
                        try {
                            // Set before the message is sent, because the handler's code 1 reads
                            // photoBitmap.
                            fragment.photoBitmap = bitmap;
                            Message msg = new Message();
                            msg.obj = photoPath;
                            msg.what = 1;
                            fragment.handler.sendMessage(msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        } catch (Exception e) {
            // Any failure in the query, the stream or the decode ends here as code 2.
            Message msg = new Message();
            msg.what = 2;
            fragment.handler.sendMessage(msg);
            e.printStackTrace();
        }
    }
}
