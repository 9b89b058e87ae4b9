package cn.tormerio.base.views;

/**
 * Told when the user cancels a LoadingDialog.
 */
public interface LoadingDialogCancelListener {
	void onCancelLoadingDialog();
}
