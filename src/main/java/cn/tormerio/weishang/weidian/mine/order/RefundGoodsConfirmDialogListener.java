/*
 * Listener for the dialog that confirms the return of goods. The left button submits the refund on
 * the fragment. The right button only closes the dialog. The other hooks do nothing.
 */
package cn.tormerio.weishang.weidian.mine.order;

import cn.tormerio.base.views.MessageDialog;
import cn.tormerio.base.views.MessageDialogListener;

/**
 * Confirms refund goods submission.
 */
final class RefundGoodsConfirmDialogListener implements MessageDialogListener {

    private final MessageDialog dialog;
    /**
     * The fragment whose refund is submitted from the left button.
     */
    final Mine_ApplyRefundGoodsFragment fragment;

    RefundGoodsConfirmDialogListener(Mine_ApplyRefundGoodsFragment fragment, MessageDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void DialogLeftBTOnClick() {
        // The dialog closes before submitRefund runs. The right button only closes it.
        dialog.DialgCancel();
        fragment.submitRefund();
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
