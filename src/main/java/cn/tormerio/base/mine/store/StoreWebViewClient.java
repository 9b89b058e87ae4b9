/*
 * Shows the progress dialog of mineStore_StoreShowFragment while a page loads and hides it when
 * loading ends. Links containing mailto are handed to an email app instead of being loaded.
 */
package cn.tormerio.base.mine.store;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

final class StoreWebViewClient extends WebViewClient {
    final mineStore_StoreShowFragment fragment;

    StoreWebViewClient(mineStore_StoreShowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        this.fragment.progressDialog.dismiss();
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
        this.fragment.progressDialog.show();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        // A URL containing mailto anywhere takes the mail branch; all others get the default
        // handling.
        if (!url.contains("mailto")) {
            return super.shouldOverrideUrlLoading(view, url);
        }
        // Everything after the first body= is the body; for example, mailto:a,b?body=Hi%20there
        // gives recipients a and b and body Hi there.
        String encodedBody = url.indexOf("body=") < 0 ? "" : url.substring(url.indexOf("body=") + 5);
        String recipients = Uri.decode(url.substring(url.indexOf("mailto:") + 7).split("\\?")[0]);
        String body = "";
        try {
            // URLDecoder also turns each + into a space.
            body = URLDecoder.decode(encodedBody, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("message/rfc822");
        intent.putExtra(Intent.EXTRA_EMAIL, recipients.split(","));
        intent.putExtra(Intent.EXTRA_TEXT, body);
        this.fragment.startActivity(Intent.createChooser(intent, "Send Email"));
        // Returning true stops the WebView from loading the mailto URL itself.
        return true;
    }
}
