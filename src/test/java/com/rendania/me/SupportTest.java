/*
 * Exercises the personal center's support screens: the about and version screens with the update
 * check, the star rating and feedback, and the tech-support screens with the help manual, the
 * searchable FAQ and the after-sale phone list. Each test opens screens from center() with
 * tap(...) and reads results back from views, hint dialogs and toasts, and from what the test
 * backend recorded, such as grades, feedbacks and the app config. star() and search() play a
 * user's touches on the custom rating bar and on the FAQ search box.
 */
package com.rendania.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.TransitionDrawable;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;

import com.mh.yunfangdao.R;
import com.rendania.app.AppContext;
import com.rendania.ui.AboutActivity;
import com.rendania.ui.AfterSaleTellActivity;
import com.rendania.ui.FAQDetailActivity;
import com.rendania.ui.FqaActvitiy;
import com.rendania.ui.HelperPageActivity;
import com.rendania.ui.PersonalCenterActivity;
import com.rendania.ui.TroubleshootingActivity;
import com.rendania.ui.VersionInfoActivity;
import com.rendania.view.XLHRatingBar;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.Arrays;

import backend.ServiceApi.Feedback;
import backend.ServiceApi.Grade;

/** Version check, rating, feedback and about; tech support: help manual, FAQ, after-sale phones. */
public class SupportTest extends MeCase {

	/** Touches the bar on its n-th star. */
	private static void star(XLHRatingBar bar, int n) {
		// The touch lands mid-way along star n of 5: on a 500-pixel bar with n = 4, x = 500 × 3.5
		// / 5 = 350, and y is half the height.
		float x = bar.getWidth() * (n - 0.5f) / 5, y = bar.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		// A down and an up at one point, 50 ms apart, give the bar a complete tap on that star.
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
	}

	@Test
	public void versionCheckRatingFeedbackAndAbout() {
		PersonalCenterActivity center = center();
		// tap(...) with a class returns the screen it started, so its version label is read
		// straight away.
		assertEquals("Android：1.0", text(tap(center, R.id.ll_about, AboutActivity.class), R.id.versions));

		VersionInfoActivity version = tap(center, R.id.ll_version_info, VersionInfoActivity.class);
		assertEquals("Android 1.0", text(version, R.id.tv_version));
		tap(version, R.id.ll_version);
		// The first check finds the app current, and the label changes to say so.
		await(() -> "当前已是最新版本".equals(text(version, R.id.tv_version)));
		// Raising the backend's version to 1.1 makes the next check offer an update, with this URL
		// as its download.
		backend.setAppVersion("1.1", "http://127.0.0.1/yunfangdao-1.1.apk");
		tap(version, R.id.ll_version);
		await(() -> "有新版本请前往更新".equals(hint()));
		assertEquals("可更新，点击前往！", text(version, R.id.tv_version));
		tapHint(R.id.tv_alert_dialog_right_button);
		// Confirming the hint opens the download URL as an ACTION_VIEW intent.
		Intent download = shadowOf(version).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, download.getAction());
		assertEquals("http://127.0.0.1/yunfangdao-1.1.apk", download.getDataString());

		tap(version, R.id.ll_user_rating);
		// Idled so the rating views the tap shows are laid out before star() reads their width and
		// height, which are 0 until then.
		shadowOf(Looper.getMainLooper()).idle();
		// Four stars on the first bar and two on the second become the grade's pScore and sScore.
		star(version.findViewById(R.id.user_rating_bar1), 4);
		star(version.findViewById(R.id.user_rating_bar2), 2);
		tap(version, R.id.btn_grade);
		awaitToast("评分成功");
		Grade grade = backend.serviceApi().grades().get(0);
		assertEquals(4, grade.pScore);
		assertEquals(2, grade.sScore);
		// A successful grade closes the screen, so the feedback below needs a new
		// VersionInfoActivity.
		assertTrue(version.isFinishing());

