package cn.tormerio.weishang.weidian.mine.order;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * ViewHolder for order item.
 */
final class OrderViewHolder {

    final Mine_MyOrderAdapter adapter;
    TextView firstText;
    TextView secondText;
    TextView thirdText;
    TextView fourthText;
    ImageView image;
    TextView fifthText;
    TextView sixthText;
    TextView seventhText;
    TextView eighthText;
    TextView ninthText;

    /**
     * Keeps a back reference to its adapter. The view fields start null until assigned.
     */
    OrderViewHolder(Mine_MyOrderAdapter adapter) {
        this.adapter = adapter;
    }
}
