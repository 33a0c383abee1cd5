/*
 * Pages for the guide screen, backed by a fixed list of views: each page adds its view to the
 * container and uses that view as its key object.
 */
package com.quasato.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 引导页的页面
 */
public class ViewPagerAdapter extends PagerAdapter {
	private List<View> views;
	Context context;

	public ViewPagerAdapter(List<View> views, Context context) {
		this.views = views;
		this.context = context;
	}

	@Override
	public int getCount() {
		return views.size();
	}

	@Override
	public Object instantiateItem(ViewGroup container, int position) {
		// The same View is both added to the pager and returned as the key, which is why
		// isViewFromObject compares identity.
		container.addView(views.get(position));
		return views.get(position);
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		// Removes the view so it can be added again if the page is instantiated later; a View can
		// have only one parent.
		container.removeView((View) object);
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}
}