		VersionInfoActivity again = tap(center, R.id.ll_version_info, VersionInfoActivity.class);
		tap(again, R.id.ll_feedback);
		((EditText) again.findViewById(R.id.et_feedback)).setText("定位 很准#\n希望增加\n轨迹回放");
		// The text holds spaces, # and line breaks; the backend receives it with all of them
		// removed and with type "6", as the next assertions show.
		tap(again, R.id.btn_feedback);
		awaitToast("提交成功,感谢您的宝贵意见");
		Feedback feedback = backend.serviceApi().feedbacks().get(0);
		assertEquals("定位很准希望增加轨迹回放", feedback.content);
		assertEquals("6", feedback.type);
		assertTrue(again.isFinishing());
	}

	@Test
	public void emptyFeedbackAndStarlessRatingAreSentAndRefused() {
		VersionInfoActivity version = tap(center(), R.id.ll_version_info, VersionInfoActivity.class);
		tap(version, R.id.ll_feedback);
		((EditText) version.findViewById(R.id.et_feedback)).setText(" \n# ");
		// Text made only of space, # and line break is empty once those are removed, so it is
		// refused.
		tap(version, R.id.btn_feedback);
		awaitToast("反馈信息提交失败");
		// With no stars set the grade is refused too; neither reaches the backend nor closes the
		// screen.
		tap(version, R.id.btn_grade);
		awaitToast("评分失败");
		assertTrue(backend.serviceApi().feedbacks().isEmpty());
		assertTrue(backend.serviceApi().grades().isEmpty());
		assertFalse(version.isFinishing());
	}

	@Test
	public void helpManualFaqAnswersAndAfterSaleCall() {
		TroubleshootingActivity support = tap(center(), R.id.ll_technology_support, TroubleshootingActivity.class);

		HelperPageActivity manual = tap(support, R.id.ll_help_manual, HelperPageActivity.class);
		ViewPager pages = manual.findViewById(R.id.view_pager);
		// The pager's adapter must hold its 3 pages before any child page is looked at.
		await(() -> pages.getAdapter() != null && pages.getAdapter().getCount() == 3);
		// the pages' pictures come from the stand-in
		await(() -> pages.getChildCount() > 0);
		ImageView first = pages.getChildAt(0).findViewById(R.id.head_ad);
		// A TransitionDrawable shows Glide has faded a loaded picture into the page.
		await(() -> first.getDrawable() instanceof TransitionDrawable);

		FqaActvitiy faq = tap(support, R.id.ll_frequently_asked_questions, FqaActvitiy.class);
		ListView questions = faq.findViewById(R.id.listview_fqa_list);
		// All 10 questions load before any search, and the first row's question and answer are
		// checked as shown.
		await(() -> questions.getCount() == 10);
		assertEquals("设备绑定后为什么无法控车？", rows(questions, R.id.tv_faq_issue).get(0));
		assertEquals("服务期限到期或没有控车权限时不能控车", rows(questions, R.id.tv_faq_answer).get(0));
		// Searching for 密码 narrows the list to the 2 questions containing it.
		search(faq, "密码");
		await(() -> questions.getCount() == 2);
		assertEquals(Arrays.asList("忘记了登录密码怎么办？", "怎样修改手势密码？"), rows(questions, R.id.tv_faq_issue));
		// The second match opens FAQDetailActivity, whose WebView receives the answer as HTML
		// through loadDataWithBaseURL.
		shadowOf(questions).performItemClick(1);
		FAQDetailActivity answer = next(faq, FAQDetailActivity.class);
		String html = shadowOf((WebView) answer.findViewById(R.id.web_faq_answer)).getLastLoadDataWithBaseURL().data;
		assertTrue(html, html.startsWith("<p>进入<b>手势密码</b>"));

		AfterSaleTellActivity phones = tap(support, R.id.ll_telephone_support, AfterSaleTellActivity.class);
		ListView list = phones.findViewById(R.id.lv_call_center);
		await(() -> list.getCount() == 3);
		assertEquals(Arrays.asList("售后服务热线", "技术支持", "售后电话"), rows(list, R.id.tv_call_name));
		// The third row's number is checked here, while the call below goes to the first row's
		// number.
		assertEquals("400-000-5724", rows(list, R.id.tv_call_number).get(2));
		shadowOf(list).performItemClick(0);
		assertEquals("是否拨打此号码？", hint());
		// Confirming the hint starts an ACTION_CALL with the chosen number as a tel: URI.
		tapHint(R.id.tv_alert_dialog_right_button);
		Intent call = shadowOf(phones).getNextStartedActivity();
		assertEquals(Intent.ACTION_CALL, call.getAction());
		assertEquals("tel:400-000-5723", call.getDataString());
	}

	@Test
	public void manualLeftBeforeItsConfigComesKeepsTheConfig() {
		TroubleshootingActivity support = tap(center(), R.id.ll_technology_support, TroubleshootingActivity.class);
		tap(support, R.id.ll_help_manual);
		// The manual is created and destroyed at once, before its config request answers; the wait
		// checks the page count still lands in AppContext afterwards.
		Robolectric.buildActivity(HelperPageActivity.class, shadowOf(support).getNextStartedActivity()).create().destroy();
		await(() -> AppContext.mAppConfigureBean.getHelpWebCount() == 3);
	}

	@Test
	public void faqWithoutMatchOrAnswerOpensNothingAndACallCanBeDeclined() {
		// A question whose final field is empty; tapping it below opens nothing.
		backend.serviceApi().addFaq("000032", "设备指示灯含义", "红灯常亮表示未定位", "");
		TroubleshootingActivity support = tap(center(), R.id.ll_technology_support, TroubleshootingActivity.class);
		FqaActvitiy faq = tap(support, R.id.ll_frequently_asked_questions, FqaActvitiy.class);
		ListView questions = faq.findViewById(R.id.listview_fqa_list);
		await(() -> questions.getCount() == 10);
		search(faq, "蓝牙钥匙");
		// A search with no match empties the list.
		await(() -> questions.getCount() == 0);
		search(faq, "指示灯");
		await(() -> questions.getCount() == 1);
		shadowOf(questions).performItemClick(0);
		// The only match is the added question, and tapping it starts no activity.
		assertNull(shadowOf(faq).getNextStartedActivity());

		AfterSaleTellActivity phones = tap(support, R.id.ll_telephone_support, AfterSaleTellActivity.class);
		ListView list = phones.findViewById(R.id.lv_call_center);
		await(() -> list.getCount() == 3);
		shadowOf(list).performItemClick(1);
		// The left button declines: the hint closes and no call intent is started.
		tapHint(R.id.tv_alert_dialog_left_button);
		assertNull(hint());
		assertNull(shadowOf(phones).getNextStartedActivity());
	}

	/** Opens the search box, types the text and taps the search icon again. */
	private static void search(FqaActvitiy faq, String text) {
		// The first tap opens the search box and the second, after the text is set, runs the
		// search.
		tap(faq, R.id.faq_serch_iv);
		((EditText) faq.findViewById(R.id.fqa_serch_edit_text)).setText(text);
		tap(faq, R.id.faq_serch_iv);
	}
}
