/*
 * Shows a vertical list of text choices in a dialog. setItems rebuilds the rows each time; a tap
 * dismisses the dialog and then passes the row's index to the listener read at tap time, so the
 * listener may be set before or after setItems.
 */
package cn.tormerio.base.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.tormerio.base.R;
import cn.tormerio.base.utilities.DensityUtil;
import cn.tormerio.base.utilities.DialogBackListener;

/**
 * A list of choices; tapping one closes the dialog and tells the listener its index.
 */
public class ItemsDialog extends Dialog {

	private final LinearLayout itemsLayout;
	private DialogBackListener listener;

	public ItemsDialog(Context context) {
		super(context, R.style.loading_dialog);
		itemsLayout = new LinearLayout(context);
		itemsLayout.setOrientation(LinearLayout.VERTICAL);
		itemsLayout.setBackgroundColor(Color.WHITE);
		// Keeps the dialog at least 240 dp wide even for short labels.
		itemsLayout.setMinimumWidth(DensityUtil.dip2px(context, 240));
		setContentView(itemsLayout);
	}

	public void setItems(String[] items) {
		// Clears old rows so repeated calls replace rather than append; items must not be null.
		itemsLayout.removeAllViews();
		for (int i = 0; i < items.length; i++) {
			// Copied into a final local so each click handler keeps its own row number.
			final int index = i;
			TextView item = new TextView(getContext());
			item.setText(items[i]);
			item.setTextColor(0xFF333333);
			item.setTextSize(16);
			item.setGravity(Gravity.CENTER);
			item.setPadding(0, DensityUtil.dip2px(getContext(), 12), 0, DensityUtil.dip2px(getContext(), 12));
			item.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Dismissing first lets the listener open another dialog from Back.
					dismiss();
					if (listener != null) {
						listener.Back(index);
					}
				}
			});
			itemsLayout.addView(item);
		}
	}

	public void setDialogItemsBtClickinterfaceListen(DialogBackListener listener) {
		this.listener = listener;
	}
}
