/*
 * Watches the amount field of the withdrawal page and trims what was typed; only afterTextChanged
 * does anything.
 */
package cn.tormerio.base.distribution_page;

import android.text.Editable;
import android.text.TextWatcher;

/**
 * Keeps the withdrawal amount to at most two decimals (fen) while typing.
 */
final class AmountTextWatcher implements TextWatcher {
	final DistriBution_BrokerageDrawMoneyFragment fragment;

	AmountTextWatcher(DistriBution_BrokerageDrawMoneyFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count, int after) {
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void afterTextChanged(Editable s) {
		int dot = s.toString().indexOf('.');
		// Keeps at most two digits after the first dot: for "12.345" the dot is at 2 and the
		// length 6 is over 5, so index 5 onward is cut, giving "12.34"; the edit fires this method
		// again, which then finds nothing to cut.
		if (dot >= 0 && s.length() > dot + 3) {
			s.delete(dot + 3, s.length());
		}
	}
}
