/*
 * Counts down the captcha resend delay of MineStore_ApplySalerFragment, one message per second.
 * Each tick shows the remaining seconds on sendCaptchaView, lowers captchaTimeout by 1000 ms and
 * queues the next tick. Once the timeout drops below zero, the button is enabled again and its
 * label is restored.
 */
package cn.tormerio.base.mine.store;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cn.tormerio.base.R;

final class ApplySalerCountdownHandler extends Handler {
    final MineStore_ApplySalerFragment fragment;

    ApplySalerCountdownHandler(MineStore_ApplySalerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void handleMessage(Message message) {
        this.fragment.sendCaptchaView.setText(this.fragment.context.getResources().getString(R.string.mine_store_apply_send_captcha) + "(" + (this.fragment.captchaTimeout / 1000) + ")");
        // From 60000 the label reads 60, 59 … 0; the tick that shows 0 leaves -1000, which starts
        // the reset.
        this.fragment.captchaTimeout -= 1000;
        this.fragment.countdownHandler.sendEmptyMessageDelayed(this.fragment.handlerWhat, 1000);
        if (this.fragment.captchaTimeout < 0) {
            this.fragment.sendCaptchaView.setEnabled(true);
            this.fragment.countdownHandler.removeMessages(this.fragment.handlerWhat);
            this.fragment.sendCaptchaView.setVisibility(View.VISIBLE);
            this.fragment.sendCaptchaView.setText(this.fragment.context.getResources().getString(R.string.mine_store_apply_captcha));
            this.fragment.captchaTimeout = 60000;
        }
    }
}
