/*
 * Listener for the refund confirmation dialog. The left button closes the dialog and submits the
 * refund of the fragment held by the click listener. The right button only closes it. The other
 * hooks do nothing.
 */
package cn.tormerio.weishang.weidian.mine.order;

import cn.tormerio.base.views.MessageDialog;
import cn.tormerio.base.views.MessageDialogListener;

/**
 * Refund confirm dialog listener — submits refund on confirm.
 */
final class RefundConfirmDialogListener implements MessageDialogListener {

    private final MessageDialog dialog;
    final ApplyRefundClickListener listener;

    RefundConfirmDialogListener(ApplyRefundClickListener listener, MessageDialog dialog) {
        this.listener = listener;
        this.dialog = dialog;
    }

    @Override
    public void DialogLeftBTOnClick() {
        dialog.DialgCancel();
        // Reaches the fragment through the click listener that opened this dialog.
        Mine_ApplyRefundFragment.submitRefund(listener.fragment);
    }

    @Override
    public void DialogRigtBTOnClick() {
        dialog.DialgCancel();
    }

    @Override
    public void callBack() {
    }

    @Override
    public void DialogOneButton() {
    }
}
