/*
 * Adds a pull header and a tap-to-load footer to a ListView. onTouchEvent shows the header while
 * the list is dragged down at its top and, past 60 dp on release, sets refreshing and calls
 * onRefresh; tapping the footer sets loadingMore and calls onLoadMore. Each flag blocks a repeat
 * until the caller answers with stopRefresh or stopLoadMore.
 */
package cn.tormerio.base.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.tormerio.base.R;

/**
 * A list that refreshes when pulled down from its top and loads more from its footer.
 */
public class AppsRefreshListView extends ListView {

	/** Told when the list asks for fresh rows or for more rows. */
	public interface RefreshListener {
		void onRefresh();

		void onLoadMore();
	}

	/**
	 * At density 2 the finger must travel more than 120 px between down and up.
	 */
	private static final int PULL_DISTANCE_DIP = 60;

	private final TextView headerView;
	private final TextView footerView;
	private RefreshListener refreshListener;
	private boolean pullRefreshEnable = true;
	private boolean pullLoadEnable = true;
	/**
	 * Set by startRefresh and cleared only by stopRefresh; while true, no new refresh starts and
	 * the header is not hidden on release.
	 */
	private boolean refreshing;
	private boolean loadingMore;
	/**
	 * The y of the last ACTION_DOWN, the start of the pull distance.
	 */
	private float downY = -1;

	public AppsRefreshListView(Context context) {
		this(context, null);
	}

	public AppsRefreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		headerView = new TextView(context);
		headerView.setText(R.string.refresh_list_pull);
		headerView.setVisibility(View.GONE);
		footerView = new TextView(context);
		footerView.setText(R.string.refresh_list_more);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// The cast truncates: 12 dp at density 1.5 gives 18 px.
		int padding = (int) (12 * getResources().getDisplayMetrics().density);
		headerView.setPadding(padding, padding, padding, padding);
		footerView.setPadding(padding, padding, padding, padding);
		// Not selectable, so taps on header or footer give no item click; both are added in the
		// constructor, before any adapter is set.
		addHeaderView(headerView, null, false);
		addFooterView(footerView, null, false);
	}

	public void setRefreshListener(RefreshListener listener) {
		refreshListener = listener;
	}

	public void setPullRefreshEnable(boolean enable) {
		pullRefreshEnable = enable;
		if (!enable) {
			headerView.setVisibility(View.GONE);
		}
	}

	public void setPullLoadEnable(boolean enable) {
		pullLoadEnable = enable;
		footerView.setVisibility(enable ? View.VISIBLE : View.GONE);
	}

	/**
	 * Call when the refresh work ends; until then the header keeps showing its refreshing text.
	 */
	public void stopRefresh() {
		refreshing = false;
		headerView.setVisibility(View.GONE);
		headerView.setText(R.string.refresh_list_pull);
	}

	/** Item clicks report the row's place among the data rows, the pull header left out. */
	@Override
	public void setOnItemClickListener(final OnItemClickListener listener) {
		super.setOnItemClickListener(listener == null ? null : new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The header counts as position 0, so the first data row arrives as 1 - 1 = 0.
				listener.onItemClick(parent, view, position - getHeaderViewsCount(), id);
			}
		});
	}

	public void stopLoadMore() {
		loadingMore = false;
		footerView.setText(R.string.refresh_list_more);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			downY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			// Shown only while the first row is visible and the finger is below where it went
			// down.
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0 && event.getY() > downY) {
				headerView.setVisibility(View.VISIBLE);
			}
			break;
		case MotionEvent.ACTION_UP:
			float pulled = event.getY() - downY;
			// Pull distance is converted to px: 100 px at density 2 is below 120 and hides the
			// header instead.
			if (pullRefreshEnable && !refreshing && getFirstVisiblePosition() == 0
					&& pulled > PULL_DISTANCE_DIP * getResources().getDisplayMetrics().density) {
				startRefresh();
			} else if (!refreshing) {
				headerView.setVisibility(View.GONE);
			}
			break;
		}
		// The event always goes on to ListView, so scrolling and clicks keep working.
		return super.onTouchEvent(event);
	}

	private void startRefresh() {
		refreshing = true;
		headerView.setVisibility(View.VISIBLE);
		headerView.setText(R.string.refresh_list_refreshing);
		if (refreshListener != null) {
			refreshListener.onRefresh();
		}
	}

	private void startLoadMore() {
		// Guards against double taps and against loading while the footer is disabled.
		if (!pullLoadEnable || loadingMore) {
			return;
		}
		loadingMore = true;
		footerView.setText(R.string.refresh_list_loading);
		if (refreshListener != null) {
			refreshListener.onLoadMore();
		}
	}
}
