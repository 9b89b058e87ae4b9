/*
 * Shows a fixed text that explains the distributor types, under its own title. It shares its
 * layout with the supplier-range page; only the text and the title differ.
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
 * 分销类型说明: what the distributor types mean.
 */
public class MineStore_Saler_type_desctributionFragment extends AppsNormalFragment {

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mine_store_type_desctribution, container, false);
		((TextView) view.findViewById(R.id.type_desctribution_text)).setText(R.string.saler_type_desctribution);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitle(getResources().getString(R.string.saler_type_desctribution_title));
		// The bottom tab bar is left in whatever state the previous page set.
		showNavigationBar(true);
	}
}
