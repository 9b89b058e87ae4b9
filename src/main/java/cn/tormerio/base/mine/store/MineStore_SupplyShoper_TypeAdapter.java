/*
 * Shows each ClassIfiationInfo category name as a plain TextView row, 44dp tall, as wide as the
 * screen, with 8dp of left padding.
 */
package cn.tormerio.base.mine.store;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import cn.tormerio.base.AppsListAdapter;
import cn.tormerio.base.utilities.DensityUtil;
import cn.tormerio.base.vo.ClassIfiationInfo;

import java.util.List;

@SuppressLint("ValidFragment")
public class MineStore_SupplyShoper_TypeAdapter extends AppsListAdapter<ClassIfiationInfo> {

	List<ClassIfiationInfo> items;
	Context context;

	public MineStore_SupplyShoper_TypeAdapter(
			List<ClassIfiationInfo> items, Context context, ListView listView) {
		super(items, context, listView);
		this.items = items;
		this.context = context;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		View v = convertView;
		SupplyShoperTypeViewHolder holder = null;
		if (v == null) {
			// The row is built in code rather than inflated. The TextView is the whole row, and
			// the holder keeps a typed reference to it.
			v = new TextView(context);
			holder = new SupplyShoperTypeViewHolder(this);
			holder.textView = (TextView) v;
			v.setTag(holder);
		} else {
			holder = (SupplyShoperTypeViewHolder) v.getTag();
		}
		// Layout params, gravity and padding are set again on every bind, recycled rows included.
		// The width is the display's pixel width, not the parent's.
		AbsListView.LayoutParams params = new AbsListView.LayoutParams(
				context.getResources().getDisplayMetrics().widthPixels, DensityUtil.dip2px(context, 44));
		holder.textView.setLayoutParams(params);
		holder.textView.setGravity(Gravity.CENTER_VERTICAL);
		holder.textView.setPadding(DensityUtil.dip2px(context, 8), 0, 0, 0);
		// items is the same list passed to the superclass, so positions match the adapter's rows.
		holder.textView.setText(items.get(position).getCategoryName());
		return v;
	}
}
