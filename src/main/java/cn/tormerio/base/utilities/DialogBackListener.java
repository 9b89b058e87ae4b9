package cn.tormerio.base.utilities;

/**
 * Told which button of a dialog was pressed.
 */
public interface DialogBackListener {
	void Back(int position);
}
