/*
 * Loads an image into an ImageView with Glide, prefixing Constants.IMG_URL to server paths.
 */
package com.rendania.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;

/**
 * 图片加载（Glide）；服务器返回的相对路径加上Constants.IMG_URL
 */
public class ImageLoader {

	private Context context;

	public ImageLoader(Context context) {
		this.context = context;
	}

	public void DisplayImage(String url, ImageView imageView) {
		// Absolute http or https URLs pass unchanged; a null url throws NullPointerException here.
		String fullUrl = url.startsWith("http://") || url.startsWith("https://") ? url
				: Constants.IMG_URL + url;
		Glide.with(context).load(fullUrl).into(imageView);
	}
}
