/*
 * Holds one order's detail with its product lines.
 */
package cn.tormerio.base.vo;

import java.util.List;

/**
 * The detail of one order with its product lines.
 */
public class OrderDetailBean {

	private String orderId;
	private String orderNo;
	/**
	 * An int code, unlike the statusName text of OrderBean, and 0 when never set.
	 */
	private int orderStatus;
	private String totalPrice;
	/**
	 * Uses the same OrderChildBean rows as OrderBean; null until set.
	 */
	private List<OrderChildBean> appProductOrderList;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public int getOrderStatus() {
		return orderStatus;
	}

	public void setOrderStatus(int orderStatus) {
		this.orderStatus = orderStatus;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public List<OrderChildBean> getAppProductOrderList() {
		return appProductOrderList;
	}

	public void setAppProductOrderList(List<OrderChildBean> appProductOrderList) {
		this.appProductOrderList = appProductOrderList;
	}
}
