package com.zenrarex.keybank.pojo;

import com.zenrarex.keybank.main.KeyMaster;

import java.util.List;

/**
 * One purchase of the purchase/getlistdlrwise answer, read by Gson, with the keys it brought.
 * pId and qty arrive as text; the caller parses them.
 */
public class FetchKeyMaster {

	String pId;
	String orderNo;
	String qty;
	String inDate;
	String amount;
	List<KeyMaster> KeyMaster;


	public String getpId() {
		return pId;
	}
	public String getOrderNo() {
		return orderNo;
	}
	public String getQty() {
		return qty;
	}
	public String getInDate() {
		return inDate;
	}
	public String getAmount() {
		return amount;
	}
	public List<KeyMaster> getKeyMaster() {
		return KeyMaster;
	}
}
