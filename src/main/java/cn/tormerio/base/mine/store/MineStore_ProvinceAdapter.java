/*
 * Fills a list with province names, one row each. The row layout itself is the TextView, kept in a
 * holder on the view's tag so that recycled rows skip the lookup.
 */
package cn.tormerio.base.mine.store;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import cn.tormerio.base.AppsListAdapter;
import cn.tormerio.base.R;
import cn.tormerio.base.vo.ProvinceInfo;

import java.util.List;

/**
 * 省份列表: one row per province, its name.
 */
public class MineStore_ProvinceAdapter extends AppsListAdapter<ProvinceInfo> {

	public MineStore_ProvinceAdapter(List<ProvinceInfo> list, Context context, ListView listView) {
		super(list, context, listView);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ProvinceViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.mine_store_region_item, parent, false);
			holder = new ProvinceViewHolder(this);
			// The inflated root is cast straight to TextView, so the row layout must have a
			// TextView as its root.
			holder.label = (TextView) convertView;
			convertView.setTag(holder);
		} else {
			holder = (ProvinceViewHolder) convertView.getTag();
		}
		holder.label.setText(list.get(position).getProvinceName());
		return convertView;
	}
}
