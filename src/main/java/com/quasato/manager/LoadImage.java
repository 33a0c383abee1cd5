/*
 * Shows a remote image in an ImageView through Universal Image Loader's shared instance. It uses
 * one placeholder drawable while loading, for an empty URI and on failure, and caches images in
 * memory and on disk. The constructor stores a context, a URL and a parameter map, but the static
 * loadImage uses none of that state.
 */
package com.quasato.manager;

import android.content.Context;
import android.widget.ImageView;

import com.quasato.splash.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LoadImage {

	 private Map<String, String> map = null;
	 
	 private List<String> members = new ArrayList<String>();
	 
	 private String url;

	 private boolean has_Array = false;

	 Context context;
	 /**
	  * @param url
	  *            请求URL
	  * @param map
	  *            传递的的参数
	  */
	 public LoadImage(Context context,String url, Map<String, String> map) {
	  this.url = url;
	  this.map = map ;
	  this.has_Array = false;
	  this.context=context;
	 }
	
	 /**
	  * 加载图片
	  * @param logo
	  * @param headImage
	  */
	 public static void loadImage(String logo, ImageView headImage) {
	        // 创建图片配置对象
	        ImageLoader imageLoader = ImageLoader.getInstance();
	        // The options are rebuilt on every call. EXACTLY_STRETCHED scales the image to the
	        // target size and may stretch it past its own dimensions.
	        DisplayImageOptions options = new DisplayImageOptions.Builder()
	                .showImageOnLoading(R.drawable.normal_pic_bg) // 设置图片下载期间显示的图片
	                .showImageForEmptyUri(R.drawable.normal_pic_bg) // 设置图片Uri为空或是错误的时候显示的图片
	                .showImageOnFail(R.drawable.normal_pic_bg) // 设置图片加载或解码过程中发生错误显示的图片
	                .cacheInMemory(true) // 设置下载的图片是否缓存在内存中
	                .cacheOnDisc(true) // 设置下载的图片是否缓存在磁盘中
	                .considerExifParams(true) // 是否考虑JPEG图像EXIF参数（旋转，翻转）
	                .imageScaleType(ImageScaleType.EXACTLY_STRETCHED) // 设置图片的缩放方式
	                .build(); // 创建配置过得DisplayImageOption对象

	        // ImageLoader must have been initialized with a configuration before displayImage is
	        // called.
	        imageLoader.displayImage(logo, headImage, options);

	    }
}
