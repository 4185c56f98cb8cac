/*
 * Carries one key issue between the local tables and the server. It holds the recipient's contact
 * fields, the billing fields, two sync flags, the edition and quantity, the send and resend modes
 * with their dates, a receiving dealer code and the issued keys as a KeyOut list. Gson maps JSON
 * keys to these field names exactly as written, so renaming a field changes the key it reads and
 * writes.
 */
package com.zenrarex.keybank.pojo;

import java.util.List;

/**
 * One issue of keys to a customer or dealer, with its keys in KeyOut. Read by Gson from
 * issue/getlistdlrwise and written by Gson for issue/addissuekeyout.
 */
public class IssueMaster {

	/**
	 * Id has only a setter, but Gson still writes it, because Gson reads fields directly rather
	 * than through getters.
	 */
	int Id;
	String Mobile;
	String Firmname;
	String Email;
	String City;
	String Comment;
	String ContactPerson;
	String InDate;
	String IsBillDone;
	String InvoiceNumber;
	String InvoiceDate;
	String InvoiceAmount;
	String IssueNo;
	String DlrCode;
	/**
	 * SyncUpdate returns these same two flag names for each IssueNo after an upload.
	 */
	int Sync_Status;
	int Sync_Status_Bill;
	int Qty;
	String Edition;
	String Date;
	/**
	 * SentMode uses the codes from SendKeyActivity.getSentMode: 1 SMS, 2 Email, 3 WhatsApp and 4
	 * Share.
	 */
	int SentMode;
	String SentModeDate;
	int ReSentMode;
	String ReSentModeDate;
	String ToDlrCode;
	/**
	 * The field shares its type's name, so its JSON key is KeyOut. Gson leaves the field null when
	 * an answer has no such array.
	 */
	List<KeyOut> KeyOut;


	public void setId(int id) {
		Id = id;
	}
	public String getMobile() {
		return Mobile;
	}
	public void setMobile(String mobile) {
		Mobile = mobile;
	}
	public String getFirmname() {
		return Firmname;
	}
	public void setFirmname(String firmname) {
		Firmname = firmname;
	}
	public String getEmail() {
		return Email;
	}
	public void setEmail(String email) {
		Email = email;
	}
	public String getCity() {
		return City;
	}
	public void setCity(String city) {
		City = city;
	}
	public String getComment() {
		return Comment;
	}
	public void setComment(String comment) {
		Comment = comment;
	}
	public String getContactPerson() {
		return ContactPerson;
	}
	public void setContactPerson(String contactPerson) {
		ContactPerson = contactPerson;
	}
	public String getInDate() {
		return InDate;
	}
	public void setInDate(String inDate) {
		InDate = inDate;
	}
	public String getIsBillDone() {
		return IsBillDone;
	}
	public void setIsBillDone(String isBillDone) {
		IsBillDone = isBillDone;
	}
	public String getInvoiceNumber() {
		return InvoiceNumber;
	}
	public void setInvoiceNumber(String invoiceNumber) {
		InvoiceNumber = invoiceNumber;
	}
	public String getInvoiceDate() {
		return InvoiceDate;
	}
	public void setInvoiceDate(String invoiceDate) {
		InvoiceDate = invoiceDate;
	}
	public String getInvoiceAmount() {
		return InvoiceAmount;
	}
	public void setInvoiceAmount(String invoiceAmount) {
		InvoiceAmount = invoiceAmount;
	}
	public String getIssueNo() {
		return IssueNo;
	}
	public void setIssueNo(String issueNo) {
		IssueNo = issueNo;
	}
	public String getDlrCode() {
		return DlrCode;
	}
	public void setDlrCode(String dlrCode) {
		DlrCode = dlrCode;
	}
	public int getSync_Status() {
		return Sync_Status;
	}
	public void setSync_Status(int sync_Status) {
		Sync_Status = sync_Status;
	}
	public int getSync_Status_Bill() {
		return Sync_Status_Bill;
	}
	public void setSync_Status_Bill(int sync_Status_Bill) {
		Sync_Status_Bill = sync_Status_Bill;
	}
	public int getQty() {
		return Qty;
	}
	public void setQty(int qty) {
		Qty = qty;
	}
	public String getEdition() {
		return Edition;
	}
	public void setEdition(String edition) {
		Edition = edition;
	}
	public String getDate() {
		return Date;
	}
	public void setDate(String date) {
		Date = date;
	}
	public int getSentMode() {
		return SentMode;
	}
	public void setSentMode(int sentMode) {
		SentMode = sentMode;
	}
	public String getSentModeDate() {
		return SentModeDate;
	}
	public void setSentModeDate(String sentModeDate) {
		SentModeDate = sentModeDate;
	}
	public int getReSentMode() {
		return ReSentMode;
	}
	public void setReSentMode(int reSentMode) {
		ReSentMode = reSentMode;
	}
	public String getReSentModeDate() {
		return ReSentModeDate;
	}
	public void setReSentModeDate(String reSentModeDate) {
		ReSentModeDate = reSentModeDate;
	}
	public String getToDlrCode() {
		return ToDlrCode;
	}
	public void setToDlrCode(String toDlrCode) {
		ToDlrCode = toDlrCode;
	}
	public List<KeyOut> getKeyOut() {
		return KeyOut;
	}
	public void setKeyOut(List<KeyOut> keyOut) {
		KeyOut = keyOut;
	}
}
