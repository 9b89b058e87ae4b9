package cn.tormerio.base.mine.store;

import android.text.TextUtils;

import cn.tormerio.base.R;
import cn.tormerio.base.utilities.CommonUtils;
import cn.tormerio.base.utilities.LogUtil;
import cn.tormerio.base.utilities.PhotoResultCallback;

/**
 * Routes urls the same way as the logo callback, and for type 0 also sets a non-empty url as the
 * branch head; a failure resets the branch head view instead.
 */
final class BranchHeadPhotoCallback implements
        PhotoResultCallback {
    final MineStore_FitmentFragment fragment;

    BranchHeadPhotoCallback(MineStore_FitmentFragment fragment) {
        this.fragment = fragment;
    }

// ------------------------------ METHODS --------------------------

@Override
public void backImagFile() {
    CommonUtils.showDialog(fragment.activity, "获取图片失败！");
    fragment.branchHeadView.setBackgroundDrawable(null);
    fragment.branchHeadView.setImageResource(R.drawable.default_branch_head);
}

@Override
public void backImagUrl(final String url) {
    // For type 0, the url is always written to logoUrl, whether or not setBranchHead runs.
    if (fragment.photoType == 0) {
        if (!TextUtils.isEmpty(url)) {
            fragment.shopInfo.setBranchHead(url);
        }
        fragment.logoUrl = url;
    } else {
        fragment.shopInfo.setPic(url);
        fragment.pictureUrl = url;
    }
    LogUtil.i("PhotoUtils", url);
}
}
