/*
 * Registers the order actions, all working on the JSON objects in the "orders" array. The list
 * leaves out cancelled orders (status 0), labels each row from NAMES and INFOS by status, and
 * totals price times "amout" over the products. Cancel, refund and return goods accept only the
 * member's order in an allowed status, through own. Every change goes through setStatus, which
 * appends a timed step to the order's "flow": cancel moves 1 to 0, refund 2 to 3, return goods 4
 * or 5 to 6, and return shipping 6 to 7.
 */
package cn.tormerio.stubs;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.math.BigDecimal;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;

/**
 * Part of the shop server stand-in: the member's orders (list, detail, cancel, refund, return goods,
 * return shipping) and each order's status flow, kept under "orders" in the state. An order's
 * status names the action its list row offers.
 */
final class OrderActions {

	/** By status: 0 cancelled, 1 unpaid, 2 paid, 3 refunding, 4 received, 5 shipped, 6 returning, 7 sent back. */
	private static final String[] NAMES = { "已取消", "待付款", "待发货", "退款中", "已完成", "已发货", "退货中", "退货已寄出" };
	private static final String[] INFOS = { "", "取消订单", "申请退款", "", "申请退货", "申请退货", "填写退货物流", "" };

	static void install(ShopServer server) {
		server.on("appOrder_getAppOrderList", (s, params, files) -> {
			JSONArray list = new JSONArray();
			for (Object o : s.data.getJSONArray("orders")) {
				JSONObject order = (JSONObject) o;
				int status = order.getIntValue("orderStatus");
				if (order.getString("memberId").equals(params.get("memberId")) && status != 0) {
					JSONObject row = new JSONObject();
					row.put("id", order.getString("orderId"));
					row.put("orderNo", order.getString("orderNo"));
					row.put("statusName", NAMES[status]);
					row.put("info", INFOS[status]);
					row.put("totalPrice", total(order));
					row.put("createTime", order.getString("createTime"));
					row.put("productOrderList", order.getJSONArray("products"));
					list.add(row);
				}
			}
			return list;
		});
		server.on("appOrder_getAppOrderDetail", (s, params, files) -> {
			JSONObject order = order(s, params.get("id"));
			JSONObject detail = new JSONObject();
			detail.put("orderId", order.getString("orderId"));
			detail.put("orderNo", order.getString("orderNo"));
			detail.put("orderStatus", order.getIntValue("orderStatus"));
			detail.put("totalPrice", total(order));
			detail.put("appProductOrderList", order.getJSONArray("products"));
			return detail;
		});
		server.on("appOrder_getAppOrderFlow", (s, params, files) -> order(s, params.get("orderId")).getJSONArray("flow"));
		// An unpaid order is cancelled unless one of its products is no longer on sale: then the
		// answer carries that product's state (1 out of stock, 2 or 3 off the shelf, 4 or 5 invalid).
		server.on("appOrder_cancelAppOrder", (s, params, files) -> {
			JSONObject order = own(s, params, params.get("orderId"), 1);
			JSONObject answer = new JSONObject();
			answer.put("isSuccess", "0");
			if (order == null) {
				return answer;
			}
			for (Object o : order.getJSONArray("products")) {
				JSONObject item = (JSONObject) o;
				String state = s.data.getJSONObject("products").getString(item.getString("productId"));
				if (!"0".equals(state)) {
					answer.put("code", state);
					answer.put("modelId", item.getString("modelId"));
					answer.put("productId", item.getString("productId"));
					return answer;
				}
			}
			setStatus(order, 0);
			answer.put("isSuccess", "1");
			return answer;
		});
		server.on("appOrder_refundApp", (s, params, files) -> {
			JSONObject order = own(s, params, params.get("orderId"), 2);
			if (order == null) {
				return refusal("该订单不能退款");
			}
			setStatus(order, 3);
			return success();
		});
		// Returned items (all that may be returned for "-1") are being returned, the others
		// named are confirmed as received.
		server.on("appOrder_goodRefundApp", (s, params, files) -> {
			JSONObject order = own(s, params, params.get("AppOrderId"), 4, 5);
			if (order == null) {
				return refusal("该订单不能退货");
			}
			JSONArray items = order.getJSONArray("products");
			List<JSONObject> returned = new ArrayList<JSONObject>();
			List<JSONObject> accepted = new ArrayList<JSONObject>();
			for (Object o : items) {
				JSONObject item = (JSONObject) o;
				if ("-1".equals(params.get("refundAppProductOrderIds")) ? "2".equals(item.getString("refundStatus"))
						: ids(params.get("refundAppProductOrderIds")).contains(item.getString("id"))) {
					returned.add(item);
				} else if (ids(params.get("acceptAppProductOrderIds")).contains(item.getString("id"))) {
					accepted.add(item);
				}
			}
			for (JSONObject item : returned) {
				if (!"2".equals(item.getString("refundStatus"))) {
					return refusal(item.getString("productName") + "不能退货");
				}
			}
			for (JSONObject item : returned) {
				item.put("refundStatus", "3");
			}
			for (JSONObject item : accepted) {
				item.put("refundStatus", "4");
			}
			order.put("returnReason", params.get("disagreereason"));
			order.put("returnImage", params.get("imageUrl"));
			setStatus(order, 6);
			return success();
		});
		server.on("appOrder_updateReturnInfo", (s, params, files) -> {
			JSONObject order = order(s, params.get("orderId"));
			JSONObject answer = new JSONObject();
			answer.put("code", "0");
			if (order != null && order.getIntValue("orderStatus") == 6 && !isEmpty(params.get("companyName"))
					&& !isEmpty(params.get("expressNo"))) {
				order.put("companyName", params.get("companyName"));
				order.put("expressNo", params.get("expressNo"));
				setStatus(order, 7);
				answer.put("code", "1");
			}
			return answer;
		});
	}

