/*
 * Drives the service-payment flow through Robolectric activities and checks both the screens and
 * the test backend. Each test reaches ServicePayActivity from the expired-service hint or from the
 * online-pay entry. started() builds the activity from the intent the home screen last started,
 * then waits until its package list has an adapter; order() selects a row and taps the WeChat
 * button. Payment requests are read back from WXAPIFactory's recorded requests, and orders, paid
 * flags and end dates from the backend, so the assertions compare what the app sent with what the
 * backend stored.
 */
package com.rendania.me;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;

import com.mh.yunfangdao.R;
import com.rendania.ui.PayHistoryActivity;
import com.rendania.ui.PersonalCenterActivity;
import com.rendania.ui.ServicePayActivity;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import backend.ServiceApi.Order;

/** Paying for the service through WeChat, which answers unpaid; the pay history. */
public class PayTest extends MeCase {

	/**
	 * Hint shown while the device's term has lapsed; assertEquals compares the whole string,
	 * spaces included.
	 */
	private static final String EXPIRED = "服务已过期   (服务已暂停使用)";

	/** The pay screen the home screen started, kept by its controller, once its packages are listed. */
	private ActivityController<ServicePayActivity> started() {
		// getNextStartedActivity consumes the intent main started, so started() must follow
		// exactly one tap that opens the pay screen; setup() runs create, start and resume.
		ActivityController<ServicePayActivity> pay = Robolectric
				.buildActivity(ServicePayActivity.class, shadowOf(main).getNextStartedActivity()).setup();
		ListView packs = pay.get().findViewById(R.id.lv_pay_package);
		// The adapter is set only once the packages arrive, so reading or clicking rows before
		// this would find an empty list.
		await(() -> packs.getAdapter() != null);
		return pay;
	}

	/** Home → 在线支付. */
	private ServicePayActivity payScreen() {
		tap(home(), R.id.more_online_pay);
		return started().get();
	}

	/** Chooses the package and taps 微信支付. */
	private static void order(ServicePayActivity pay, int row) {
		// The row is a plain list position, so 0, 1 and 2 are the half-year, one-year and two-year
		// packages in the order the first test checks.
		shadowOf((ListView) pay.findViewById(R.id.lv_pay_package)).performItemClick(row);
		tap(pay, R.id.btn_weixin_pay);
	}

	@Test
	public void expiredTermLeadsToPayAndWeChatLeavesItUnpaid() {
		// Kept to prove below that an unpaid order leaves the backend's end date unchanged.
		LocalDateTime end = backend.device(DEVICE).serviceEnd;
		home();
		assertEquals(EXPIRED, hint());
		tapHint(R.id.tv_alert_dialog_right_button);
		ActivityController<ServicePayActivity> controller = started();
		ServicePayActivity pay = controller.get();
		ListView packs = pay.findViewById(R.id.lv_pay_package);
		await(() -> "服务已过期".equals(text(pay, R.id.tv_pay_service_term)));
		assertEquals("车牌号：粤B12345", text(pay, R.id.tv_pay_car_plate));
		// brand 4's packages: the three for every brand
		assertEquals(Arrays.asList("半年服务套餐", "一年服务套餐", "两年服务套餐"), rows(packs, R.id.tv_meal_name));
		assertEquals("￥100", rows(packs, R.id.tv_meal_price).get(1));
		assertEquals(EXPIRED, hint());

		// Row 1 is the one-year package shown at ￥100, so the stored order must carry that name
		// and a total of "100".
		order(pay, 1);
		await(() -> !WXAPIFactory.getSentRequestsForTests().isEmpty());
		PayReq req = WXAPIFactory.getSentRequestsForTests().get(0);
		// The prepayId handed to WeChat is the key the backend filed the order under, which links
		// the sent request to the stored order.
		Order order = backend.serviceApi().order(req.prepayId);
		assertEquals("一年服务套餐", order.packageName);
		assertEquals("100", order.totalPrice);
		assertEquals("Sign=WXPay", req.packageValue);
		assertFalse(req.sign.isEmpty());

		// back from WeChat, unpaid: the term is asked again and stays as it was
		controller.pause().stop().restart().start().resume();
		// Both are awaited together: exactly one order exists, and the term text read again on
		// return still says expired.
		await(() -> backend.serviceApi().orders(DEVICE).size() == 1 && "服务已过期".equals(text(pay, R.id.tv_pay_service_term)));
		assertFalse(order.paid);
		assertEquals(end, backend.device(DEVICE).serviceEnd);
	}

