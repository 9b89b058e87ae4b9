/*
 * Row holder that keeps one gallery row's container and image view, along with the adapter it was
 * created for.
 */
package cn.tormerio.base.mine.store;

import android.widget.ImageView;
import android.widget.LinearLayout;

final class GalleryItemHolder {
    LinearLayout container;
    ImageView image;
    final MineStore_ImageBigShowFragment.GalleryListAdapter adapter;

    GalleryItemHolder(MineStore_ImageBigShowFragment.GalleryListAdapter adapter) {
        this.adapter = adapter;
    }
}
