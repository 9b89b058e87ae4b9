/*
 * Handles the answer to the return-info submission. The loading dialog is always closed. A code of
 * "1" shows a success toast, pops the fragment off the navigation stack and broadcasts "reFresh"
 * so the order list reloads. Any other answer does nothing more.
 */
package cn.tormerio.weishang.weidian.mine.order;

import android.content.Intent;
import android.widget.Toast;

import cn.tormerio.base.utilities.CommonUtils;
import cn.tormerio.base.utilities.HttpRequest;
import cn.tormerio.base.utilities.HttpRequestListener;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;

/**
 * Handles response from refund info submission.
 */
final class RefundSubmitResponseHandler implements HttpRequestListener {

    final RefundSubmitDialogListener parent;

    RefundSubmitResponseHandler(RefundSubmitDialogListener parent) {
        this.parent = parent;
    }

    @Override
    public void httpRequestDidFail(HttpRequest request, String url) {
        parent.fragment.onCancelLoadingDialog();
    }

    @Override
    public void httpRequestDidFinish(HttpRequest request, String url, String response) {
        parent.fragment.onCancelLoadingDialog();
        // The wrapper is stripped by subStringToString before fastjson parses the JSON object.
        JSONObject object = JSON.parseObject(CommonUtils.subStringToString(response));
        // The string is compared to "1" exactly, so a numeric 1 read as "1" passes, while "01"
        // does not.
        if (object != null && "1".equals(object.getString("code"))) {
            Toast.makeText(parent.fragment.context, "提交成功！", Toast.LENGTH_SHORT).show();
            parent.fragment.navigationFragment.pop();

            Intent reFresh = new Intent("reFresh");
            // OrderRefreshReceiver reacts to this action by refreshing the order list.
            parent.fragment.context.sendBroadcast(reFresh);
        }
    }
}
