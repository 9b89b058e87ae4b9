package cn.tormerio.base.vo;

/**
 * One sale of the branch with the channel brokerage it earned (a row of the brokerage detail).
 */
public class SaleRecordInfo {

	private String orderNo;
	private String orderTime;
	private String channelMoney;

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	/** The day of the sale, "yyyy-MM-dd". */
	public String getOrderTime() {
		return orderTime;
	}

	public void setOrderTime(String orderTime) {
		this.orderTime = orderTime;
	}

	public String getChannelMoney() {
		return channelMoney;
	}

	public void setChannelMoney(String channelMoney) {
		this.channelMoney = channelMoney;
	}
}
