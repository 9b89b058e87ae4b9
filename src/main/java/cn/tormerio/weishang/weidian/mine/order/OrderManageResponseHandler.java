/*
 * Fills fragment.orderStatusList from the order-status API. The list is emptied first, then each
 * element of the JSON array is parsed into an OrderStatus. On failure and on finish the list's
 * refresh and load-more spinners and the loading dialog are stopped first.
 */
package cn.tormerio.weishang.weidian.mine.order;

import android.text.TextUtils;

import cn.tormerio.base.utilities.CommonUtils;
import cn.tormerio.base.utilities.HttpRequest;
import cn.tormerio.base.utilities.HttpRequestListener;
import cn.tormerio.base.vo.OrderStatus;

import com.alibaba.fastjson.JSON;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * Handles response from order status list API.
 */
final class OrderManageResponseHandler implements HttpRequestListener {

    final Mine_OrderManageFlowFragment fragment;

    OrderManageResponseHandler(Mine_OrderManageFlowFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void httpRequestDidFail(HttpRequest request, String url) {
        fragment.listView.stopLoadMore();
        fragment.listView.stopRefresh();
        fragment.onCancelLoadingDialog();
        // The fail path passes false, and the finish path passes true.
        fragment.IsListViewEmpty(false);
    }

    @Override
    public void httpRequestDidFinish(HttpRequest request, String url, String response) throws JSONException {
        fragment.listView.stopLoadMore();
        fragment.listView.stopRefresh();
        fragment.onCancelLoadingDialog();

        if (!TextUtils.isEmpty(response)) {
            // The list is cleared and redrawn before parsing, so an unreadable body leaves the
            // list empty rather than showing stale rows.
            fragment.orderStatusList.clear();
            fragment.adapter.notifyDataSetChanged();

            String data = CommonUtils.subStringToString(response);
            JSONArray jsonArray;
            try {
                // A body that is not a JSON array becomes null, and no rows are added.
                jsonArray = new JSONArray(data);
            } catch (Exception e) {
                e.printStackTrace();
                jsonArray = null;
            }

            if (jsonArray != null && jsonArray.length() > 0) {
                for (int i = 0; i < jsonArray.length(); i++) {
                    // Each element is turned back into text and handed to fastjson. An element
                    // that is not an object throws JSONException out of this method.
                    OrderStatus orderStatus = JSON.parseObject(jsonArray.getJSONObject(i).toString(),
                            OrderStatus.class);
                    if (orderStatus != null) {
                        fragment.orderStatusList.add(orderStatus);
                    }
                }
            }

            // Runs for any non-empty response, even when no rows were parsed. An empty response
            // skips it.
            fragment.IsListViewEmpty(true);
        }
    }
}
