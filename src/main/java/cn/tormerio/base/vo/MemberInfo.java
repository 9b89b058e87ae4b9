/*
 * Holds the member's id and mobile number as strings.
 */
package cn.tormerio.base.vo;

/**
 * The logged-in member.
 */
public class MemberInfo {

	private String memberId;
	private String mobilePhone;

	public String getMemberId() {
		return memberId;
	}

	public void setMemberId(String memberId) {
		this.memberId = memberId;
	}

	public String getMobilePhone() {
		return mobilePhone;
	}

	public void setMobilePhone(String mobilePhone) {
		this.mobilePhone = mobilePhone;
	}
}
