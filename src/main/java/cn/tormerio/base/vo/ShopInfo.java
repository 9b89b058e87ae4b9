/*
 * Plain holder of the branch's name, logo, head, single picture and picture list, all read and set
 * as given with no checks. setPictures keeps the caller's list object itself, so later changes to
 * that list show through getPictures.
 */
package cn.tormerio.base.vo;

import java.util.List;

/**
 * The shop (branch) of the member as the store page and the fitment page show it.
 */
public class ShopInfo {

	private String branchName;
	private String logo;
	private String branchHead;
	private String pic;
	private List<String> pictures;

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

	public String getBranchHead() {
		return branchHead;
	}

	public void setBranchHead(String branchHead) {
		this.branchHead = branchHead;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public List<String> getPictures() {
		return pictures;
	}

	public void setPictures(List<String> pictures) {
		this.pictures = pictures;
	}
}
