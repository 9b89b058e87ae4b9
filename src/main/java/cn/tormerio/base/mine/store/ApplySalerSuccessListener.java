package cn.tormerio.base.mine.store;

import cn.tormerio.base.utilities.DialogBackListener;

/**
 * The button of the "submitted" dialog: back to the store page.
 */
final class ApplySalerSuccessListener implements DialogBackListener {
    final MineStore_ApplySalerFragment fragment;

    ApplySalerSuccessListener(MineStore_ApplySalerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void Back(int position) {
        this.fragment.navigationFragment.pop();
    }
}
