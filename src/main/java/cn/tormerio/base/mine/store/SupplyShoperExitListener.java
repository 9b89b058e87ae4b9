/*
 * Listens to resultDialog of MineStore_SupplyShoperFragment: the left and right buttons only close
 * it, while the single button closes it and then pops the fragment's navigationFragment.
 */
package cn.tormerio.base.mine.store;

import cn.tormerio.base.views.MessageDialogListener;

final class SupplyShoperExitListener implements MessageDialogListener {
    /**
     * resultDialog is read from the fragment at each click, so the listener acts on whatever
     * dialog that field holds at that moment.
     */
    final MineStore_SupplyShoperFragment fragment;

    SupplyShoperExitListener(MineStore_SupplyShoperFragment fragment) {
        this.fragment = fragment;
    }

    @Override // cn.tormerio.base.views.MessageDialogListener
    public final void DialogLeftBTOnClick() {
        this.fragment.resultDialog.DialgCancel();
    }

    @Override // cn.tormerio.base.views.MessageDialogListener
    public final void DialogRigtBTOnClick() {
        this.fragment.resultDialog.DialgCancel();
    }

    @Override // cn.tormerio.base.views.MessageDialogListener
    public final void callBack() {
    }

    @Override // cn.tormerio.base.views.MessageDialogListener
    public final void DialogOneButton() {
        this.fragment.resultDialog.DialgCancel();
        this.fragment.navigationFragment.pop();
    }
}
