/*
 * Keeps the fitment fragment's current position and its "n/total" page label in step with the
 * selected picture.
 */
package cn.tormerio.base.mine.store;

import android.view.View;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;

final class FitmentPageSelectListener implements
        OnItemSelectedListener {
    final MineStore_FitmentFragment fragment;

    FitmentPageSelectListener(MineStore_FitmentFragment fragment) {
        this.fragment = fragment;
    }

// ------------------------------ METHODS --------------------------

@Override
public void onItemSelected(final AdapterView<?> parent, final View view, final int position, final long id) {
    fragment.currentPosition = position;
    // Position is zero-based, so one is added. Left-to-right evaluation adds the numbers before
    // joining strings, so the third of five pictures shows "3/5".
    fragment.pageIndicator.setText(position + 1 + "/" + fragment.pictures.size());
}

@Override
public void onNothingSelected(final AdapterView<?> parent) {
}
}
