/*
 * Mutable holder for one key record: an int kId and a set of string fields, each with a plain
 * getter and setter that store and return values unchanged.
 */
package com.zenrarex.keybank.main;

public class KeyMaster {

	/**
	 * Fields are package-private, so code in this package can read or write them directly without
	 * the setters; kId is 0 until set.
	 */
	int kId;
	String keyNo;
	String dlrCode;
	/**
	 * The flag fields and all the dates are Strings, so no parsing or format check happens here;
	 * any comparison on them is textual, and callers decide which values mean what.
	 */
	String isKeyIssued;
	String keyIssuedTo;
	String issuedDate;
	String isKeyFetched;
	String keyFetchedDate;
	String pId;
	String edition;
	String inDate;
	

	public int getkId() {
		return kId;
	}
	public void setkId(int kId) {
		this.kId = kId;
	}
	public String getKeyNo() {
		return keyNo;
	}
	public void setKeyNo(String keyNo) {
		this.keyNo = keyNo;
	}
	public String getDlrCode() {
		return dlrCode;
	}
	public void setDlrCode(String dlrCode) {
		this.dlrCode = dlrCode;
	}
	public String getIsKeyIssued() {
		return isKeyIssued;
	}
	public void setIsKeyIssued(String isKeyIssued) {
		this.isKeyIssued = isKeyIssued;
	}
	public String getKeyIssuedTo() {
		return keyIssuedTo;
	}
	public void setKeyIssuedTo(String keyIssuedTo) {
		this.keyIssuedTo = keyIssuedTo;
	}
	public String getIssuedDate() {
		return issuedDate;
	}
	public void setIssuedDate(String issuedDate) {
		this.issuedDate = issuedDate;
	}
	public String getIsKeyFetched() {
		return isKeyFetched;
	}
	public void setIsKeyFetched(String isKeyFetched) {
		this.isKeyFetched = isKeyFetched;
	}
	public String getKeyFetchedDate() {
		return keyFetchedDate;
	}
	public void setKeyFetchedDate(String keyFetchedDate) {
		this.keyFetchedDate = keyFetchedDate;
	}
	public String getpId() {
		return pId;
	}
	public void setpId(String pId) {
		this.pId = pId;
	}
	public String getEdition() {
		return edition;
	}
	public void setEdition(String edition) {
		this.edition = edition;
	}
	public String getInDate() {
		return inDate;
	}
	public void setInDate(String inDate) {
		this.inDate = inDate;
	}
}
