package cn.tormerio.base.mine.store;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;

/**
 * Shows the progress dialog while a page loads and sends mail links to an email chooser.
 */
final class StoreWebViewClient extends WebViewClient {
    final mineStore_StoreShowFragment fragment;

    StoreWebViewClient(mineStore_StoreShowFragment mineStore_StoreShowFragment) {
        this.fragment = mineStore_StoreShowFragment;
    }

    @Override
    public final void onPageFinished(WebView webView, String str) {
        super.onPageFinished(webView, str);
        this.fragment.progressDialog.dismiss();
    }

    @Override
    public final void onPageStarted(WebView webView, String str, Bitmap bitmap) {
        super.onPageStarted(webView, str, bitmap);
        this.fragment.progressDialog.show();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView webView, String str) {
        // Any URL containing "mailto" is intercepted; everything else loads normally.
        if (!str.contains("mailto")) {
            return super.shouldOverrideUrlLoading(webView, str);
        }
        String substring = str.indexOf("body=") < 0 ? "" : str.substring(str.indexOf("body=") + 5);
        String recipients = Uri.decode(str.substring(str.indexOf("mailto:") + 7).split("\\?")[0]);
        String str2 = "";
        try {
            str2 = URLDecoder.decode(substring, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Intent intent = new Intent("android.intent.action.SEND");
        intent.setType("message/rfc822");
        intent.putExtra("android.intent.extra.EMAIL", recipients.split(","));
        intent.putExtra("android.intent.extra.TEXT", str2);
        this.fragment.startActivity(Intent.createChooser(intent, "Send Email"));
        // Returning true stops the WebView from trying to load the mailto URL itself.
        return true;
    }
}
