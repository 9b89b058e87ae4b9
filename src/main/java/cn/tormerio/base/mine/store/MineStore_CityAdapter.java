/*
 * Fills a city list from CitysInfo items, one TextView row per city, with the same row layout that
 * the district list uses.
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
import cn.tormerio.base.vo.CitysInfo;

import java.util.List;

/**
 * 城市列表: one row per city of the chosen province, its name.
 */
public class MineStore_CityAdapter extends AppsListAdapter<CitysInfo> {

	public MineStore_CityAdapter(List<CitysInfo> list, Context context, ListView listView) {
		super(list, context, listView);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast needs the root of mine_store_region_item to be a TextView; a recycled row
		// already has that type, and only its text is replaced.
		TextView row = (TextView) (convertView != null ? convertView
				: LayoutInflater.from(context).inflate(R.layout.mine_store_region_item, parent, false));
		row.setText(list.get(position).getCityName());
		return row;
	}
}
