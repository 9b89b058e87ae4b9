/*
 * Draws a line chart from parallel lists of labels and values: an axis pad above the bottom,
 * points spaced evenly across the width, and heights scaled so the largest value reaches pad from
 * the top. The fields are package-visible so MultiAxisChart03View can draw bars from the same
 * data.
 */
package cn.tormerio.base.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.tormerio.base.utilities.DensityUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * A line chart: one point per value, joined left to right, each labelled under the axis.
 */
public class LineChart03View_left extends View {

	/**
	 * labels must hold at least as many items as values, or onDraw throws
	 * IndexOutOfBoundsException.
	 */
	List<String> labels = new ArrayList<String>();
	List<Double> values = new ArrayList<Double>();
	final Paint linePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
	final int pad;

	public LineChart03View_left(Context context, AttributeSet attrs) {
		super(context, attrs);
		pad = DensityUtil.dip2px(context, 24);
		linePaint.setColor(0xFFD9403A);
		linePaint.setStrokeWidth(DensityUtil.dip2px(context, 2));
		textPaint.setColor(0xFF666666);
		textPaint.setTextSize(DensityUtil.dip2px(context, 11));
		textPaint.setTextAlign(Paint.Align.CENTER);
	}

	/** Shows these values with their labels; null clears the chart. */
	public void setData(List<String> labels, List<Double> values) {
		// The lists are stored as given, so later changes by the caller show at the next draw.
		this.labels = labels == null ? new ArrayList<String>() : labels;
		this.values = values == null ? new ArrayList<Double>() : values;
		invalidate();
	}

	/** The height of the highest value; 1 when no value is above 0. */
	final double top() {
		// Avoids dividing by zero: all values 0 or below give a top of 1, and negative values then
		// fall under the axis.
		double max = values.isEmpty() ? 0 : Collections.max(values);
		return max > 0 ? max : 1;
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		float bottom = getHeight() - pad;
		canvas.drawLine(pad, bottom, getWidth() - pad, bottom, textPaint);
		int n = values.size();
		// Values [2, 4] on a 248 px wide view with pad 24 give step (248 - 48) / 1 = 200, so x =
		// 24 and 224; a single value is centred.
		float step = n > 1 ? (getWidth() - 2f * pad) / (n - 1) : 0;
		float lastX = 0, lastY = 0;
		for (int i = 0; i < n; i++) {
			float x = n > 1 ? pad + i * step : getWidth() / 2f;
			// With height 200 and pad 24, bottom is 176 and top() is 4: value 2 lands at 176 - 0.5
			// * 152 = 100, value 4 at 24.
			float y = (float) (bottom - values.get(i) / top() * (bottom - pad));
			if (i > 0) {
				canvas.drawLine(lastX, lastY, x, y, linePaint);
			}
			canvas.drawCircle(x, y, pad / 6f, linePaint);
			// Labels are centred on their point, 0.7 pad below the axis.
			canvas.drawText(labels.get(i), x, bottom + pad * 0.7f, textPaint);
			lastX = x;
			lastY = y;
		}
	}
}
