package cn.tormerio.base.distribution_page;

import android.app.Dialog;
import android.view.View;

/**
 * The confirm button of the bank card dialog: keeps the card picked and closes the dialog.
 */
final class ConfirmBankDialogListener implements View.OnClickListener {
	final DistriBution_BrokerageDrawMoneyFragment fragment;
	final Dialog dialog;

	ConfirmBankDialogListener(DistriBution_BrokerageDrawMoneyFragment fragment, Dialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onClick(View v) {
		dialog.dismiss();
	}
}
