/*
 * Dialog callback that pops one screen off the owning fragment's navigation stack, whatever
 * position it is given.
 */
package cn.tormerio.base.mine.store;

import cn.tormerio.base.utilities.DialogBackListener;

final class NavigationBackCallback implements
        DialogBackListener {
    final MineStore_MineInfoPasswordSecondFixFragment fragment;

    NavigationBackCallback(MineStore_MineInfoPasswordSecondFixFragment fragment) {
        this.fragment = fragment;
    }

// ------------------------------ METHODS --------------------------

@Override
public void Back(final int position) {
    fragment.navigationFragment.pop();
}
}
