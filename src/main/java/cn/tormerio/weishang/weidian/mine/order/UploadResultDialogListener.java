/*
 * Listener for the one-button error dialog that ImageUploadTask shows after a failed upload. The
 * single button closes the dialog. The other hooks do nothing, and the stored task is not read.
 */
package cn.tormerio.weishang.weidian.mine.order;

import cn.tormerio.base.views.MessageDialog;
import cn.tormerio.base.views.MessageDialogListener;

/**
 * Upload result error dialog.
 */
final class UploadResultDialogListener implements MessageDialogListener {

    private final MessageDialog dialog;
    final ImageUploadTask task;

    UploadResultDialogListener(ImageUploadTask task, MessageDialog dialog) {
        this.task = task;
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
