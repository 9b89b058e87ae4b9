/*
 * Shows the message_dialog layout with a text and one or two buttons, and sends each click to a
 * MessageDialogListener. With no listener any click just dismisses; with one, the dialog stays
 * open and the listener must close it with DialgCancel.
 */
package cn.tormerio.base.views;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import cn.tormerio.base.R;

/**
 * A message with one button (DialogOneButton) or two (DialogLeftBTOnClick, DialogRigtBTOnClick).
 */
public class MessageDialog extends Dialog implements View.OnClickListener {

	private final TextView messageView;
	private final Button leftButton;
	private final Button rightButton;
	private final boolean oneButton;
	private MessageDialogListener listener;

	public MessageDialog(Context context, int buttons) {
		super(context, R.style.loading_dialog);
		setContentView(R.layout.message_dialog);
		// Only 1 means one button; any other count gives two.
		oneButton = buttons == 1;
		messageView = (TextView) findViewById(R.id.message_dialog_text);
		leftButton = (Button) findViewById(R.id.message_dialog_left);
		rightButton = (Button) findViewById(R.id.message_dialog_right);
		// In one-button mode the right button is hidden, so the left one is the single button,
		// which is why setDialogSumitButText writes to it.
		rightButton.setVisibility(oneButton ? View.GONE : View.VISIBLE);
		leftButton.setOnClickListener(this);
		rightButton.setOnClickListener(this);
	}

	public void setDialogMessage(int resId) {
		messageView.setText(resId);
	}

	public void setDialogMessage(String message) {
		messageView.setText(message);
	}

	public void setDialogLeftButText(int resId) {
		leftButton.setText(resId);
	}

	public void setDialogLeftButText(String text) {
		leftButton.setText(text);
	}

	public void setDialogRightButText(int resId) {
		rightButton.setText(resId);
	}

	public void setDialogRightButText(String text) {
		rightButton.setText(text);
	}

	/** The text of the single button. */
	public void setDialogSumitButText(int resId) {
		leftButton.setText(resId);
	}

	public void setDialogSumitButText(String text) {
		leftButton.setText(text);
	}

	public void setDialogBtClickinterfaceListen(MessageDialogListener listener) {
		this.listener = listener;
	}

	public void DialgCancel() {
		dismiss();
	}

	@Override
	public void onClick(View v) {
		// Clicks do not dismiss on their own when a listener is set.
		if (listener == null) {
			dismiss();
		} else if (oneButton) {
			listener.DialogOneButton();
		} else if (v == leftButton) {
			listener.DialogLeftBTOnClick();
		} else {
			listener.DialogRigtBTOnClick();
		}
	}
}
