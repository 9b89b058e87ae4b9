/*
 * Listener for the dialog that confirms cancelling the order at position. The left button closes
 * the dialog and then cancels that order. The right button only closes it.
 */
package cn.tormerio.weishang.weidian.mine.order;

import cn.tormerio.base.views.MessageDialog;
import cn.tormerio.base.views.MessageDialogListener;

/**
 * Order action confirmation dialog.
 */
final class OrderCancelDialogListener implements MessageDialogListener {

    private final MessageDialog dialog;
    final Mine_MyOrderFragment fragment;
    private final int position;

    OrderCancelDialogListener(Mine_MyOrderFragment fragment, MessageDialog dialog, int position) {
        this.fragment = fragment;
        this.dialog = dialog;
        this.position = position;
    }

    @Override
    public void DialogLeftBTOnClick() {
        dialog.DialgCancel();
        // Runs after the dialog is closed. position picks which order is cancelled.
        Mine_MyOrderFragment.cancelOrder(fragment, position);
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
