/*
 * Listens to the error dialog SupplyShoperUploadTask shows when an upload fails: the single button
 * closes that dialog, and the left, right and callBack hooks do nothing.
 */
package cn.tormerio.base.mine.store;

import cn.tormerio.base.views.MessageDialog;
import cn.tormerio.base.views.MessageDialogListener;

final class SupplyShoperUploadErrorListener implements MessageDialogListener {
    /**
     * Set once in the constructor and closed by DialogOneButton.
     */
    private final MessageDialog dialog;
    final SupplyShoperUploadTask task;

    SupplyShoperUploadErrorListener(SupplyShoperUploadTask task, MessageDialog dialog) {
        this.task = task;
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
