/*
 * Drives the news screen reached from 个人中心: two XListView tabs, news first and offers second,
 * found by walking the view tree. The footer's 查看更多 loads another page, synthetic touches pull to
 * refresh, and a tapped row opens its detail page in a WebView. List counts include one header and
 * one footer row, so 1 + 20 + 1 means 20 items. The second test stops the backend before the first
 * load and checks that the wait dialog is taken down.
 */
package com.rendania.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import com.mh.yunfangdao.R;
import com.rendania.ui.NewsActivity;
import com.rendania.ui.NewsDetailActivity;
import com.rendania.ui.PersonalCenterActivity;
import com.rendania.view.XListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** News and offers in two tabs, pulled to refresh, loaded on, and opened on their pages. */
public class NewsTest extends MeCase {

	/** The views of this class under the view, in layout order. */
	private static <T extends View> List<T> find(View view, Class<T> type, List<T> found) {
		// Pre-order walk: a parent comes before its children, so found lists views in layout order
		// and tabs.get(0) is the first tab's list.
		if (type.isInstance(view)) {
			found.add(type.cast(view));
		}
		if (view instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				find(((ViewGroup) view).getChildAt(i), type, found);
			}
		}
		return found;
	}

	/** Pulls the list down and lets go. */
	private static void pull(XListView list) {
		// Every event shares the down time t; the finger drags 400 pixels, from y 10 to 410,
		// before it is lifted.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, 100, 410, 0));
		list.dispatchTouchEvent(MotionEvent.obtain(t, t + 200, MotionEvent.ACTION_UP, 100, 410, 0));
	}

	@Test
	public void newsAndOffersRefreshLoadOnAndOpen() {
		// addNews type "0" files news and type "1" files offers, as the offer added below shows.
		for (int i = 1; i <= 20; i++) {
			backend.serviceApi().addNews("0", "本周资讯" + i, "周报", "<p>第" + i + "期</p>");
		}
		PersonalCenterActivity center = center();
		NewsActivity news = tap(center, R.id.ll_news, NewsActivity.class);
		assertEquals("资讯", text(news, R.id.tv_title_center));
		List<XListView> tabs = find(news.getWindow().getDecorView(), XListView.class, new ArrayList<>());
		XListView consult = tabs.get(0), offers = tabs.get(1);
		// Besides the 20 added news items, the offers tab shows three offers the backend already
		// holds.
		await(() -> consult.getCount() == 1 + 20 + 1 && offers.getCount() == 1 + 3 + 1);
		// The title view shows addNews's second argument, while the desc view shows the first.
		assertEquals("周报", rows(consult, R.id.tv_news_item_title).get(0));
		assertEquals(Arrays.asList("国庆安装立减活动", "流量包特惠", "五一服务续费优惠"), rows(offers, R.id.tv_news_item_desc));
		assertEquals("2019-10-01 00:00:00", rows(offers, R.id.tv_news_item_time).get(0));

		// load-more: the footer's 查看更多 brings the next page, the older news
		TextView more = (TextView) ((ViewGroup) consult.getAdapter().getView(consult.getCount() - 1, null, consult)).getChildAt(0);
		assertEquals("查看更多", more.getText().toString());
		more.performClick();
		// The next page brings six older items the backend already holds, for 26 in all; titles 20
		// and 25 are the first and last of them.
		await(() -> consult.getCount() == 1 + 26 + 1);
		List<String> titles = rows(consult, R.id.tv_news_item_desc);
		assertEquals(Arrays.asList("如何看懂车辆状态图", "春季用车保养小贴士"), Arrays.asList(titles.get(20), titles.get(25)));

		// pull-to-refresh on the offers tab brings the new offer first
		find(news.findViewById(R.id.myiewpager), TextView.class, new ArrayList<>()).stream()
				.filter(v -> "最新优惠".contentEquals(v.getText())).findFirst().get().performClick();
		// The offer is added after the tab was shown, so only the refresh can bring it.
		backend.serviceApi().addNews("1", "中秋续费赠流量", "节日优惠", "<p>续费一年送1G流量#满意率100%</p>");
		pull(offers);
		await(() -> offers.getCount() == 1 + 4 + 1);
		assertEquals("中秋续费赠流量", rows(offers, R.id.tv_news_item_desc).get(0));

		// a row opens its page
		shadowOf(offers).performItemClick(1);
		NewsDetailActivity page = next(news, NewsDetailActivity.class);
		WebView content = page.findViewById(R.id.web_news_detail_content_show);
		await(() -> shadowOf(content).getLastLoadDataWithBaseURL() != null);
		// The page shows the stored HTML exactly as given, '#' included.
		assertEquals("<p>续费一年送1G流量#满意率100%</p>", shadowOf(content).getLastLoadDataWithBaseURL().data);
		assertEquals("资讯详情", text(page, R.id.tv_title_center));
	}

	@Test
	public void failedFirstLoadTakesTheWaitDialogDown() {
		PersonalCenterActivity center = center();
		// The backend is stopped only after the center has opened, so just the news load fails.
		backend.stop();
		tap(center, R.id.ll_news, NewsActivity.class);
		awaitToast("请检查你的数据连接或者WIFI连接");
		assertFalse(ShadowDialog.getLatestDialog().isShowing());
	}
}
