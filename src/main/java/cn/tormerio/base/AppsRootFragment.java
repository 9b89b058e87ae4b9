package cn.tormerio.base;

import android.support.v4.app.Fragment;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * A page of the app. The navigation that shows it is set before it is created; the unique tag
 * names the page for activity results (request code = tag * 10 + 1 or 2).
 */
public class AppsRootFragment extends Fragment {

	private static final AtomicInteger nextTag = new AtomicInteger(1);

	private final String uniqueTag = String.valueOf(nextTag.getAndIncrement());

	public AppsNavigation navigationFragment;

	public String getUniqueTag() {
		return uniqueTag;
	}

	public void setTitle(String title) {
		navigationFragment.setTitle(title);
	}

	public void showNavigationBar(boolean show) {
		navigationFragment.showNavigationBar(show);
	}

	public void setShowBottomTabbar(boolean show) {
		navigationFragment.setShowBottomTabbar(show);
	}
}
