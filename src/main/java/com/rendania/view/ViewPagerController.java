package com.rendania.view;

import android.content.Context;
import android.graphics.Color;
import android.view.View;

import com.rendania.adapter.BaseAbsListAdapter;
import com.rendania.entitys.SYBViewPagerCotroller;

/**
 * A SYBViewPager page that shows its adapter in an XListView with pull-down refresh and
 * load-more. {@link #init()} builds the list; the caller sets its XListView listener.
 */
public class ViewPagerController extends SYBViewPagerCotroller {

	private BaseAbsListAdapter adapter;
	private XListView listView;

	public ViewPagerController(Context context, String title, BaseAbsListAdapter adapter) {
		super(context, title);
		this.adapter = adapter;
	}

	/**
	 * 创建列表并绑定适配器
	 */
	public void init() {
		listView = new XListView(context);
		listView.setBackgroundColor(Color.WHITE);
		listView.setCacheColorHint(Color.TRANSPARENT);
		listView.setAdapter(adapter);
		listView.setPullLoadEnable(true);
	}

	public XListView getListView() {
		return listView;
	}

	public BaseAbsListAdapter getAdapter() {
		return adapter;
	}

	@Override
	public View getView() {
		return listView;
	}

	/**
	 * Cleanup when the screen goes: the list drops its listener and stops any pull still shown.
	 */
	public void release() {
		listView.setXListViewListener(null);
		listView.stopRefresh();
	}
}
