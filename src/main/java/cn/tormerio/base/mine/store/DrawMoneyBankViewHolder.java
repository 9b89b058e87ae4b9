/*
 * Holds the icon, name and value views of one row for
 * MineStore_drawMoneyAccountSetbankListAdapter, plus a reference to that adapter.
 */
package cn.tormerio.base.mine.store;

import android.widget.ImageView;
import android.widget.TextView;

final class DrawMoneyBankViewHolder {
    final MineStore_drawMoneyAccountSetbankListAdapter adapter;
    ImageView iconView;
    TextView nameView;
    TextView valueView;

    DrawMoneyBankViewHolder(MineStore_drawMoneyAccountSetbankListAdapter adapter) {
        this.adapter = adapter;
    }
}
