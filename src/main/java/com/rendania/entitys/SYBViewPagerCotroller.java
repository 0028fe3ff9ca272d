package com.rendania.entitys;

import android.content.Context;
import android.view.View;

/**
 * One page of a SYBViewPager: the title shown on its tab and the view shown as its page.
 */
public abstract class SYBViewPagerCotroller {

	protected Context context;
	protected String title;

	public SYBViewPagerCotroller(Context context, String title) {
		this.context = context;
		this.title = title;
	}

	/** 标签标题 */
	public String getTitle() {
		return title;
	}

	/** The page's view; SYBViewPager adds it once. */
	public abstract View getView();
}
