/*
 * Holds one step of an order's status flow as two strings; the flow page shows createTime, two
 * spaces, then statusName on each row.
 */
package cn.tormerio.base.vo;

/**
 * One step of an order's status flow.
 */
public class OrderStatus {

	private String statusName;
	private String createTime;

	public String getStatusName() {
		return statusName;
	}

	public void setStatusName(String statusName) {
		this.statusName = statusName;
	}

	public String getCreateTime() {
		return createTime;
	}

	public void setCreateTime(String createTime) {
		this.createTime = createTime;
	}
}
