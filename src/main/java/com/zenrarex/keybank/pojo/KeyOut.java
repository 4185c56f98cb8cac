package com.zenrarex.keybank.pojo;

/**
 * One key handed out under an issue number, nested in IssueMaster's KeyOut list.
 */
public class KeyOut {

	int Id;
	String KeyNo;
	String IssueNo;
	String InDate;
	String DlrCode;


	public void setId(int id) {
		Id = id;
	}
	public String getKeyNo() {
		return KeyNo;
	}
	public void setKeyNo(String keyNo) {
		KeyNo = keyNo;
	}
	public String getIssueNo() {
		return IssueNo;
	}
	public void setIssueNo(String issueNo) {
		IssueNo = issueNo;
	}
	public String getInDate() {
		return InDate;
	}
	public void setInDate(String inDate) {
		InDate = inDate;
	}
	public String getDlrCode() {
		return DlrCode;
	}
	public void setDlrCode(String dlrCode) {
		DlrCode = dlrCode;
	}
}
