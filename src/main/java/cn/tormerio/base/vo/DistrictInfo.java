/*
 * Holds a district's id and display name as strings.
 */
package cn.tormerio.base.vo;

/**
 * A district of the region picker.
 */
public class DistrictInfo {

	/**
	 * The id is a string, so comparisons must use equals.
	 */
	private String districtId;
	private String districtName;

	public String getDistrictId() {
		return districtId;
	}

	public void setDistrictId(String districtId) {
		this.districtId = districtId;
	}

	public String getDistrictName() {
		return districtName;
	}

	public void setDistrictName(String districtName) {
		this.districtName = districtName;
	}
}
