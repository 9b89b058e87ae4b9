/*
 * Holds one product line of an order.
 */
package cn.tormerio.base.vo;

/**
 * A product line of an order: amout is its number of pieces, refundStatus "2" marks it as one that may be returned.
 */
public class OrderChildBean {

	private String id;
	private String productId;
	private String productName;
	private String image;
	/**
	 * price is text while amout is an int, so any total needs parsing first.
	 */
	private String price;
	/**
	 * Stays 0 when never set.
	 */
	private int amout;
	/**
	 * A string code compared as text, not a number.
	 */
	private String refundStatus;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public int getAmout() {
		return amout;
	}

	public void setAmout(int amout) {
		this.amout = amout;
	}

	public String getRefundStatus() {
		return refundStatus;
	}

	public void setRefundStatus(String refundStatus) {
		this.refundStatus = refundStatus;
	}
}
