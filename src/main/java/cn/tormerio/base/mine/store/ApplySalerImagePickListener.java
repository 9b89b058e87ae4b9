package cn.tormerio.base.mine.store;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * Chooser for the picture source: item 0 goes to takePhoto, any other item opens the gallery.
 */
final class ApplySalerImagePickListener implements DialogInterface.OnClickListener {
    final MineStore_ApplySalerFragment fragment;

    ApplySalerImagePickListener(MineStore_ApplySalerFragment mineStore_ApplySalerFragment) {
        this.fragment = mineStore_ApplySalerFragment;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int i) {
        dialogInterface.cancel();
        if (i == 0) {
            MineStore_ApplySalerFragment.takePhoto(this.fragment);
            return;
        }
        Intent intent = new Intent("android.intent.action.GET_CONTENT", null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // Request code is uniqueTag * 10 + 2, e.g. tag "7" gives 72; a non-numeric tag throws
        // NumberFormatException.
        int intValue = (Integer.valueOf(this.fragment.getUniqueTag()).intValue() * 10) + 2;
        if (this.fragment.getActivity().getParent() == null) {
            this.fragment.getActivity().startActivityForResult(intent, intValue);
        } else {
            this.fragment.getActivity().getParent().startActivityForResult(intent, intValue);
        }
    }
}
