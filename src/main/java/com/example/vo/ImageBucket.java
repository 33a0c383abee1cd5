/*
 * One album folder's images with a count and a selected flag; nothing ties count to the list's
 * size.
 */
package com.example.vo;

import java.util.List;

/**
 * 媒体库相册实体类
 *
 */
public class ImageBucket {
	public int count = 0;// 一个相册下有几张图片
	public String bucketName;// 相册文件夹名
	public boolean selected = false;
	public List<ImageItem> imageList;
}
