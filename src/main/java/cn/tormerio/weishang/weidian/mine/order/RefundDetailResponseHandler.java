/*
 * Parses the refund order detail into fragment.orderDetail and then has the fragment fill its
 * screen from it. The loading dialog is closed first in both callbacks. An empty response fills
 * nothing.
 */
package cn.tormerio.weishang.weidian.mine.order;

import android.text.TextUtils;

import cn.tormerio.base.utilities.CommonUtils;
import cn.tormerio.base.utilities.HttpRequest;
import cn.tormerio.base.utilities.HttpRequestListener;
import cn.tormerio.base.vo.OrderDetailBean;

import com.alibaba.fastjson.JSON;

/**
 * Handles refund order detail response, populates UI.
 */
final class RefundDetailResponseHandler implements HttpRequestListener {

    final Mine_SureRefundFragment fragment;

    RefundDetailResponseHandler(Mine_SureRefundFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void httpRequestDidFail(HttpRequest request, String url) {
        fragment.onCancelLoadingDialog();
    }

    @Override
    public void httpRequestDidFinish(HttpRequest request, String url, String response) {
        fragment.onCancelLoadingDialog();
        if (!TextUtils.isEmpty(response)) {
            String data = CommonUtils.subStringToString(response);
            // On a parse error orderDetail keeps its previous value, and the screen is still
            // filled from it.
            try {
                fragment.orderDetail = JSON.parseObject(data, OrderDetailBean.class);
            } catch (Exception e) {
                e.printStackTrace();
            }
            Mine_SureRefundFragment.fillOrderDetail(fragment);
        }
    }
}
