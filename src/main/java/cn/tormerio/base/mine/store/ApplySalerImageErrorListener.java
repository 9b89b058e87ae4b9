/*
 * Listens to the error dialog ApplySalerImageLoadThread shows when a picked image fails to load:
 * the single button closes that dialog, and the left, right and callBack hooks do nothing.
 */
package cn.tormerio.base.mine.store;

import cn.tormerio.base.views.MessageDialog;
import cn.tormerio.base.views.MessageDialogListener;

final class ApplySalerImageErrorListener implements MessageDialogListener {
    /**
     * Set once in the constructor and closed by DialogOneButton.
     */
    private final MessageDialog dialog;
    final ApplySalerImageLoadThread thread;

    ApplySalerImageErrorListener(ApplySalerImageLoadThread thread, MessageDialog dialog) {
        this.thread = thread;
        this.dialog = dialog;
    }

    @Override // cn.tormerio.base.views.MessageDialogListener
    public final void DialogLeftBTOnClick() {
    }

    @Override // cn.tormerio.base.views.MessageDialogListener
    public final void DialogRigtBTOnClick() {
    }

    @Override // cn.tormerio.base.views.MessageDialogListener
    public final void callBack() {
    }

    @Override // cn.tormerio.base.views.MessageDialogListener
    public final void DialogOneButton() {
        this.dialog.DialgCancel();
    }
}
