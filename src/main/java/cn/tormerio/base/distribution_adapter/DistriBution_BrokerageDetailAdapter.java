/*
 * Binds each SaleRecordInfo in the adapter's list to a row showing its order time, order number
 * and money, reusing recycled rows.
 */
package cn.tormerio.base.distribution_adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.tormerio.base.AppsListAdapter;
import cn.tormerio.base.R;
import cn.tormerio.base.utilities.CommonUtils;
import cn.tormerio.base.vo.SaleRecordInfo;

import java.util.List;

/**
 * The rows of the brokerage detail: the day and order of each sale and the brokerage it earned.
 */
public class DistriBution_BrokerageDetailAdapter extends AppsListAdapter<SaleRecordInfo> {

	public DistriBution_BrokerageDetailAdapter(List<SaleRecordInfo> list, Context context, ListView listView) {
		super(list, context, listView);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View v = convertView;
		// A recycled row is kept as it is and only a missing one is inflated; all three texts
		// below are set every time, so no values from an earlier position remain.
		if (v == null) {
			v = LayoutInflater.from(context).inflate(R.layout.distribution_brokerage_detail_item, parent, false);
		}
		// The position is within the list's size because getCount reports that size, also after
		// setCount swaps the list.
		SaleRecordInfo record = list.get(position);
		((TextView) v.findViewById(R.id.record_time)).setText(record.getOrderTime());
		((TextView) v.findViewById(R.id.record_order)).setText(record.getOrderNo());
		((TextView) v.findViewById(R.id.record_money)).setText("+￥" + CommonUtils.getDoubleDigit(record.getChannelMoney()));
		return v;
	}
}
