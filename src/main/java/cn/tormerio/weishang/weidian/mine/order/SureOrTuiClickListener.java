/*
 * Forwards a tap on an order row's action button to the adapter's callback, with the row position
 * and the bean's info.
 */
package cn.tormerio.weishang.weidian.mine.order;

import android.view.View;

import cn.tormerio.base.vo.OrderBean;

/**
 * Click listener for sure or refund button.
 */
final class SureOrTuiClickListener implements View.OnClickListener {

    private final int position;
    final Mine_MyOrderAdapter adapter;
    private final OrderBean bean;

    SureOrTuiClickListener(Mine_MyOrderAdapter adapter, int position, OrderBean bean) {
        this.adapter = adapter;
        this.position = position;
        this.bean = bean;
    }

    @Override
    public void onClick(View v) {
        // With no callback set, the tap does nothing.
        if (adapter.callback != null) {
            adapter.callback.sure_or_tui(position, bean.getInfo());
        }
    }
}
