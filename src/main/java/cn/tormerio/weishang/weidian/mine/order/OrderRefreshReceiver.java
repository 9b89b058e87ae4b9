/*
 * Refreshes the orders of fragment when it gets the "reFresh" broadcast, which
 * RefundSubmitResponseHandler sends after a successful refund submission.
 */
package cn.tormerio.weishang.weidian.mine.order;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receiver for "reFresh" broadcast to refresh order list.
 */
final class OrderRefreshReceiver extends BroadcastReceiver {

    final Mine_MyOrderFragment fragment;

    OrderRefreshReceiver(Mine_MyOrderFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action is ignored.
        if (intent.getAction().equals("reFresh")) {
            Mine_MyOrderFragment.refreshOrders(fragment);
        }
    }
}
