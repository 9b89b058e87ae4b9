package cn.tormerio.base.distribution_page;

import android.app.Dialog;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import cn.tormerio.base.R;
import cn.tormerio.base.vo.nh.BankConfirBean;

/**
 * A card picked in the bank card dialog becomes the withdrawal account: its masked number as the
 * row shows it, its bank and its id.
 */
final class BankItemClickListener implements AdapterView.OnItemClickListener {
	final DistriBution_BrokerageDrawMoneyFragment fragment;
	final Dialog dialog;

	BankItemClickListener(DistriBution_BrokerageDrawMoneyFragment fragment, Dialog dialog) {
		this.fragment = fragment;
		this.dialog = dialog;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		BankConfirBean card = fragment.bankCards.get(position);
		fragment.accountView.setText(((TextView) view.findViewById(R.id.bank_card_no)).getText());
		fragment.bankNameView.setText(card.getBank() == null ? "" : card.getBank().getBankName());
		fragment.memberBankId = card.getId();
		dialog.dismiss();
	}
}
