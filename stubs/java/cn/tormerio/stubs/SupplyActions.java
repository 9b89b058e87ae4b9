package cn.tormerio.stubs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.util.Random;

/**
 * Part of the shop server stand-in: the SMS captcha, the supplier and distributor applications
 * (and the earlier one of a member), their types and the region lists (province, city, district).
 */
final class SupplyActions {

	private static final Random random = new Random();

	static void install(ShopServer server) {
		server.on("tab_getProvinceList", (s, params, files) -> s.data.getJSONArray("provinces"));
		server.on("tab_getCityByProvinceId",
				(s, params, files) -> children(s.data.getJSONArray("cities"), "provinceId", params.get("provinceId")));
		server.on("tab_getDistrictByCityId",
				(s, params, files) -> children(s.data.getJSONArray("districts"), "cityId", params.get("cityId")));
		server.on("member_getClassification", (s, params, files) -> s.data.getString("appId").equals(params.get("appId"))
				? s.data.getJSONObject("classifications").getJSONArray(params.get("type")) : new JSONArray());
		// The captcha "sent" to a phone is kept until the next one and not told to the app; an
		// application must quote it.
		server.on("member_getSMSCaptcha", (s, params, files) -> {
			JSONObject answer = new JSONObject();
			String phone = params.get("phoneNumber");
			if (phone == null || !phone.matches("1\\d{10}")) {
				answer.put("status", 0);
				return answer;
			}
			String captcha = String.valueOf(100000 + random.nextInt(900000));
			s.data.getJSONObject("captchas").put(phone, captcha);
			answer.put("status", 1);
			return answer;
		});
		server.on("member_getMemberApplyOrder",
				(s, params, files) -> earlierApplication(s, params.get("memberId"), params.get("applyOrderType")));
		server.on("member_memberApplyOrder", (s, params, files) -> {
			JSONObject answer = new JSONObject();
			String sent = s.data.getJSONObject("captchas").getString(params.get("mobilePhone"));
			if (sent == null || !sent.equals(params.get("captcha"))) {
				answer.put("code", "0");
				answer.put("reason", "验证码错误");
				return answer;
			}
			JSONObject order = new JSONObject();
			order.putAll(params);
			order.remove("jsoncallback");
			JSONObject orders = s.data.getJSONObject("applyOrders");
			if (!orders.containsKey(params.get("memberId"))) {
				orders.put(params.get("memberId"), new JSONObject());
			}
			orders.getJSONObject(params.get("memberId")).put(params.get("applyOrderType"), order);
			answer.put("code", "1");
			return answer;
		});
	}

	/** The member's earlier application of the type with its type's name, or null when none. */
	private static JSONObject earlierApplication(ShopServer s, String memberId, String applyOrderType) {
		JSONObject orders = s.data.getJSONObject("applyOrders").getJSONObject(memberId);
		if (orders == null || orders.getJSONObject(applyOrderType) == null) {
			return null;
		}
		JSONObject order = (JSONObject) orders.getJSONObject(applyOrderType).clone();
		JSONArray types = s.data.getJSONObject("classifications").getJSONArray(applyOrderType);
		for (int i = 0; i < types.size(); i++) {
			if (types.getJSONObject(i).getString("id").equals(order.getString("distributeType"))) {
				order.put("distributeTypeName", types.getJSONObject(i).getString("categoryName"));
			}
		}
		return order;
	}

	/** The rows of the list whose parent key has the given value. */
	private static JSONArray children(JSONArray rows, String parentKey, String parentId) {
		JSONArray found = new JSONArray();
		for (int i = 0; i < rows.size(); i++) {
			if (rows.getJSONObject(i).getString(parentKey).equals(parentId)) {
				found.add(rows.getJSONObject(i));
			}
		}
		return found;
	}
}
