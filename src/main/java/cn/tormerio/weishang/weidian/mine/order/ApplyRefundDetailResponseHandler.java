package cn.tormerio.weishang.weidian.mine.order;

import android.text.TextUtils;

import cn.tormerio.base.utilities.CommonUtils;
import cn.tormerio.base.utilities.HttpRequest;
import cn.tormerio.base.utilities.HttpRequestListener;
import cn.tormerio.base.vo.OrderDetailBean;
import cn.tormerio.weishang.R;

import com.alibaba.fastjson.JSON;

/**
 * Handles apply refund detail response.
 */
final class ApplyRefundDetailResponseHandler implements HttpRequestListener {

    final Mine_ApplyRefundGoodsFragment fragment;

    ApplyRefundDetailResponseHandler(Mine_ApplyRefundGoodsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void httpRequestDidFail(HttpRequest request, String url) {
        fragment.onCancelLoadingDialog();
        CommonUtils.showDialog(fragment.activity, fragment.getString(R.string.fitment_request_failed));
    }

    @Override
    public void httpRequestDidFinish(HttpRequest request, String url, String response) {
        fragment.onCancelLoadingDialog();
        if (!TextUtils.isEmpty(response)) {
            String data = CommonUtils.subStringToString(response);
            // A parse error or a null orderDetail lands in the catch: no item is listed and the user
            // is told.
            try {
                fragment.orderDetail = JSON.parseObject(data, OrderDetailBean.class);
                // Status 5 lists only the items that may be returned. Every other status lists
                // all of them.
                if (fragment.orderDetail.getOrderStatus() == 5) {
                    fragment.showRefundableOrders();
                } else {
                    fragment.showAllOrders();
                }
            } catch (Exception e) {
                e.printStackTrace();
                CommonUtils.showDialog(fragment.activity, fragment.getString(R.string.fitment_request_failed));
            }
        }
    }
}
