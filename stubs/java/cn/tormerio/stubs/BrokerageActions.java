/*
 * Registers sale-record, bank-card, withdrawal and withdrawal-password actions that read and
 * change the server's shared data. Each seeded sale record is dated today less its "daysAgo", kept
 * from the rangeStart of "searchTime" on and sorted by date. A withdrawal must name one of the
 * member's cards, match the password when one is set, and be above zero and within "memberMoney";
 * the amount then moves from "memberMoney" to "reflectMoney".
 */
package cn.tormerio.stubs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.time.DayOfWeek;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Part of the shop server stand-in: the branch's sale records with their channel brokerage, the
 * member's bank cards, withdrawals and the withdrawal password. Seeded sale records carry
 * "daysAgo"; their dates are counted back from today.
 */
final class BrokerageActions {

	static void install(ShopServer server) {
		server.on("branch_getSaleRecordByBranchInfo", (s, params, files) -> {
			LocalDate today = LocalDate.now();
			LocalDate from = rangeStart(today, params.get("searchTime"));
			JSONObject answer = new JSONObject();
			if (from == null) {
				answer.put("msg", "unknown searchTime");
				return answer;
			}
			answer.put("dataList", records(s, params.get("branchInfoId"), today, from));
			return answer;
		});
		server.on("branch_getMemberBankList", (s, params, files) -> cards(s, params.get("memberId")));
		server.on("branch_addReflectApply", (s, params, files) -> {
			String memberId = params.get("memberId");
			JSONObject member = s.member(memberId);
			String password = s.data.getJSONObject("drawMoneyPasswords").getString(memberId);
			BigDecimal money = new BigDecimal(params.get("money"));
			BigDecimal balance = new BigDecimal(member.getString("memberMoney"));
			if (!cards(s, memberId).stream().anyMatch(card -> ((JSONObject) card).getString("id")
					.equals(params.get("memberBankId")))) {
				return refusal("请选择转入账号");
			} else if (password != null && !password.equals(params.get("password"))) {
				return refusal("提现密码错误");
			} else if (money.signum() <= 0 || money.compareTo(balance) > 0) {
				return refusal("可提现余额不足");
			}
			member.put("memberMoney", balance.subtract(money).toPlainString());
			member.put("reflectMoney", new BigDecimal(member.getString("reflectMoney")).add(money).toPlainString());
			return success();
		});
		server.on("member_resetDrawMoneyPassword", (s, params, files) -> {
			String password = params.get("password");
			if (password == null || password.length() < 6) {
				return refusal("提现密码不能少于6位");
			}
			s.data.getJSONObject("drawMoneyPasswords").put(params.get("memberId"), password);
			return success();
		});
	}

	/** The branch's sale records dated from the given day on, oldest first, each with its orderTime. */
	static List<JSONObject> records(ShopServer s, String branchInfoId, LocalDate today, LocalDate from) {
		List<JSONObject> records = new ArrayList<JSONObject>();
		JSONArray seeded = s.data.getJSONObject("saleRecords").getJSONArray(branchInfoId);
		for (int i = 0; seeded != null && i < seeded.size(); i++) {
			JSONObject record = seeded.getJSONObject(i);
			LocalDate day = today.minusDays(record.getIntValue("daysAgo"));
			if (!day.isBefore(from)) {
				JSONObject row = new JSONObject();
				row.put("orderNo", record.getString("orderNo"));
				row.put("orderTime", day.toString());
				row.put("channelMoney", record.getString("channelMoney"));
				records.add(row);
			}
		}
		records.sort(Comparator.comparing(row -> row.getString("orderTime")));
		return records;
	}

	/** The first day of a searchTime range, or null for an unknown one. */
	static LocalDate rangeStart(LocalDate today, String searchTime) {
		switch (searchTime == null ? "" : searchTime) {
		case "1days":
			return today;
		case "3days":
			return today.minusDays(2);
		case "theweek":
			return today.with(DayOfWeek.MONDAY);
		case "themonth":
			return today.withDayOfMonth(1);
		default:
			return null;
		}
	}

	private static JSONArray cards(ShopServer s, String memberId) {
		JSONArray cards = s.data.getJSONObject("bankCards").getJSONArray(memberId);
		return cards == null ? new JSONArray() : cards;
	}

	private static JSONObject success() {
		JSONObject answer = new JSONObject();
		answer.put("isSuccess", "1");
		return answer;
	}

	private static JSONObject refusal(String msg) {
		JSONObject answer = new JSONObject();
		answer.put("isSuccess", "0");
		answer.put("msg", msg);
		return answer;
	}
}
