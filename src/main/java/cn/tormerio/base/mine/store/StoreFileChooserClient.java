/*
 * Lets a WebView in mineStore_StoreShowFragment pick an image for a file input. Each
 * openFileChooser form stores the WebView's callback in the fragment's fileCallback, then starts
 * an openable-image ACTION_GET_CONTENT chooser with request code tag × 10 + 1, through the parent
 * activity when there is one. onShowFileChooser feeds its Uri-array callback into the same path by
 * wrapping it in a single-Uri callback.
 */
package cn.tormerio.base.mine.store;

import android.content.Intent;
import android.net.Uri;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

final class StoreFileChooserClient extends WebChromeClient {
    final mineStore_StoreShowFragment fragment;

    StoreFileChooserClient(mineStore_StoreShowFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * All three forms ignore acceptType and capture and ask for images only.
     */
    public final void openFileChooser(ValueCallback<Uri> uploadFile) {
        this.fragment.fileCallback = uploadFile;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        // Tag 3 gives 31; a tag that is not a number throws NumberFormatException after
        // fileCallback is already set.
        int requestCode = (Integer.parseInt(this.fragment.getUniqueTag()) * 10) + 1;
        // When the activity has a parent, the chooser is started from the parent.
        if (this.fragment.activity.getParent() == null) {
            this.fragment.activity.startActivityForResult(Intent.createChooser(intent, "完成操作需要使用"), requestCode);
        } else {
            this.fragment.activity.getParent().startActivityForResult(Intent.createChooser(intent, "完成操作需要使用"), requestCode);
        }
    }

    public final void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType) {
        this.fragment.fileCallback = uploadFile;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        int requestCode = (Integer.parseInt(this.fragment.getUniqueTag()) * 10) + 1;
        if (this.fragment.activity.getParent() == null) {
            this.fragment.activity.startActivityForResult(Intent.createChooser(intent, "完成操作需要使用"), requestCode);
        } else {
            this.fragment.activity.getParent().startActivityForResult(Intent.createChooser(intent, "完成操作需要使用"), requestCode);
        }
    }

    /** The form a WebView of Android 5+ calls: the same picker, the picture handed back as one Uri. */
    @Override // android.webkit.WebChromeClient
    public final boolean onShowFileChooser(WebView webView, final ValueCallback<Uri[]> filePathCallback,
            FileChooserParams fileChooserParams) {
        openFileChooser(new ValueCallback<Uri>() {
            @Override
            public void onReceiveValue(Uri uri) {
                // A null Uri is passed on as null, not as an empty array.
                filePathCallback.onReceiveValue(uri == null ? null : new Uri[] { uri });
            }
        });
        // Returning true tells the WebView the callback will be called later.
        return true;
    }

    @Override // android.webkit.WebChromeClient
    public final void openFileChooser(ValueCallback<Uri> uploadFile, String acceptType, String capture) {
        // Replaces any callback stored by an earlier request.
        this.fragment.fileCallback = uploadFile;
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.addCategory(Intent.CATEGORY_OPENABLE);
        intent.setType("image/*");
        int requestCode = (Integer.parseInt(this.fragment.getUniqueTag()) * 10) + 1;
        if (this.fragment.activity.getParent() == null) {
            this.fragment.activity.startActivityForResult(Intent.createChooser(intent, "完成操作需要使用"), requestCode);
        } else {
            this.fragment.activity.getParent().startActivityForResult(Intent.createChooser(intent, "完成操作需要使用"), requestCode);
        }
    }
}
