/*
 * Holds the three brokerage amounts as strings, so any number format is kept as given and nothing
 * here parses or adds them. It is Serializable with a fixed serialVersionUID, so an instance can
 * be put into an Intent or Bundle.
 */
package cn.tormerio.base.vo.nh;

import java.io.Serializable;

/**
 * The member's brokerage summary: balance, this month's channel brokerage and money withdrawn.
 */
public class BroKerageBean implements Serializable {

	private static final long serialVersionUID = 1L;

	private String memberMoney;
	private String monthChannelMoney;
	private String reflectMoney;

	public String getMemberMoney() {
		return memberMoney;
	}

	public void setMemberMoney(String memberMoney) {
		this.memberMoney = memberMoney;
	}

	public String getMonthChannelMoney() {
		return monthChannelMoney;
	}

	public void setMonthChannelMoney(String monthChannelMoney) {
		this.monthChannelMoney = monthChannelMoney;
	}

	public String getReflectMoney() {
		return reflectMoney;
	}

	public void setReflectMoney(String reflectMoney) {
		this.reflectMoney = reflectMoney;
	}
}
