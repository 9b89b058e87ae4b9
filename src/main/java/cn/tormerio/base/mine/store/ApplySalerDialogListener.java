/*
 * Listens to a one-button MessageDialog of MineStore_ApplySalerFragment: DialogOneButton closes
 * the dialog passed in at construction, while the left, right and callBack hooks do nothing.
 */
package cn.tormerio.base.mine.store;

import cn.tormerio.base.views.MessageDialog;
import cn.tormerio.base.views.MessageDialogListener;

final class ApplySalerDialogListener implements MessageDialogListener {
    /**
     * The dialog this listener closes; each listener serves only the dialog it was built with.
     */
    private final MessageDialog dialog;
    final MineStore_ApplySalerFragment fragment;

    ApplySalerDialogListener(MineStore_ApplySalerFragment fragment, MessageDialog dialog) {
        this.fragment = fragment;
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
