/*
 * Runs after the login broadcasts. It pops the current screen off the navigation stack, then, if
 * the brand name field holds text, saves that text in the "loginFile" config under
 * "BrandInfoName".
 */
package cn.tormerio.base.mine.store;

import android.text.TextUtils;

import cn.tormerio.base.utilities.ConfigUtils;

final class BrandNameSaveTask implements Runnable {
    final LoginBroadcastCallback callback;

    BrandNameSaveTask(LoginBroadcastCallback cb) {
        callback = cb;
    }

    @Override
    public void run() {
        this.callback.fragment.navigationFragment.pop();
        // The field is read after the pop. An empty name leaves the saved config value as it was.
        if (!TextUtils.isEmpty(this.callback.fragment.brandNameEdit.getText().toString())) {
            ConfigUtils.saveConfig(
                    callback.fragment.activity, "loginFile", "BrandInfoName",
                    this.callback.fragment.brandNameEdit.getText().toString(),
                    5, true
            );
        }
    }
}
