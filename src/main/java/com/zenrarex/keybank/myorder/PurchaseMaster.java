/*
 * Holds one purchase row: its id, order number, key quantity, entry date, amount and dealer code,
 * each with a getter and setter. Unlike FetchKeyMaster, id and quantity are ints here, and the
 * dealer code is kept.
 */
package com.zenrarex.keybank.myorder;

/**
 * Plain holder for one PurchaseMaster row.
 */
public class PurchaseMaster {

	int pId;
	String orderNo;
	int qty;
	/**
	 * The date and amount are kept as text and are never parsed here.
	 */
	String inDate;
	String amount;
	String dlrCode;


	public int getpId() {
		return pId;
	}
	public void setpId(int pId) {
		this.pId = pId;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}
	public int getQty() {
		return qty;
	}
	public void setQty(int qty) {
		this.qty = qty;
	}
	public String getInDate() {
		return inDate;
	}
	public void setInDate(String inDate) {
		this.inDate = inDate;
	}
	public String getAmount() {
		return amount;
	}
	public void setAmount(String amount) {
		this.amount = amount;
	}
	public String getDlrCode() {
		return dlrCode;
	}
	public void setDlrCode(String dlrCode) {
		this.dlrCode = dlrCode;
	}
}
