package cn.tormerio.weishang.weidian.mine.order;

/**
 * Callback interface for sure or refund actions.
 */
interface SureOrTuiCallback {
    /**
     * Receives the row position and the bean's info string.
     */
    void sure_or_tui(int position, String info);
}
