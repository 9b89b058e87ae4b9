/*
 * Reloads the page fragment's store info when a broadcast with the action
 * "MineStore_FitmentFragment" arrives. LoginBroadcastCallback sends that action.
 */
package cn.tormerio.base.mine.store;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

final class RefreshReceiver extends BroadcastReceiver {
    final MineStore_PageFragment fragment;

    RefreshReceiver(MineStore_PageFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Any other action this receiver gets is ignored. The intent's action must be non-null for
        // this comparison.
        if (intent.getAction().equals("MineStore_FitmentFragment")) {
            this.fragment.loadStoreInfo();
        }
    }
}
