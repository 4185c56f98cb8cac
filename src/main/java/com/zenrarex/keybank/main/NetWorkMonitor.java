/*
 * Sends pending issue records to a server each time a broadcast reaches this receiver, and marks
 * them locally from the reply. onReceive reads the stored "dlrcode" and calls sync, which, only
 * with a connected network, loads matching IssueMaster rows together with their KeyOut rows and
 * POSTs them as one JSON object through Volley. A reply with Status true has its Data entries
 * written back by issue number, and a UI-update broadcast follows. Database access goes through
 * the static MainActivity.dbHelper, and the list fields are reused across calls.
 */
package com.zenrarex.keybank.main;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrarex.keybank.pojo.IssueMaster;
import com.zenrarex.keybank.pojo.KeyOut;
import com.zenrarex.keybank.pojo.SyncUpdate;
import com.zenrarex.keybank.util.SharedPref;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NetWorkMonitor extends BroadcastReceiver{
	
	/**
	 * Replaced for every IssueMaster row read; since each call returns a new list, every
	 * IssueMaster keeps its own KeyOut list, and this field ends up holding the last row's list.
	 */
	ArrayList<KeyOut> keyOutData = new ArrayList<KeyOut>();
	ArrayList<IssueMaster> IssueMasterData = new ArrayList<IssueMaster>();

	/**
	 * SyncUpdate holds the last list Gson parsed from a reply; SyncUpdate1 is the copy the update
	 * loops walk, cleared at the start of each successful reply.
	 */
	List<SyncUpdate> SyncUpdate = new ArrayList<SyncUpdate>();
	List<SyncUpdate> SyncUpdate1 = new ArrayList<SyncUpdate>();
	
	@Override
	public void onReceive(Context context, Intent intent) {
	
		// isInitialStickyBroadcast is true when Android replays a cached sticky broadcast at
		// registration, so sync runs only for broadcasts sent after that; SharedPref.init must
		// come before the read, which falls back to an empty code.
		if(!isInitialStickyBroadcast()){
			SharedPref.init(context);
			sync(context, SharedPref.read("dlrcode",""));
		}
		
	}
	
	/**
	 * Returns true only when there is an active network and it reports connected; with no active
	 * network this is null, which gives false.
	 */
	public boolean CheckInternetConnection(Context context) {

		ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo activeNetwork = cm.getActiveNetworkInfo();
		boolean isConnected = activeNetwork != null && activeNetwork.isConnected();
		if (isConnected) {
			return true;
		} else {
			return false;
		}
	}

	
	public void sync(final Context context, final String UserDlrCode) {

		if(CheckInternetConnection(context)){
			// Uses the static helper on MainActivity, so that field must be set before any
			// broadcast reaches this receiver.
			SQLiteDatabase db = MainActivity.dbHelper.getReadableDatabase();
			Gson gson = new Gson();
			JSONObject mainjson = new JSONObject();
			
			String url  = "https://sync.example/api/android/v.1.6.2/issue/addissuekeyout";
			
			try {
				//for issuemaster with key out
				IssueMasterData = getDataFromDatabaseIssueMaster(UserDlrCode, "IssueMaster",db);
				String IssueMasterJson = gson.toJson(IssueMasterData);
				JSONArray IssueMasterArray = null;
				try {
					// Gson's output is reparsed into an org.json array so it can be nested inside
					// mainjson.
					IssueMasterArray = new JSONArray(IssueMasterJson);
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// An empty list serialises to "[]", so no IssueMaster key is added and mainjson
				// stays "{}", which skips the request below.
				if (!IssueMasterArray.toString().equals("[]")) {
					mainjson.put("IssueMaster", IssueMasterArray);
				}
				System.out.println("Main Json :" + mainjson);
			} catch (JSONException e1) {
				e1.printStackTrace();
			}

			
			if (!mainjson.toString().equals("{}")) {
				// A new queue is made for each sync and is stopped in both listeners once its
				// single request ends, so its worker threads do not outlive the call.
				RequestQueue queue = Volley.newRequestQueue(context);
				JsonObjectRequest jsonObjReq = new JsonObjectRequest(Request.Method.POST, url, mainjson,new Response.Listener<JSONObject>() {
									@Override
									public void onResponse(JSONObject response) {
										queue.stop();
										try {
											// A missing Status or Data field throws JSONException,
											// which is caught below and ignored, so no local rows
											// change and no broadcast is sent.
											Boolean Status = response.getBoolean("Status");
											if (Status==true) {
												SQLiteDatabase db = MainActivity.dbHelper.getReadableDatabase();
												String Data = response.getString("Data");
												JSONArray jsonArray = null;
												// Only this reply's entries are written back; "[]" means
												// the server returned nothing to mark, so no local rows
												// are updated.
												SyncUpdate1.clear();
												if (!Data.equalsIgnoreCase("[]")){
													jsonArray = new JSONArray(Data);
													Gson gson = new Gson();
													// The TypeToken keeps the List<SyncUpdate> element
													// type, which erasure would otherwise lose, so Gson
													// builds SyncUpdate objects rather than maps.
													Type listType = new TypeToken<List<SyncUpdate>>(){}.getType();
													SyncUpdate = gson.fromJson(jsonArray.toString(), listType);
													for (SyncUpdate user : SyncUpdate) {
														SyncUpdate1.add(user);
													}
												}
												//update issuemaster rows whose issue no is in the server response
												for (int i = 0; i < SyncUpdate1.size(); i++) {
													SyncUpdate1.get(i).getSync_Status_Bill();
													// Writes each entry's Sync_Status to the IssueMaster
													// row with its issue number, passing 0 as the second
													// value; all updates share the db handle opened
													// above.
													MainActivity.dbHelper.UpdataLocalDatabaseIssuemaster(SyncUpdate1.get(i).getSync_Status(), 0, SyncUpdate1.get(i).getIssueNo(), db);
												}
												
												//update keyout rows whose issue no is in the server response
												for (int i = 0; i < SyncUpdate1.size(); i++) {
													// This second pass hands the same Sync_Status and
													// issue number to the KeyOut update, so both tables
													// follow the reply for every entry.
													MainActivity.dbHelper.UpdataLocalDatabaseKeyOutMaster(SyncUpdate1.get(i).getSync_Status(), SyncUpdate1.get(i).getIssueNo(), db);
												}
												
												//broadcast to update interface
												Intent intent = new Intent("com.zenrarex.keybank.sync.ui_update_broadcast");
												// Sent whenever Status is true, even with an empty
												// Data array, so listeners refresh even when no row
												// changed.
												context.sendBroadcast(intent);
											}
										}
										catch (JSONException e) {
										}
									}
								}, new Response.ErrorListener() {

									@Override
									public void onErrorResponse(VolleyError error) {
										// On failure, including after the retries run out, nothing
										// local changes, so the same rows still meet the selection
										// and are sent again on the next sync.
										queue.stop();
									}
								});
				
				// Sets a 20-second first timeout and up to 3 retries; with a 1.0 backoff
				// multiplier Volley adds the whole current timeout on each retry, giving 20, 40,
				// 80, then 160 seconds.
				jsonObjReq.setRetryPolicy(new DefaultRetryPolicy(20000,3, 1.0f));

				queue.add(jsonObjReq);
			}	
		}

	}
	
	/**
	 * The table name is concatenated into the SQL while the issue number is bound; a null issueno
	 * goes through String.valueOf as the text "null", matching only rows with that literal value.
	 */
	public ArrayList<KeyOut> getDataFromDatabaseKeyOut(String tablename, String issueno, SQLiteDatabase db) {
		String selectQuery = "SELECT * FROM " + tablename + " WHERE issueNo = ?";

		ArrayList<KeyOut> KeyOutArray = new ArrayList<KeyOut>();
		Cursor c = db.rawQuery(selectQuery, new String[] { String.valueOf(issueno) });
		if (c.moveToFirst()) {
			do {
				KeyOut keyout = new KeyOut();
				int id = c.getInt(c.getColumnIndex("id"));
				String keyno = c.getString(c.getColumnIndex("keyNo"));
				String issueNo = c.getString(c.getColumnIndex("issueNo"));
				String indate = c.getString(c.getColumnIndex("indate"));
				String dlrcode = c.getString(c.getColumnIndex("dlrCode"));

				keyout.setId(id);
				keyout.setKeyNo(keyno);
				keyout.setIssueNo(issueNo);
				keyout.setInDate(indate);
				keyout.setDlrCode(dlrcode);

				KeyOutArray.add(keyout);
			} while (c.moveToNext());
		}
		c.close();
		return KeyOutArray;
	}
	
	/**
	 * The dealer argument is matched against dlrCode; a row is picked when either sync flag equals
	 * 1, so a row with both flags at 0 is never sent.
	 */
	public ArrayList<IssueMaster> getDataFromDatabaseIssueMaster(String dealer, String tablename, SQLiteDatabase db) {

		String selectQuery = "SELECT * FROM " + tablename + " WHERE dlrCode = ? and (Sync_Status = 1 or Sync_Status_Bill = 1);";

		ArrayList<IssueMaster> IssueMasterArray = new ArrayList<IssueMaster>();
		Cursor c = db.rawQuery(selectQuery, new String[] { String.valueOf(dealer) });
		if (c.moveToFirst()) {
			do {
				IssueMaster issuemaster = new IssueMaster();
				int id = c.getInt(c.getColumnIndex("id"));
				
				String mobile = c.getString(c.getColumnIndex("mobile"));
				String firmname = c.getString(c.getColumnIndex("firmname"));
				String email = c.getString(c.getColumnIndex("email"));
				String city = c.getString(c.getColumnIndex("city"));
				String comment = c.getString(c.getColumnIndex("comment"));
				String contactPerson = c.getString(c.getColumnIndex("contactPerson"));
				String indate = c.getString(c.getColumnIndex("indate"));
				String isBillDone = c.getString(c.getColumnIndex("isBillDone"));
				String invoiceNumber = c.getString(c.getColumnIndex("invoiceNumber"));
				String invoiceDate = c.getString(c.getColumnIndex("invoiceDate"));
				String invoiceAmount = c.getString(c.getColumnIndex("invoiceAmount"));
				String issueNo = c.getString(c.getColumnIndex("issueNo"));
				String edition = c.getString(c.getColumnIndex("edition"));
				String dlrCode = c.getString(c.getColumnIndex("dlrCode"));
				int Sync_Status = c.getInt(c.getColumnIndex("Sync_Status"));
				int Sync_Status_Bill = c.getInt(c.getColumnIndex("Sync_Status_Bill"));
				int qty = c.getInt(c.getColumnIndex("qty"));
				String date = c.getString(c.getColumnIndex("Date"));
				int SentMode = c.getInt(c.getColumnIndex("SentMode"));
				String SentModeDate = c.getString(c.getColumnIndex("SentModeDate"));
				int ReSentMode = c.getInt(c.getColumnIndex("ReSentMode"));
				String ReSentModeDate = c.getString(c.getColumnIndex("ReSentModeDate"));
				String ToDlrCode = c.getString(c.getColumnIndex("ToDlrCode"));
				
				// Runs one KeyOut query per issue row on the same db while the outer cursor stays
				// open, nesting that row's KeyOut list inside its IssueMaster.
				keyOutData = getDataFromDatabaseKeyOut("Keyoutmaster", issueNo, db);
				
				issuemaster.setId(id);
				issuemaster.setMobile(mobile);
				issuemaster.setFirmname(firmname);
				issuemaster.setEmail(email);
				issuemaster.setCity(city);
				issuemaster.setComment(comment);
				issuemaster.setContactPerson(contactPerson);
				issuemaster.setInDate(indate);
				issuemaster.setIsBillDone(isBillDone);
				issuemaster.setInvoiceNumber(invoiceNumber);
				issuemaster.setInvoiceDate(invoiceDate);
				issuemaster.setInvoiceAmount(invoiceAmount);
				issuemaster.setIssueNo(issueNo);
				issuemaster.setEdition(edition);
				issuemaster.setDlrCode(dlrCode);
				issuemaster.setSync_Status(Sync_Status);
				issuemaster.setSync_Status_Bill(Sync_Status_Bill);
				issuemaster.setQty(qty);
				issuemaster.setDate(date);
				issuemaster.setSentMode(SentMode);
				issuemaster.setSentModeDate(SentModeDate);
				issuemaster.setReSentMode(ReSentMode);
				issuemaster.setReSentModeDate(ReSentModeDate);
				issuemaster.setToDlrCode(ToDlrCode);
				issuemaster.setKeyOut(keyOutData);
				
				IssueMasterArray.add(issuemaster);
			} while (c.moveToNext());
		}
		c.close();
		return IssueMasterArray;
	}
}
