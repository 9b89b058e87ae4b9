/*
 * Keeps the label view of one province row, along with the adapter that created it.
 */
package cn.tormerio.base.mine.store;

import android.widget.TextView;

/**
 * 省份 viewholder
 */
final class ProvinceViewHolder {
    TextView label;
    final MineStore_ProvinceAdapter adapter;

    ProvinceViewHolder(MineStore_ProvinceAdapter adapter) {
        this.adapter = adapter;
    }
}
