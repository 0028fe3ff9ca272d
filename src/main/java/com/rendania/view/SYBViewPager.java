/*
 * Builds a vertical stack of a tab bar, a thin divider line and a ViewPager, then fills the bar
 * and the pager from a list of page controllers when setViews is called. A tab's click moves the
 * pager, and the pager's page-selected callback calls selectTab, so taps and swipes both end in
 * the same recolouring. The tabs and indicators lists run parallel to the pages list and share its
 * indexes. setViews has to run before any tab or page exists.
 */
package com.rendania.view;

import android.content.Context;
import android.graphics.Color;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.rendania.entitys.SYBViewPagerCotroller;

import java.util.ArrayList;
import java.util.List;

/**
 * 带标签的分页视图
 * A row of tabs (the pages' titles) above a swipeable pager of the pages' views. Tapping a tab
 * or swiping shows that page; the current tab is blue and underlined.
 */
public class SYBViewPager extends LinearLayout {

	/**
	 * The selected colour is used for both the current tab's title and its underline bar.
	 */
	private static final int COLOR_SELECTED = Color.parseColor("#3399FF");
	private static final int COLOR_NORMAL = Color.parseColor("#666666");

	private LinearLayout tabBar;
	private ViewPager viewPager;
	/**
	 * tabs.get(i) and indicators.get(i) both belong to page i, so selectTab needs the two lists to
	 * have the same size and order.
	 */
	private final List<TextView> tabs = new ArrayList<TextView>();
	private final List<View> indicators = new ArrayList<View>();
	/**
	 * Kept as the list passed in, and read by the adapter on every getCount and instantiateItem.
	 */
	private List<SYBViewPagerCotroller> pages;

	public SYBViewPager(Context context) {
		this(context, null);
	}

	public SYBViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(VERTICAL);
		tabBar = new LinearLayout(context);
		tabBar.setOrientation(HORIZONTAL);
		tabBar.setBackgroundColor(Color.WHITE);
		addView(tabBar, new LayoutParams(LayoutParams.MATCH_PARENT, (int) dp(44)));

		View line = new View(context);
		line.setBackgroundColor(Color.parseColor("#DDDDDD"));
		addView(line, new LayoutParams(LayoutParams.MATCH_PARENT, 1));

		viewPager = new ViewPager(context);
		// The pager is built in code rather than inflated, so it gets a unique id at runtime.
		viewPager.setId(View.generateViewId());
		// Height 0 with weight 1 gives the pager all the height left after the 44dp bar and the
		// 1px line.
		addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
		// Both swipes and setCurrentItem calls from tab clicks arrive here, so this is the single
		// place the tab colours follow the page.
		viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				selectTab(position);
			}
		});
	}

	/**
	 * Shows these pages, opening on page index.
	 */
	public void setViews(ArrayList<SYBViewPagerCotroller> views, int index) {
		pages = views;
		for (int i = 0; i < pages.size(); i++) {
			// Copied into a final local so each click listener keeps its own tab index.
			final int position = i;
			LinearLayout tab = new LinearLayout(getContext());
			tab.setOrientation(VERTICAL);
			tab.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					viewPager.setCurrentItem(position);
				}
			});
			TextView title = new TextView(getContext());
			title.setText(pages.get(i).getTitle());
			title.setGravity(Gravity.CENTER);
			title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			tab.addView(title, new LayoutParams(LayoutParams.MATCH_PARENT, 0, 1));
			View indicator = new View(getContext());
			indicator.setBackgroundColor(COLOR_SELECTED);
			tab.addView(indicator, new LayoutParams(LayoutParams.MATCH_PARENT, (int) dp(2)));
			// Width 0 with weight 1 splits the bar evenly, so three pages each get a third of it.
			tabBar.addView(tab, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
			tabs.add(title);
			indicators.add(indicator);
		}
		viewPager.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				// instantiateItem returns the page view itself as the key object, so an identity
				// check is enough.
				return view == object;
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				View page = pages.get(position).getView();
				container.addView(page, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
						ViewGroup.LayoutParams.MATCH_PARENT));
				return page;
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
		// false jumps straight to the page with no scroll animation.
		viewPager.setCurrentItem(index, false);
		// setCurrentItem does not report a page that is already current, as index 0 is on a new
		// pager, so the tab colours are set here directly.
		selectTab(index);
	}

	/**
	 * With three tabs and position 1, tab 1 gets the selected colour and a visible bar, and tabs 0
	 * and 2 get the normal colour. Their bars become INVISIBLE rather than GONE, so they keep
	 * their 2dp and the titles do not shift.
	 */
	private void selectTab(int position) {
		for (int i = 0; i < tabs.size(); i++) {
			boolean selected = i == position;
			tabs.get(i).setTextColor(selected ? COLOR_SELECTED : COLOR_NORMAL);
			indicators.get(i).setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
		}
	}

	/**
	 * Converts dp to pixels with the screen density, so at density 2 the 44dp bar is 88px high.
	 */
	private float dp(float v) {
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, getResources().getDisplayMetrics());
	}
}
