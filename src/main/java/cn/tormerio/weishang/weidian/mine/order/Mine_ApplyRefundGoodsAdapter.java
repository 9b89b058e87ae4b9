/*
 * Renders each product of the list with a check image taken from the state array given to setDate.
 * A tap does not change that array. It sends the row and a flipped copy to the
 * AppsOrChooseListener, and the row changes only when the owner calls setDate again.
 */
package cn.tormerio.weishang.weidian.mine.order;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cn.tormerio.base.AppsListAdapter;
import cn.tormerio.base.vo.OrderChildBean;
import cn.tormerio.weishang.R;

import java.util.List;

/**
 * The products of 申请退货, each with its check mark; tapping a row asks to flip its mark.
 */
public class Mine_ApplyRefundGoodsAdapter extends AppsListAdapter<OrderChildBean> {

	/**
	 * Parallel to the list: setDate must supply at least one entry per row, and none null, since
	 * getView unboxes the entry at the row's position.
	 */
	private Boolean[] checkedStates = new Boolean[0];
	private AppsOrChooseListener chooseListener;

	public Mine_ApplyRefundGoodsAdapter(List<OrderChildBean> list, Context context) {
		super(list, context, null);
	}

	/**
	 * Replaces the states before setCount, so the rows redrawn by the new list read the matching
	 * marks.
	 */
	public void setDate(List<OrderChildBean> list, Boolean[] checkedStates) {
		this.checkedStates = checkedStates;
		setCount(list);
	}

	public void setAppsChooseListener(AppsOrChooseListener chooseListener) {
		this.chooseListener = chooseListener;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View row = convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.order_refund_goods_item, parent, false);
		// getView neither checks nor changes the state array; it only reads it.
		OrderChildBean product = list.get(position);
		((ImageView) row.findViewById(R.id.order_goods_check)).setImageResource(
				checkedStates[position] ? R.drawable.ic_single_checked : R.drawable.ic_single_unchecked);
		((TextView) row.findViewById(R.id.order_goods_name)).setText(product.getProductName());
		((TextView) row.findViewById(R.id.order_goods_price)).setText("￥" + product.getPrice() + " x" + product.getAmout());
		row.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The adapter's own array stays as it was. For states [true, false], tapping row 1
				// sends position 1 and [true, true], while row 1 still shows unchecked until
				// setDate. A listener must be set before the first tap.
				Boolean[] checked = checkedStates.clone();
				checked[position] = !checked[position];
				chooseListener.choose(position, checked);
			}
		});
		return row;
	}
}
