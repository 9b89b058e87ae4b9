/*
 * Reuses the chart's data, paints and top() scaling but replaces onDraw to draw bars instead of
 * points and lines.
 */
package cn.tormerio.base.views;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

/**
 * A bar chart: one bar per value, each labelled under the axis.
 */
public class MultiAxisChart03View extends LineChart03View_left {

	public MultiAxisChart03View(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Runs after the parent constructor has set red, so bars are blue.
		linePaint.setColor(0xFF3A8FD9);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// View.onDraw draws nothing, so not calling super loses nothing.
		float bottom = getHeight() - pad;
		canvas.drawLine(pad, bottom, getWidth() - pad, bottom, textPaint);
		int n = values.size();
		// Width 248, pad 24 and 4 values give slots of 50 px.
		float slot = n == 0 ? 0 : (getWidth() - 2f * pad) / n;
		for (int i = 0; i < n; i++) {
			float left = pad + i * slot;
			float y = (float) (bottom - values.get(i) / top() * (bottom - pad));
			// The bar fills the middle 60% of its slot: slot 0 of 50 px spans 34 to 64, with its
			// label centred at 49.
			canvas.drawRect(left + slot * 0.2f, y, left + slot * 0.8f, bottom, linePaint);
			canvas.drawText(labels.get(i), left + slot / 2, bottom + pad * 0.7f, textPaint);
		}
	}
}
