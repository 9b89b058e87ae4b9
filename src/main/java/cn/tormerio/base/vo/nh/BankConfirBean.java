package cn.tormerio.base.vo.nh;

/**
 * A bank card the member has bound for withdrawals: its holder, number and bank.
 */
public class BankConfirBean {

	private String id;
	private String userName;
	private String cartNO;
	private Bank bank;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	/** The card number. */
	public String getCartNO() {
		return cartNO;
	}

	public void setCartNO(String cartNO) {
		this.cartNO = cartNO;
	}

	public Bank getBank() {
		return bank;
	}

	public void setBank(Bank bank) {
		this.bank = bank;
	}

	/** The bank of a card. */
	public static class Bank {

		private String bankName;
		private String logo;

		public String getBankName() {
			return bankName;
		}

		public void setBankName(String bankName) {
			this.bankName = bankName;
		}

		public String getLogo() {
			return logo;
		}

		public void setLogo(String logo) {
			this.logo = logo;
		}
	}
}
