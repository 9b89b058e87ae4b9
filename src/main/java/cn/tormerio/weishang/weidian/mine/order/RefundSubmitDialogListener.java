/*
 * Listener for the dialog that confirms sending return-shipping info. The left button closes the
 * dialog and posts the order id, courier name and tracking number to the update-return-info
 * endpoint. RefundSubmitResponseHandler handles the answer. The right button only closes the
 * dialog.
 */
package cn.tormerio.weishang.weidian.mine.order;

import cn.tormerio.base.views.MessageDialog;
import cn.tormerio.base.views.MessageDialogListener;
import cn.tormerio.base.vo.AppsDataInfo;

import java.util.HashMap;
import java.util.Map;

/**
 * Confirms refund info submission.
 */
final class RefundSubmitDialogListener implements MessageDialogListener {

    private final MessageDialog dialog;
    final Mine_SureRefundFragment fragment;

    RefundSubmitDialogListener(Mine_SureRefundFragment fragment, MessageDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void DialogLeftBTOnClick() {
        dialog.DialgCancel();

        // The URL is rebuilt from the current server on every confirm and stored on the fragment.
        fragment.baseUrl = AppsDataInfo.getInstance(fragment.context).getServer() + "/EPlus";
        fragment.requestUrl = fragment.baseUrl + "/appOrder_updateReturnInfo.action";

        Map<String, String> maps = new HashMap<String, String>();
        // Needs orderDetail to be loaded already, or this line throws before the request is sent.
        maps.put("orderId", fragment.orderDetail.getOrderId());
        maps.put("companyName", fragment.companyNameEdit.getText().toString().trim());
        maps.put("expressNo", fragment.expressNoEdit.getText().toString().trim());
        maps.put("jsoncallback", "appjsoncallback");
        // Passes this listener to the handler so the handler can reach the fragment.
        fragment.request.post(new RefundSubmitResponseHandler(this), fragment.requestUrl, maps);
    }

    @Override
    public void DialogRigtBTOnClick() {
        dialog.DialgCancel();
    }

    @Override
    public void callBack() {
    }

    @Override
    public void DialogOneButton() {
    }
}
