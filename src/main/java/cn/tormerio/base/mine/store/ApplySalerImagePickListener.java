/*
 * Handles a tap in the picture-source list of MineStore_ApplySalerFragment; the gallery branch
 * asks for any image with ACTION_GET_CONTENT, and the pick comes back as that activity's result.
 */
package cn.tormerio.base.mine.store;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * Chooser for the picture source: item 0 goes to takePhoto, any other item opens the gallery.
 */
final class ApplySalerImagePickListener implements DialogInterface.OnClickListener {
    final MineStore_ApplySalerFragment fragment;

    ApplySalerImagePickListener(MineStore_ApplySalerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.cancel();
        if (which == 0) {
            MineStore_ApplySalerFragment.takePhoto(this.fragment);
            return;
        }
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        // The request code is the fragment's unique tag × 10 + 2, so tag 7 gives 72; a tag that is
        // not a number throws NumberFormatException.
        int requestCode = (Integer.valueOf(this.fragment.getUniqueTag()).intValue() * 10) + 2;
        // An activity hosted in a parent starts the request from the parent.
        if (this.fragment.getActivity().getParent() == null) {
            this.fragment.getActivity().startActivityForResult(intent, requestCode);
        } else {
            this.fragment.getActivity().getParent().startActivityForResult(intent, requestCode);
        }
    }
}
