package cn.tormerio.stubs;

import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.LocalDate;

/**
 * Part of the shop server stand-in: the store page's shop info and brokerage summary, and the
 * picture upload that every picture page uses.
 */
final class StoreActions {

	static void install(ShopServer server) {
		server.on("branch_getBranchInfo", (s, params, files) -> s.branch(params.get("branchInfoId")));
		server.on("branch_getBranchBrokerage", (s, params, files) -> {
			JSONObject member = s.member(params.get("memberId"));
			JSONObject summary = new JSONObject();
			summary.put("memberMoney", member.getString("memberMoney"));
			summary.put("monthChannelMoney", monthChannelMoney(s, member.getString("branchInfoId")).toPlainString());
			summary.put("reflectMoney", member.getString("reflectMoney"));
			return summary;
		});
		server.on("imageUpload_uploadImage", (s, params, files) -> {
			JSONObject answer = new JSONObject();
			String countKey = "uploads:" + params.get("token");
			int count = s.data.getIntValue(countKey);
			if (count >= s.data.getIntValue("imageUploadLimit")) {
				answer.put("status", false);
				answer.put("msg", "image upload too many");
			} else if (!files.containsKey("file") || !s.data.getString("appId").equals(params.get("appId"))) {
				answer.put("status", false);
				answer.put("msg", "no picture");
			} else {
				s.data.put(countKey, count + 1);
				answer.put("status", true);
				answer.put("url", s.saveImage(files.get("file")));
			}
			return answer;
		});
	}

	/** The channel brokerage of the branch's sale records dated this month, an empty amount as 0. */
	private static BigDecimal monthChannelMoney(ShopServer s, String branchInfoId) {
		LocalDate today = LocalDate.now();
		BigDecimal sum = BigDecimal.ZERO;
		for (JSONObject record : BrokerageActions.records(s, branchInfoId, today,
				BrokerageActions.rangeStart(today, "themonth"))) {
			String money = record.getString("channelMoney");
			if (money != null && !money.isEmpty()) {
				sum = sum.add(new BigDecimal(money));
			}
		}
		return sum;
	}
}