	static List<String> ids(String list) {
		return list == null ? new ArrayList<String>() : Arrays.asList(list.split(","));
	}

	static JSONObject order(ShopServer s, String orderId) {
		for (Object o : s.data.getJSONArray("orders")) {
			if (((JSONObject) o).getString("orderId").equals(orderId)) {
				return (JSONObject) o;
			}
		}
		return null;
	}

	/** The member's order in one of the statuses, or null. */
	static JSONObject own(ShopServer s, Map<String, String> params, String orderId, int... statuses) {
		JSONObject order = order(s, orderId);
		if (order != null && order.getString("memberId").equals(params.get("memberId"))) {
			for (int status : statuses) {
				if (order.getIntValue("orderStatus") == status) {
					return order;
				}
			}
		}
		return null;
	}

	/** Moves the order on and adds the step to its flow. */
	static void setStatus(JSONObject order, int status) {
		order.put("orderStatus", status);
		JSONObject step = new JSONObject();
		step.put("statusName", NAMES[status]);
		step.put("createTime", new SimpleDateFormat("yyyy-MM-dd HH:mm").format(new Date()));
		order.getJSONArray("flow").add(step);
	}

	static String total(JSONObject order) {
		BigDecimal total = BigDecimal.ZERO;
		for (Object o : order.getJSONArray("products")) {
			JSONObject item = (JSONObject) o;
			total = total.add(item.getBigDecimal("price").multiply(BigDecimal.valueOf(item.getIntValue("amout"))));
		}
		return total.toPlainString();
	}

	static JSONObject success() {
		JSONObject answer = new JSONObject();
		answer.put("isSuccess", "1");
		return answer;
	}

	static JSONObject refusal(String reason) {
		JSONObject answer = new JSONObject();
		answer.put("isSuccess", "0");
		answer.put("reason", reason);
		return answer;
	}

	static boolean isEmpty(String text) {
		return text == null || text.trim().isEmpty();
	}
}
