/*
 * Builds the title bar, content area and tab bar from home_page and gives them to one
 * AppsNavigation, which holds the stack of pages. The store page is the first root, and the back
 * button, the system back key and the tab buttons all act on that same navigation. Pages reach it
 * and the right-hand title view through the two getters. Activity results are routed to pages by a
 * code scheme, and the push NotificationService is started once the layout is set.
 */
package cn.tormerio.weishang.home_page;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import cn.tormerio.apn.client.NotificationService;
import cn.tormerio.base.AppsNavigation;
import cn.tormerio.base.mine.store.MineStore_PageFragment;
import cn.tormerio.weishang.R;
import cn.tormerio.weishang.weidian.mine.order.Mine_MyOrderFragment;

/**
 * The launcher: a title bar (back, title, right menu), the pages, and the bottom tab bar.
 */
public class Home_PageFragmentActivity extends FragmentActivity implements View.OnClickListener {

	/**
	 * Shared by every page of this activity; a page reaches it through getNavigation.
	 */
	private AppsNavigation navigation;
	private View rightMenuView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_page);
		// Found once here; pages get it through getRightMeunView instead of looking it up
		// themselves.
		rightMenuView = findViewById(R.id.home_title_right);
		navigation = new AppsNavigation(this, R.id.home_content, (TextView) findViewById(R.id.home_title_text),
				findViewById(R.id.home_title_bar), findViewById(R.id.home_tab_bar));
		findViewById(R.id.home_title_back).setOnClickListener(this);
		findViewById(R.id.home_tab_store).setOnClickListener(this);
		findViewById(R.id.home_tab_orders).setOnClickListener(this);
		// The same store page the store tab sets, so the app opens as if that tab had been tapped.
		navigation.setRoot(new MineStore_PageFragment());
		// The launch is what starts the push client; the Robolectric test checks that this is the
		// service the activity starts.
		startService(new Intent(this, NotificationService.class));
	}

	public View getRightMeunView() {
		return rightMenuView;
	}

	public AppsNavigation getNavigation() {
		return navigation;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.home_title_back:
			navigation.pop();
			break;
		case R.id.home_tab_store:
			navigation.setRoot(new MineStore_PageFragment());
			break;
		case R.id.home_tab_orders:
			navigation.setRoot(new Mine_MyOrderFragment());
			break;
		}
	}

	@Override
	public void onBackPressed() {
		// With more than one page, back removes the top page; at the root the default back
		// handling runs and leaves the activity.
		if (navigation.size() > 1) {
			navigation.pop();
		} else {
			super.onBackPressed();
		}
	}

	/** Pages ask with request code tag * 10 + n; the page with that tag gets n. */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For example, request code 23 looks up the fragment tagged "2" and gives it code 3. If no
		// fragment has that tag, the result is dropped.
		Fragment page = getSupportFragmentManager().findFragmentByTag(String.valueOf(requestCode / 10));
		if (page != null) {
			page.onActivityResult(requestCode % 10, resultCode, data);
		}
	}
}
