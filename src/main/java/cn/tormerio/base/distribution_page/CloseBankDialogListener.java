package cn.tormerio.base.distribution_page;

import android.app.Dialog;
import android.view.View;

/**
 * Closes the bank card dialog of the withdrawal page without choosing a card.
 */
final class CloseBankDialogListener implements View.OnClickListener {
	final DistriBution_BrokerageDrawMoneyFragment fragment;
	final Dialog dialog;

	CloseBankDialogListener(DistriBution_BrokerageDrawMoneyFragment fragment, Dialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
