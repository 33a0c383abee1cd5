/*
 * Builds the ImageView for one carousel page and starts loading its image from a URL.
 */
package com.quasato.cycleviewpager.lib;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.quasato.splash.R;

/**
 * 轮播图片的ImageView
 */
public class ViewFactory {

	/**
	 * 获取ImageView视图的同时加载显示url
	 */
	public static ImageView getImageView(Context context, String url) {
		// It inflates with a null parent, so the view has no layout params until the pager adds
		// it.
		ImageView imageView = (ImageView) LayoutInflater.from(context).inflate(R.layout.view_banner, null);
		// The image loads asynchronously after this returns. This needs ImageLoader to be
		// initialised first, which QuasatoApplication.onCreate does.
		ImageLoader.getInstance().displayImage(url, imageView);
		return imageView;
	}
}
