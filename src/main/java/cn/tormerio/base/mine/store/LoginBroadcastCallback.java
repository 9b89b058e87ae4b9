/*
 * When the dialog reports back, announces a login through an app-specific broadcast and sends the
 * "MineStore_FitmentFragment" refresh action. It then schedules BrandNameSaveTask for 300 ms
 * later.
 */
package cn.tormerio.base.mine.store;

import android.content.Intent;
import android.os.Handler;

import cn.tormerio.base.utilities.DialogBackListener;
import cn.tormerio.base.vo.AppsProjectInfo;

final class LoginBroadcastCallback implements
        DialogBackListener {
    final MineStore_FitmentFragment fragment;

    LoginBroadcastCallback(MineStore_FitmentFragment fragment) {
        this.fragment = fragment;
    }

// ------------------------------ METHODS --------------------------

@Override
public void Back(final int position) {
    // The action is "FXLoginin" followed by the app id, so it matches only receivers registered
    // with this app's id.
    final String action = "FXLoginin" + AppsProjectInfo.getInstance(fragment.activity).appID;
    fragment.activity.sendBroadcast(new Intent(action));

    fragment.context.sendBroadcast(new Intent("MineStore_FitmentFragment"));

    // The Handler is bound to the calling thread's looper. The position argument is not used.
    new Handler().postDelayed(new BrandNameSaveTask(this), 300L);
}
}
