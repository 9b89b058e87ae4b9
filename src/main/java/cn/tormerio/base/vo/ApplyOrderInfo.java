/*
 * Holds one earlier distributor application as plain strings for redisplay.
 */
package cn.tormerio.base.vo;

/**
 * The member's earlier application of one type, as the distributor form shows it again.
 */
public class ApplyOrderInfo {

	/**
	 * The type code, kept apart from the display name in distributeTypeName.
	 */
	private String distributeType;
	private String distributeTypeName;
	private String branchName;
	private String area;
	private String address;
	/**
	 * Both image and head hold whatever string was set.
	 */
	private String image;
	private String head;

	public String getDistributeType() {
		return distributeType;
	}

	public void setDistributeType(String distributeType) {
		this.distributeType = distributeType;
	}

	public String getDistributeTypeName() {
		return distributeTypeName;
	}

	public void setDistributeTypeName(String distributeTypeName) {
		this.distributeTypeName = distributeTypeName;
	}

	public String getBranchName() {
		return branchName;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	public String getArea() {
		return area;
	}

	public void setArea(String area) {
		this.area = area;
	}

	public String getAddress() {
		return address;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getHead() {
		return head;
	}

	public void setHead(String head) {
		this.head = head;
	}
}
