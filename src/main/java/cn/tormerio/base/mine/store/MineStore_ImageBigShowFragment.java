/*
 * Shows a list of picture urls one per page in a Gallery, starting at selectedIndex, with one dot
 * per picture in indicatorLayout. The opener fills imageUrls and selectedIndex before pushing the
 * page. The dots are built once in onCreateView, and the selection listener gets this fragment to
 * mark the dot of the shown picture. GalleryListAdapter is static and package-visible, so the
 * fitment page reuses it for its own gallery.
 */
package cn.tormerio.base.mine.store;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;

import cn.tormerio.base.AppsListAdapter;
import cn.tormerio.base.AppsNormalFragment;
import cn.tormerio.base.R;
import cn.tormerio.base.utilities.DensityUtil;
import cn.tormerio.base.utilities.ImageLoadUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The shop's pictures shown big, one dot a picture under them; the dot of the shown one is
 * marked.
 */
public class MineStore_ImageBigShowFragment extends AppsNormalFragment {

	/** The pictures and the one shown first, set by the page that opens this one. */
	ArrayList<String> imageUrls = new ArrayList<String>();
	int selectedIndex;

	/**
	 * A copy taken when the view is built, so later changes to imageUrls do not reach the adapter
	 * or the dot count.
	 */
	List<String> galleryImages;
	LinearLayout indicatorLayout;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.mine_store_image_big_show, container, false);
		indicatorLayout = (LinearLayout) view.findViewById(R.id.image_big_show_dots);
		galleryImages = new ArrayList<String>(imageUrls);
		// 4dp on each side, so neighbouring dots sit 8dp apart.
		int margin = DensityUtil.dip2px(getActivity(), 4);
		for (int i = 0; i < galleryImages.size(); i++) {
			ImageView dot = new ImageView(getActivity());
			dot.setBackgroundResource(R.drawable.page_dot);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			params.setMargins(margin, 0, margin, 0);
			indicatorLayout.addView(dot, params);
		}
		Gallery gallery = (Gallery) view.findViewById(R.id.image_big_show_gallery);
		gallery.setAdapter(new GalleryListAdapter(galleryImages, getActivity()));
		gallery.setOnItemSelectedListener(new GalleryPageSelectListener(this));
		// setSelection comes after the adapter is set, so the requested picture shows first.
		gallery.setSelection(selectedIndex);
		return view;
	}

	@Override
	public void onResume() {
		super.onResume();
		setTitle(getString(R.string.image_big_show_title));
		showNavigationBar(true);
		setShowBottomTabbar(false);
	}

	/** One picture a page, as wide as the gallery. */
	static class GalleryListAdapter extends AppsListAdapter<String> {

		GalleryListAdapter(List<String> list, Context context) {
			super(list, context, null);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			GalleryItemHolder holder;
			if (convertView == null) {
				convertView = LayoutInflater.from(context).inflate(R.layout.mine_store_gallery_item, parent, false);
				holder = new GalleryItemHolder(this);
				holder.container = (LinearLayout) convertView;
				holder.image = (ImageView) convertView.findViewById(R.id.gallery_item_image);
				convertView.setTag(holder);
			} else {
				holder = (GalleryItemHolder) convertView.getTag();
			}
			// The view may be recycled, so the old picture is cleared before the new one loads.
			holder.image.setImageDrawable(null);
			ImageLoadUtil.imageload(context, holder.image, list.get(position));
			return convertView;
		}
	}
}
