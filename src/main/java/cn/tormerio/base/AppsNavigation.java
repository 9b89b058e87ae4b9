package cn.tormerio.base;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.TextView;

import cn.tormerio.base.distribution.libary.FragmentBackListener;

import java.util.ArrayList;
import java.util.List;

/**
 * The page stack of the host activity: pushNext shows a page over the current one, pop goes back
 * (the page shown again is re-created from its saved state), and the title bar and the bottom
 * tab bar belong to it.
 */
public class AppsNavigation {

	private final FragmentActivity activity;
	private final int containerId;
	private final TextView titleView;
	private final View navigationBar;
	private final View bottomTabbar;
	private final List<Fragment> pages = new ArrayList<Fragment>();

	public AppsNavigation(FragmentActivity activity, int containerId, TextView titleView, View navigationBar,
			View bottomTabbar) {
		this.activity = activity;
		this.containerId = containerId;
		this.titleView = titleView;
		this.navigationBar = navigationBar;
		this.bottomTabbar = bottomTabbar;
	}

	/** Replaces the whole stack with a first page. */
	public void setRoot(Fragment fragment) {
		FragmentManager manager = activity.getSupportFragmentManager();
		manager.popBackStackImmediate(null, FragmentManager.POP_BACK_STACK_INCLUSIVE);
		pages.clear();
		pages.add(attach(fragment));
		manager.beginTransaction().replace(containerId, fragment, tagOf(fragment)).commit();
		manager.executePendingTransactions();
	}

	public void pushNext(Fragment fragment, boolean animated) {
		FragmentManager manager = activity.getSupportFragmentManager();
		pages.add(attach(fragment));
		manager.beginTransaction().replace(containerId, fragment, tagOf(fragment)).addToBackStack(tagOf(fragment))
				.commit();
		manager.executePendingTransactions();
	}

	public void pop() {
		pop(1);
	}

	/** Goes back n pages (never past the first); the page shown again hears Back first. */
	public void pop(int n) {
		int count = Math.min(n, pages.size() - 1);
		if (count <= 0) {
			return;
		}
		Fragment shown = pages.get(pages.size() - 1 - count);
		if (shown instanceof FragmentBackListener) {
			((FragmentBackListener) shown).Back(new Bundle());
		}
		FragmentManager manager = activity.getSupportFragmentManager();
		for (int i = 0; i < count; i++) {
			pages.remove(pages.size() - 1);
			manager.popBackStackImmediate();
		}
	}

	public int size() {
		return pages.size();
	}

	public Fragment getTopFragment() {
		return pages.isEmpty() ? null : pages.get(pages.size() - 1);
	}

	public void setTitle(String title) {
		titleView.setText(title);
	}

	public void showNavigationBar(boolean show) {
		navigationBar.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	public void setShowBottomTabbar(boolean show) {
		bottomTabbar.setVisibility(show ? View.VISIBLE : View.GONE);
	}

	private Fragment attach(Fragment fragment) {
		if (fragment instanceof AppsRootFragment) {
			((AppsRootFragment) fragment).navigationFragment = this;
		}
		return fragment;
	}

	static String tagOf(Fragment fragment) {
		return fragment instanceof AppsRootFragment ? ((AppsRootFragment) fragment).getUniqueTag() : null;
	}
}
