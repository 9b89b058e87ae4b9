package cn.tormerio.base.views;

/**
 * Buttons of a MessageDialog: the single button of a one-button dialog, or left and right.
 */
public interface MessageDialogListener {
	void DialogLeftBTOnClick();

	void DialogRigtBTOnClick();

	void callBack();

	void DialogOneButton();
}
