/*
 * Handles photo-pick results for the fitment screen. A failure shows an error and puts the default
 * logo back. A url goes to logoUrl when photoType is 0, otherwise to the shop picture and
 * pictureUrl.
 */
package cn.tormerio.base.mine.store;

import cn.tormerio.base.R;
import cn.tormerio.base.utilities.CommonUtils;
import cn.tormerio.base.utilities.LogUtil;
import cn.tormerio.base.utilities.PhotoResultCallback;

final class LogoPhotoCallback implements
        PhotoResultCallback {
    final MineStore_FitmentFragment fragment;

    LogoPhotoCallback(MineStore_FitmentFragment fragment) {
        this.fragment = fragment;
    }

// ------------------------------ METHODS --------------------------

@Override
public void backImagFile() {
    CommonUtils.showDialog(fragment.activity, "获取图片失败！");
    // The background is cleared so only the default image resource shows.
    fragment.logoView.setBackgroundDrawable(null);
    fragment.logoView.setImageResource(R.drawable.default_logo);
}

@Override
public void backImagUrl(final String url) {
    if (fragment.photoType == 0) {
        // Type 0 stores the url as given, even when empty, and does not touch shopInfo.
        fragment.logoUrl = url;
    } else {
        fragment.shopInfo.setPic(url);
        fragment.pictureUrl = url;
    }
    LogUtil.i("PhotoUtils", url);
}
}
