/*
 * Listener for a one-button message dialog tied to the refund-goods fragment. Only the single
 * button acts, by closing the dialog. The left, right and callBack hooks do nothing.
 */
package cn.tormerio.weishang.weidian.mine.order;

import cn.tormerio.base.views.MessageDialog;
import cn.tormerio.base.views.MessageDialogListener;

/**
 * Image select error dialog listener.
 */
final class ImageSelectErrorDialogListener implements MessageDialogListener {

    private final MessageDialog dialog;
    final Mine_ApplyRefundGoodsFragment fragment;

    ImageSelectErrorDialogListener(Mine_ApplyRefundGoodsFragment fragment, MessageDialog dialog) {
        this.fragment = fragment;
        this.dialog = dialog;
    }

    @Override
    public void DialogLeftBTOnClick() {
    }

    @Override
    public void DialogOneButton() {
        dialog.DialgCancel();
    }

    @Override
    public void DialogRigtBTOnClick() {
    }

    @Override
    public void callBack() {
    }
}
