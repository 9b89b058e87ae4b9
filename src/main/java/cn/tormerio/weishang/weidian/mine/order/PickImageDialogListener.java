/*
 * Handles the choice in the photo dialog. Index 0 starts the camera through the fragment. Any
 * other index opens an image picker for gallery images, whose result comes back with a request
 * code built from the fragment's tag.
 */
package cn.tormerio.weishang.weidian.mine.order;

import android.content.DialogInterface;
import android.content.Intent;
import android.provider.MediaStore;

/**
 * Image pick dialog: camera or gallery choice.
 */
final class PickImageDialogListener implements DialogInterface.OnClickListener {

    final Mine_ApplyRefundGoodsFragment fragment;

    PickImageDialogListener(Mine_ApplyRefundGoodsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // The dialog is closed before either action starts.
        dialog.cancel();
        if (which == 0) {
            // Take from camera
            fragment.takePhoto();
        } else {
            // Select from gallery
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT, null);
            intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
            // For example, tag "3" gives 3 × 10 + 2 = 32. A tag that is not a number throws
            // NumberFormatException.
            int requestCode = Integer.parseInt(fragment.getUniqueTag()) * 10 + 2;
            // Inside a parent activity the request goes through the parent, so the parent receives
            // the result.
            if (fragment.getActivity().getParent() == null) {
                fragment.getActivity().startActivityForResult(intent, requestCode);
            } else {
                fragment.getActivity().getParent().startActivityForResult(intent, requestCode);
            }
        }
    }
}
