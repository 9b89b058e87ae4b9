package cn.tormerio.base.vo;

/**
 * The answer to an application: code "1" when it is taken, else the reason.
 */
public class ShopApplyInfo {

	private String code;
	private String reason;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getReason() {
		return reason;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}
}
