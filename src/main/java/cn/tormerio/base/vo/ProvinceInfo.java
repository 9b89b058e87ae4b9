/*
 * Plain holder of a province's id and display name, both kept as strings and stored by the setters
 * as given, with no checks.
 */
package cn.tormerio.base.vo;

/**
 * A province of the region picker.
 */
public class ProvinceInfo {

	private String provinceId;
	private String provinceName;

	public String getProvinceId() {
		return provinceId;
	}

	public void setProvinceId(String provinceId) {
		this.provinceId = provinceId;
	}

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}
}