	@Test
	public void termInForceOrEndingSoonShowsItsText() {
		// An end three days ahead less an hour; the screen and its hint are expected to report 3
		// days left.
		backend.setServiceEnd(DEVICE, LocalDateTime.now().plusDays(3).minusHours(1));
		ServicePayActivity pay = payScreen();
		await(() -> "服务还有3天到期".equals(text(pay, R.id.tv_pay_service_term)));
		assertEquals("服务还有3天到期", hint());
		// Finished so the next payScreen() builds a fresh screen that reads the new end date.
		pay.finish();

		LocalDateTime end = LocalDateTime.now().plusYears(1);
		backend.setServiceEnd(DEVICE, end);
		ServicePayActivity again = payScreen();
		// With a year left, the text switches from a day count to the end date in yyyy-MM-dd form.
		String date = end.format(DateTimeFormatter.ofPattern("yyyy-MM-dd"));
		await(() -> ("服务截止时间：" + date).equals(text(again, R.id.tv_pay_service_term)));
	}

	@Test
	public void orderNeedsAPackageAndARefusedOrderShowsItsText() {
		ServicePayActivity pay = payScreen();
		// No package selected yet, so the tap is refused with a toast and no order is made.
		tap(pay, R.id.btn_weixin_pay);
		assertEquals("请选择套餐", ShadowToast.getTextOfLatestToast());

		// the package went off sale while the screen was open
		backend.serviceApi().clearPackages();
		order(pay, 0);
		awaitToast("生成订单失败");
		// The refused order means no request reached WeChat.
		assertTrue(WXAPIFactory.getSentRequestsForTests().isEmpty());
	}

	@Test
	public void payHistoryListsThePaidOrdersOrNone() {
		PersonalCenterActivity center = center();
		PayHistoryActivity history = tap(center, R.id.ll_pay_history, PayHistoryActivity.class);
		// With no paid orders the history shows its empty hint and an empty list.
		await(() -> "暂无充值历史".equals(hint()));
		assertEquals(0, ((ListView) history.findViewById(R.id.lv_pay_history)).getCount());
		history.finish();

		ServicePayActivity pay = payScreen();
		// Each order waits for its own request before the next one, so the backend stores them as
		// half-year, two-year, one-year.
		order(pay, 0);
		await(() -> WXAPIFactory.getSentRequestsForTests().size() == 1);
		order(pay, 2);
		await(() -> WXAPIFactory.getSentRequestsForTests().size() == 2);
		order(pay, 1);
		await(() -> WXAPIFactory.getSentRequestsForTests().size() == 3);
		// Read in creation order, so indexes 0 and 1 are the half-year and two-year orders.
		List<Order> orders = backend.serviceApi().orders(DEVICE);
		// WeChat's payment notices for the first two; the third stays unpaid
		backend.serviceApi().markPaid(orders.get(0).orderCode);
		backend.serviceApi().markPaid(orders.get(1).orderCode);
		pay.finish();

		PayHistoryActivity paid = tap(center, R.id.ll_pay_history, PayHistoryActivity.class);
		ListView list = paid.findViewById(R.id.lv_pay_history);
		// Only the two paid orders are listed; the unpaid one-year order is left out.
		await(() -> list.getCount() == 2);
		List<String> codes = rows(list, R.id.tv_order_code), names = rows(list, R.id.tv_packageName),
				prices = rows(list, R.id.tv_totalPrice);
		// Rows are joined as "code name price" and compared as a set, since the list's order is
		// not checked; for example "<code> 半年服务套餐 60元".
		Set<String> shown = new HashSet<>();
		for (int i = 0; i < 2; i++) {
			shown.add(codes.get(i) + " " + names.get(i) + " " + prices.get(i));
		}
		assertEquals(new HashSet<>(Arrays.asList(orders.get(0).orderCode + " 半年服务套餐 60元",
				orders.get(1).orderCode + " 两年服务套餐 180元")), shown);
	}
}
