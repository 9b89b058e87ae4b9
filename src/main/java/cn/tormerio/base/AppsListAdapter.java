package cn.tormerio.base;

import android.content.Context;
import android.widget.BaseAdapter;
import android.widget.ListView;

import java.util.List;

/**
 * A list adapter over a replaceable list; subclasses draw the rows.
 */
public abstract class AppsListAdapter<T> extends BaseAdapter {

	protected List<T> list;
	protected Context context;

	public AppsListAdapter(List<T> list, Context context, ListView listView) {
		this.list = list;
		this.context = context;
	}

	/** Replaces the rows (null for none) and redraws. */
	public void setCount(List<T> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return list == null ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}
}
