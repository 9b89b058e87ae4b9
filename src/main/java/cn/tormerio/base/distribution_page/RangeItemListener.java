package cn.tormerio.base.distribution_page;

import cn.tormerio.base.utilities.DialogBackListener;

/**
 * The range dialog of the brokerage detail: a range (the first four items) shows its records; 取消
 * only closes the dialog.
 */
final class RangeItemListener implements DialogBackListener {
	final DistriBution_BrokerageDetailFragment fragment;

	RangeItemListener(DistriBution_BrokerageDetailFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void Back(int position) {
		if (position < fragment.timeOptions.length) {
			fragment.searchTime = fragment.timeOptions[position];
			fragment.totalView.setText(fragment.rangeLabels[position]);
			fragment.loadSaleRecords();
		}
	}
}
