/*
 * Reads the server's answer to an action on the order at position. A successful answer removes
 * that order from the list. A failed answer looks for an error code, a modelId and a productId. It
 * then names the product from the order's items and shows a stock, off-shelf or expired dialog.
 * With any of those missing it shows a generic "product invalid" toast. The loading dialog is
 * closed first in both callbacks.
 */
package cn.tormerio.weishang.weidian.mine.order;

import android.text.TextUtils;
import android.widget.Toast;

import cn.tormerio.base.utilities.CommonUtils;
import cn.tormerio.base.utilities.HttpRequest;
import cn.tormerio.base.utilities.HttpRequestListener;
import cn.tormerio.base.vo.OrderChildBean;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Handles the response of an order action; on failure shows why the product is unavailable.
 */
final class OrderActionResponseHandler implements HttpRequestListener {

    final Mine_MyOrderFragment fragment;
    /**
     * Index into fragment.orderList of the order the action was taken on.
     */
    private final int position;

    OrderActionResponseHandler(Mine_MyOrderFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void httpRequestDidFail(HttpRequest request, String url) {
        fragment.onCancelLoadingDialog();
    }

    @Override
    public void httpRequestDidFinish(HttpRequest request, String url, String response) throws JSONException {
        fragment.onCancelLoadingDialog();

        JSONObject jsonObject = CommonUtils.subStringToJSONObject(response);
        // Only an isSuccess of "1", in any case, counts as success. A missing, empty or unparsable
        // answer goes to the failure branch.
        if (jsonObject == null || !jsonObject.has("isSuccess") || TextUtils.isEmpty(jsonObject.getString("isSuccess"))
                || !jsonObject.getString("isSuccess").equalsIgnoreCase("1")) {

            // Without a non-empty code the generic toast is shown.
            if (jsonObject != null && jsonObject.has("code") && !TextUtils.isEmpty(jsonObject.getString("code"))) {
                String code = jsonObject.getString("code");
                if (jsonObject.has("modelId") && !TextUtils.isEmpty(jsonObject.getString("modelId"))
                        && jsonObject.has("productId") && !TextUtils.isEmpty(jsonObject.getString("productId"))) {

                    String productName = "";
                    // The product name comes from the product of the order at position that has the
                    // answer's productId. A null product list, or no such product, gives an empty name.
                    if (fragment.orderList.get(position).getProductOrderList() == null) {
                        productName = "";
                    } else {
                        // Keeps the last matching product, so with duplicate productIds the later
                        // name wins.
                        for (OrderChildBean product : fragment.orderList.get(position).getProductOrderList()) {
                            if (jsonObject.getString("productId").equals(product.getProductId())) {
                                productName = product.getProductName();
                            }
                        }
                    }

                    // The code is trimmed and compared. Code 1 means out of stock, 2 and 3 both
                    // mean taken off sale, 4 and 5 both mean expired. Any other code shows
                    // nothing.
                    if (code.trim().equalsIgnoreCase("1")) {
                        CommonUtils.showDialog(fragment.context, productName + ",库存不足");
                    } else if (code.trim().equalsIgnoreCase("2")) {
                        CommonUtils.showDialog(fragment.context, productName + ",已下架");
                    } else if (code.trim().equalsIgnoreCase("3")) {
                        CommonUtils.showDialog(fragment.context, productName + ",已下架");
                    } else if (code.trim().equalsIgnoreCase("4")) {
                        CommonUtils.showDialog(fragment.context, productName + ",已失效");
                    } else if (code.trim().equalsIgnoreCase("5")) {
                        CommonUtils.showDialog(fragment.context, productName + ",已失效");
                    }
                } else {
                    Toast.makeText(fragment.context, "产品已失效!", Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(fragment.context, "产品已失效!", Toast.LENGTH_SHORT).show();
            }

        } else {
            // Removes the order only after the server confirmed the action.
            Mine_MyOrderFragment.removeOrderItem(fragment, position);
        }
    }
}
