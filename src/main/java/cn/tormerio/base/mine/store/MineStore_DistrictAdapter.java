/*
 * Fills a district list from DistrictInfo items, one TextView row per district, with the same row
 * layout that the city list uses.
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
import cn.tormerio.base.vo.DistrictInfo;

import java.util.List;

/**
 * 区县列表: one row per district of the chosen city, its name.
 */
public class MineStore_DistrictAdapter extends AppsListAdapter<DistrictInfo> {

	public MineStore_DistrictAdapter(List<DistrictInfo> list, Context context, ListView listView) {
		super(list, context, listView);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast needs the root of mine_store_region_item to be a TextView; a recycled row keeps
		// that type, so only its text changes for the new position.
		TextView row = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.mine_store_region_item, parent, false));
		row.setText(list.get(position).getDistrictName());
		return row;
	}
}
