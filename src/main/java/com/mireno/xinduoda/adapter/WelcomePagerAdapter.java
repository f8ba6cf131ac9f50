/*
 * Supplies a fixed set of guide pages to a ViewPager. instantiateItem builds an ImageView for a
 * position and adds it to the container, and destroyItem removes that view. The returned view is
 * itself the key object, which is why isViewFromObject compares by identity.
 */
package com.mireno.xinduoda.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.mireno.xinduoda.R;

/**
 * The guide pages: one full-screen picture each, its word as the description.
 */
public class WelcomePagerAdapter extends PagerAdapter {

	private static final int[] IMAGES = { R.drawable.guide_1, R.drawable.guide_2, R.drawable.guide_3 };
	/**
	 * Indexed with the same position as IMAGES, so it needs at least as many entries, since
	 * getCount follows IMAGES.length.
	 */
	private static final String[] WORDS = { "欢迎", "控制", "开始" };

	private Context context;

	public WelcomePagerAdapter(Context context) {
		this.context = context;
	}

	@Override
	public int getCount() {
		return IMAGES.length;
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		ImageView image = new ImageView(context);
		// CENTER_CROP fills the whole page, cutting off whatever of the picture overflows.
		image.setScaleType(ImageView.ScaleType.CENTER_CROP);
		image.setImageResource(IMAGES[position]);
		image.setContentDescription(WORDS[position]);
		container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		return image;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// The pager passes back the view that instantiateItem returned, so the cast holds.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		// Holds because instantiateItem returns the page view itself.
		return view == object;
	}
}
