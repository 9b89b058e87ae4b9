/*
 * Wraps the loading_dialog layout with a settable message and turns a user cancel into
 * onCancelLoadingDialog.
 */
package cn.tormerio.base.views;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.TextView;

import cn.tormerio.base.R;

/**
 * A spinner with a message while a request runs; cancelling it tells the listener.
 */
public class LoadingDialog extends Dialog {

	private final TextView messageView;

	public LoadingDialog(Context context, int theme, final LoadingDialogCancelListener listener) {
		super(context, theme);
		setContentView(R.layout.loading_dialog);
		// The layout must contain loading_dialog_text or messageView is null and show(String)
		// throws.
		messageView = (TextView) findViewById(R.id.loading_dialog_text);
		// Cancel comes from back or touch outside when cancelable; dismiss does not fire it.
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				if (listener != null) {
					listener.onCancelLoadingDialog();
				}
			}
		});
	}

	public void show(String message) {
		messageView.setText(message);
		show();
	}
}
