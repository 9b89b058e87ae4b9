/*
 * Listener for the one-button dialog that ApplyRefundGoodsHandler shows when a picture cannot be
 * selected. Only the single button does anything: it closes the dialog. Every other callback is
 * empty.
 */
package cn.tormerio.weishang.weidian.mine.order;

import cn.tormerio.base.views.MessageDialog;
import cn.tormerio.base.views.MessageDialogListener;

/**
 * Image select error dialog (single button).
 */
final class ImageErrorDialogListener implements MessageDialogListener {

    private final MessageDialog dialog;
    /**
     * Kept only so the dialog can reach the handler that created it. No callback reads it.
     */
    final ApplyRefundGoodsHandler handler;

    ImageErrorDialogListener(ApplyRefundGoodsHandler handler, MessageDialog dialog) {
        this.handler = handler;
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
