/*
 * Holds the one text view of a row for MineStore_SupplyShoper_TypeAdapter, with a reference to
 * that adapter.
 */
package cn.tormerio.base.mine.store;

import android.widget.TextView;

final class SupplyShoperTypeViewHolder {
    final MineStore_SupplyShoper_TypeAdapter adapter;
    TextView textView;

    SupplyShoperTypeViewHolder(MineStore_SupplyShoper_TypeAdapter adapter) {
        this.adapter = adapter;
    }
}
