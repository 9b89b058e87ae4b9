/*
 * Records the selected gallery index and redraws the dot indicator, so that only the selected
 * position's dot uses the current-page drawable.
 */
package cn.tormerio.base.mine.store;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

import cn.tormerio.base.R;

final class GalleryPageSelectListener implements
        OnItemSelectedListener {
    final MineStore_ImageBigShowFragment fragment;

    GalleryPageSelectListener(MineStore_ImageBigShowFragment fragment) {
        this.fragment = fragment;
    }

// ------------------------------ METHODS --------------------------

@Override
public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
    fragment.selectedIndex = position;
    // Dots are redrawn only when both the image list and the url list are non-empty.
    // indicatorLayout needs at least galleryImages.size() children, and a child at the selected
    // position.
    if (fragment.galleryImages != null && fragment.galleryImages.size() > 0 && fragment.imageUrls.size() > 0) {
        for (int i = 0; i < fragment.galleryImages.size(); i++) {
            fragment.indicatorLayout.getChildAt(i).setBackgroundResource(R.drawable.page_dot);
        }
        // Set after the reset loop so the loop does not overwrite it.
        fragment.indicatorLayout.getChildAt(position).setBackgroundResource(R.drawable.page_dot_current);
    }
}

@Override
public void onNothingSelected(final AdapterView<?> parent) {
}
}
