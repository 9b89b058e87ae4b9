/*
 * Opens a MessageDialog asking whether to apply for the refund and gives its buttons to a
 * RefundConfirmDialogListener, which receives this listener and the dialog.
 */
package cn.tormerio.weishang.weidian.mine.order;

import android.view.View;

import cn.tormerio.base.views.MessageDialog;

/**
 * 申请退款's button: asks before the refund is sent.
 */
final class ApplyRefundClickListener implements View.OnClickListener {

	/**
	 * Package-visible so the dialog listener can reach the page, and through it the page's
	 * context.
	 */
	final Mine_ApplyRefundFragment fragment;

	ApplyRefundClickListener(Mine_ApplyRefundFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onClick(View v) {
		MessageDialog dialog = new MessageDialog(fragment.context, 2);
		dialog.show();
		dialog.setDialogMessage("确定申请退款吗？");
		dialog.setDialogBtClickinterfaceListen(new RefundConfirmDialogListener(this, dialog));
	}
}
