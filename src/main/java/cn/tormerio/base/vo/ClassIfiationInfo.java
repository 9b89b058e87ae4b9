package cn.tormerio.base.vo;

/**
 * A supplier or distributor type of the type picker.
 */
public class ClassIfiationInfo {

	private String id;
	private String categoryName;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getCategoryName() {
		return categoryName;
	}

	public void setCategoryName(String categoryName) {
		this.categoryName = categoryName;
	}
}
