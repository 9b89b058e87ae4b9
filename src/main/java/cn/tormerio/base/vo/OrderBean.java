/*
 * Holds one order of the order list with its product lines.
 */
package cn.tormerio.base.vo;

import java.util.List;

/**
 * An order of the member as the order list shows it; info names the action its button offers.
 */
public class OrderBean {

	private String id;
	private String orderNo;
	private String statusName;
	/**
	 * The total stays a string; nothing here parses or rounds it.
	 */
	private String totalPrice;
	/**
	 * Kept as the text given, with no date parsing.
	 */
	private String createTime;
	private String info;
	/**
	 * Null until set; callers must check before iterating.
	 */
	private List<OrderChildBean> productOrderList;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public String getTotalPrice() {
		return totalPrice;
	}

	public void setTotalPrice(String totalPrice) {
		this.totalPrice = totalPrice;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}

	public String getInfo() {
		return info;
	}

	public void setInfo(String info) {
		this.info = info;
	}

	public List<OrderChildBean> getProductOrderList() {
		return productOrderList;
	}

	public void setProductOrderList(List<OrderChildBean> productOrderList) {
		this.productOrderList = productOrderList;
	}
}
