package cn.tormerio.base.distribution_page;

import android.content.Intent;
import android.support.v4.content.LocalBroadcastManager;

import cn.tormerio.base.utilities.DialogBackListener;

/**
 * After a withdrawal: the store page reloads its lowered balance and is shown again.
 */
final class DrawMoneySuccessListener implements DialogBackListener {
	final DistriBution_BrokerageDrawMoneyFragment fragment;

	DrawMoneySuccessListener(DistriBution_BrokerageDrawMoneyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void Back(int position) {
		LocalBroadcastManager.getInstance(fragment.getActivity()).sendBroadcast(new Intent("MineStore_FitmentFragment"));
		fragment.navigationFragment.pop();
	}
}
