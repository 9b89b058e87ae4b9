package cn.tormerio.base.vo;

/**
 * The shop (branch) of the member as the store page shows it.
 */
public class ShopInfo {

	private String branchName;
	private String logo;

	public String getBranchName() {
		return branchName;
	}

	public void setBranchName(String branchName) {
		this.branchName = branchName;
	}

	public String getLogo() {
		return logo;
	}

	public void setLogo(String logo) {
		this.logo = logo;
	}
}
