/*
 * Holds one edition's stock row: a serial number for display order, the edition code, and counts
 * of unsold, sold and total keys, each with a getter and setter. Nothing here ties totalCount to
 * the other two counts, so whoever fills the object sets each count.
 */
package com.zenrarex.keybank.pojo;

/**
 * Stock counts of one edition for the dashboard table and chart.
 */
public class KeyCount {

	int srNo;
	String edition;
	int unSoldCount;
	int soldCount;
	int totalCount;


	public int getSrNo() {
		return srNo;
	}
	public void setSrNo(int srNo) {
		this.srNo = srNo;
	}
	public String getEdition() {
		return edition;
	}
	public void setEdition(String edition) {
		this.edition = edition;
	}
	public int getUnSoldCount() {
		return unSoldCount;
	}
	public void setUnSoldCount(int unSoldCount) {
		this.unSoldCount = unSoldCount;
	}
	public int getSoldCount() {
		return soldCount;
	}
	public void setSoldCount(int soldCount) {
		this.soldCount = soldCount;
	}
	public int getTotalCount() {
		return totalCount;
	}
	public void setTotalCount(int totalCount) {
		this.totalCount = totalCount;
	}
}
