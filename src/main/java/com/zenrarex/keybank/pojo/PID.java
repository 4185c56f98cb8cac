package com.zenrarex.keybank.pojo;

/**
 * One purchase id in the purchase/updatepurchaseisfetchedflag request, written by Gson.
 */
public class PID {

	String pId;


	public String getpId() {
		return pId;
	}
	public void setpId(String pId) {
		this.pId = pId;
	}
}
