/*
 * Shows a fixed text that explains the supplier types and their delivery range. It uses the same
 * layout as the distributor-type page, with a different text and title.
 */
package cn.tormerio.base.mine.store;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.tormerio.base.AppsNormalFragment;
import cn.tormerio.base.R;

/**
 * 供货商配送范围: what the supplier types and their delivery range mean.
 */
public class MineStore_Shoper_type_desctributionFragment extends AppsNormalFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mine_store_type_desctribution, container, false);
		((TextView) view.findViewById(R.id.type_desctribution_text)).setText(R.string.shoper_type_desctribution);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitle(getResources().getString(R.string.shoper_type_desctribution_title));
		// The bottom tab bar is not changed here, so it keeps the state the previous page set.
		showNavigationBar(true);
	}
}
