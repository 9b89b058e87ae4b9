/*
 * Holds the views of one order row so the adapter can fill them without looking them up again. The
 * fields start null and are set by the adapter that owns this holder.
 */
package cn.tormerio.weishang.weidian.mine.order;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * ViewHolder for order item.
 */
final class OrderViewHolder {

    final Mine_MyOrderAdapter adapter;
    TextView orderNoText;
    TextView statusText;
    TextView productNameText;
    TextView priceText;
    ImageView image;
    TextView amountText;
    TextView countText;
    TextView totalText;
    TextView timeText;
    TextView actionText;

    OrderViewHolder(Mine_MyOrderAdapter adapter) {
        this.adapter = adapter;
    }
}
