/*
 * Binds each OrderBean to an order_list_item row through a view holder kept in the row's tag. A
 * row shows the first product's image, name, price and amount, the piece count summed over all
 * products, the total, the time and the action text. The action text gets a SureOrTuiClickListener
 * built from this adapter, the row's position and its order. The callback field, which the orders
 * page sets to itself, is how those taps reach the page.
 */
package cn.tormerio.weishang.weidian.mine.order;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.tormerio.base.AppsListAdapter;
import cn.tormerio.base.utilities.ImageLoadUtil;
import cn.tormerio.base.vo.OrderBean;
import cn.tormerio.base.vo.OrderChildBean;
import cn.tormerio.weishang.R;

import java.util.List;

/**
 * The rows of 我的订单: the order, its first product, its totals and the button of its info.
 */
public class Mine_MyOrderAdapter extends AppsListAdapter<OrderBean> {

	/**
	 * Package-visible and set by the orders page after construction; it is not passed to the
	 * constructor.
	 */
	SureOrTuiCallback callback;

	public Mine_MyOrderAdapter(List<OrderBean> list, Context context, ListView listView) {
		super(list, context, listView);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OrderViewHolder holder;
		// A new row finds its views once and stores them in the holder; a recycled row reuses the
		// holder from its tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.order_list_item, parent, false);
			holder = new OrderViewHolder(this);
			holder.orderNoText = (TextView) convertView.findViewById(R.id.order_no);
			holder.statusText = (TextView) convertView.findViewById(R.id.order_status);
			holder.image = (ImageView) convertView.findViewById(R.id.order_product_image);
			holder.productNameText = (TextView) convertView.findViewById(R.id.order_product_name);
			holder.priceText = (TextView) convertView.findViewById(R.id.order_product_price);
			holder.amountText = (TextView) convertView.findViewById(R.id.order_product_amount);
			holder.countText = (TextView) convertView.findViewById(R.id.order_count);
			holder.totalText = (TextView) convertView.findViewById(R.id.order_total);
			holder.timeText = (TextView) convertView.findViewById(R.id.order_time);
			holder.actionText = (TextView) convertView.findViewById(R.id.order_action);
			convertView.setTag(holder);
		} else {
			// Any convertView passed here must have come from this branch, because only those rows
			// carry an OrderViewHolder tag.
			holder = (OrderViewHolder) convertView.getTag();
		}
		OrderBean order = list.get(position);
		// Requires every order to have at least one product, since the row shows the first one.
		OrderChildBean first = order.getProductOrderList().get(0);
		// Sums amounts over all products: amounts 2 and 3 give "共5件商品", while the price and amount
		// shown are the first product's alone.
		int pieces = 0;
		for (OrderChildBean product : order.getProductOrderList()) {
			pieces += product.getAmout();
		}
		holder.orderNoText.setText("订单号：" + order.getOrderNo());
		holder.statusText.setText(order.getStatusName());
		ImageLoadUtil.imageload(context, holder.image, first.getImage());
		holder.productNameText.setText(first.getProductName());
		holder.priceText.setText("￥" + first.getPrice());
		holder.amountText.setText("x" + first.getAmout());
		holder.countText.setText("共" + pieces + "件商品");
		holder.totalText.setText("合计：￥" + order.getTotalPrice());
		holder.timeText.setText(order.getCreateTime());
		holder.actionText.setText(order.getInfo());
		// TextUtils.isEmpty is true for null or "", so an order with no action text has its button
		// hidden.
		holder.actionText.setVisibility(TextUtils.isEmpty(order.getInfo()) ? View.GONE : View.VISIBLE);
		// Set on every bind, so a recycled row's button points at its current position and order,
		// not the ones it was first built for.
		holder.actionText.setOnClickListener(new SureOrTuiClickListener(this, position, order));
		return convertView;
	}
}
