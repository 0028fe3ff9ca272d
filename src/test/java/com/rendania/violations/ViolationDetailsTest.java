/*
 * Checks the details screen of a queried violation: address, points, fine and handling fee. The
 * agent button appears when the backend allows agent handling. With canProcess "0", the backend's
 * reason is shown instead, and the fee row and agent button are hidden.
 */
package com.rendania.violations;

import static org.junit.Assert.assertEquals;

import android.view.View;

import com.mh.yunfangdao.R;
import com.rendania.ui.TrafficViolationParticularsActivity;

import org.junit.Test;

/** A row's violation with the agent fee, and whether an agent order may be made. */
public class ViolationDetailsTest extends ViolationCase {

	@Test
	public void detailsShowTheFeeAndOfferAnAgent() {
		// The arguments become location, degree "3", count "200" and cooperPoundge "20". They show
		// as the address, "3分" and "200元".
		violation("2016-03-01 08:30:00", "深南大道与华富路交叉口", "3", "200", "20");
		TrafficViolationParticularsActivity details = details(queried(), 0);
		assertEquals("深南大道与华富路交叉口", text(details, R.id.tv_peccancy_address));
		assertEquals("3分", text(details, R.id.tv_peccancy_deduct));
		assertEquals("200元", text(details, R.id.tv_peccancy_money));
		// the bureau agent's 20元 and the app's own 10元
		assertEquals("30元", text(details, R.id.tv_deal_with_money));
		View agent = details.findViewById(R.id.btn_sure_go_commission);
		// The agent button appears asynchronously, so the test awaits it; the status row stays
		// hidden for a violation that agents may handle.
		await(() -> agent.getVisibility() == View.VISIBLE);
		assertEquals(View.GONE, details.findViewById(R.id.ll_agent_status).getVisibility());
	}

	@Test
	public void violationNoAgentTakesShowsWhy() {
		// The extra pairs canProcess "0" and canprocessMsg pass through violation's varargs to the
		// backend; the message is shown word for word.
		violation("2016-03-01 08:30:00", "北环大道", "12", "200", "0", "canProcess", "0",
				"canprocessMsg", "扣12分的违章须本人到车管所处理");
		TrafficViolationParticularsActivity details = details(queried(), 0);
		assertEquals(View.VISIBLE, details.findViewById(R.id.ll_agent_status).getVisibility());
		assertEquals("扣12分的违章须本人到车管所处理", text(details, R.id.tv_agent_status));
		assertEquals(View.GONE, details.findViewById(R.id.ll_deal_with_money).getVisibility());
		assertEquals(View.GONE, details.findViewById(R.id.btn_sure_go_commission).getVisibility());
	}
}
