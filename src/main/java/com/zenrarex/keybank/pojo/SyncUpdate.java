package com.zenrarex.keybank.pojo;

/**
 * One entry of the issue/addissuekeyout answer, read by Gson: the sync flags the server gives back
 * for an issue number.
 */
public class SyncUpdate {

	String IssueNo;
	int Sync_Status;
	int Sync_Status_Bill;


	public String getIssueNo() {
		return IssueNo;
	}
	public int getSync_Status() {
		return Sync_Status;
	}
	public int getSync_Status_Bill() {
		return Sync_Status_Bill;
	}
}
