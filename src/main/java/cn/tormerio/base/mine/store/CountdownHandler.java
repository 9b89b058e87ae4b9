/*
 * Drives the captcha button countdown, one tick per second. Each message shows the remaining
 * seconds, takes 1000 from the fragment's timeoutMillis and queues the next tick. Once the count
 * drops below zero, it cancels pending ticks and restores the button.
 */
package cn.tormerio.base.mine.store;

import android.os.Handler;
import android.os.Message;
import android.view.View;

final class CountdownHandler extends Handler {
    final MineStore_SupplyShoperFragment fragment;

    CountdownHandler(MineStore_SupplyShoperFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message msg) {
        this.fragment.captchaText.setText("重新获取(" + this.fragment.timeoutMillis / 1000 + ")");
        this.fragment.timeoutMillis -= 1000;
        // The next tick is queued before the check, so the removeMessages below can cancel it. For
        // example, at 0 ms the text shows (0), the count drops to -1000 and the tick just queued
        // is removed.
        this.fragment.countdownHandler.sendEmptyMessageDelayed(
                this.fragment.captchaWhat,
                1000
        );
        if (this.fragment.timeoutMillis < 0) {
            this.fragment.captchaText.setEnabled(true);
            this.fragment.countdownHandler.removeMessages(this.fragment.captchaWhat);
            this.fragment.captchaText.setVisibility(View.VISIBLE);
            this.fragment.captchaText.setText("获取验证码");
            // Resets the count to 60 seconds for the next request.
            this.fragment.timeoutMillis = 60 * 1000;
            this.fragment.captchaText.setEnabled(true);
        }
    }
}
