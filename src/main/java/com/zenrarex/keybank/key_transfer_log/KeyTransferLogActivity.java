/*
 * Shows the device's stored dealer-to-dealer key transfers in a searchable list and sends a chosen
 * transfer to the server. A tap on a row reaches onListSelected through the adapter, which unpacks
 * the row and passes its fields to TransferKeys. On a successful reply, TransferKeys updates the
 * KEYTRANSFER row and calls UpdateKeyMaster, which writes key, key-out and issue rows under one
 * random issue number. It then calls sync to post the sending dealer's pending IssueMaster rows
 * with their key-out lists, and reloads the list. The list field is the instance the adapter was
 * given, so each reload clears and refills that same object before notifying the adapter.
 */
package com.zenrarex.keybank.key_transfer_log;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrarex.keybank.R;
import com.zenrarex.keybank.helper.DBHelper;
import com.zenrarex.keybank.main.MainActivity;
import com.zenrarex.keybank.pojo.IssueMaster;
import com.zenrarex.keybank.pojo.KeyOut;
import com.zenrarex.keybank.pojo.SyncUpdate;
import com.zenrarex.keybank.util.EPCustomProgressDialog;
import com.zenrarex.keybank.util.SharedPref;

import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the rows of the local KEYTRANSFER table. Tapping a row's sync button posts that transfer.
 * On success it records the issue locally, pushes pending IssueMaster rows for the sending dealer,
 * and reloads the list.
 */
public class KeyTransferLogActivity extends AppCompatActivity implements KeyTransferAdapter.KeyTransferAdapterListener {
    /**
     * Dealer code read from the "dlrcode" shared preference; it is empty when nothing is stored.
     */
    String Dlrcode1;
    /**
     * Backing list handed to the adapter in onCreate; ReadFromLocalDatabaseKeyTransfer refills it
     * in place rather than assigning a new list.
     */
    List<KeyTransferLog> List = new ArrayList<>();
    List<KeyTransferLog> List1 = new ArrayList<>();
    /**
     * The 36 characters, A to Z and 0 to 9, that randomAlphaNumeric picks from to build issue
     * numbers.
     */
    private final String ALPHA_NUMERIC_STRING = "ABCDEFGHIJKLMNOPQRSTUVWXYZ" + "0123456789";
    public DBHelper dbHelper;
    public LinearLayoutManager layoutManager;
    RecyclerView recyclerView;
    public KeyTransferAdapter adapter;
    /**
     * Reassigned for each IssueMaster row; every call to getDataFromDatabaseKeyOut returns a fresh
     * list, so issue rows do not share one key-out list.
     */
    ArrayList<KeyOut> keyOutData = new ArrayList<>();
    ArrayList<IssueMaster> IssueMasterData = new ArrayList<>();
    /**
     * SyncUpdate takes the list Gson parses from a sync reply; SyncUpdate1 is the copy the
     * write-back loops read.
     */
    List<SyncUpdate> SyncUpdate = new ArrayList<>();
    List<SyncUpdate> SyncUpdate1 = new ArrayList<>();
    TextView txtNodata, txtSize;
    SearchView searchView;
    /**
     * Set to this activity, so row taps in the adapter call back into onListSelected.
     */
    KeyTransferAdapter.KeyTransferAdapterListener listener;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.key_transfer_log_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Dealer Transfer Log");
        // The shared DBHelper instance for this context, used for the KEYTRANSFER reads and the
        // sync queries.
        dbHelper = DBHelper.getInstance(this);
        // Must run before SharedPref.read below, which reads the dealer code.
        SharedPref.init(this);

        listener = this;
        Dlrcode1 = SharedPref.read("dlrcode", "");
        System.out.println("xorDlrCode : "+Dlrcode1);
        recyclerView = findViewById(R.id.RView);
        txtNodata = findViewById(R.id.txtNodata);
        txtSize = findViewById(R.id.txtSize);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        // The adapter gets the row list, the count label it may update while filtering, and the
        // tap listener.
        adapter=new KeyTransferAdapter(List, this,txtSize,listener);
        recyclerView.setAdapter(adapter);
        // The search text goes to the adapter's filter, which matches order numbers and dealer codes.
        searchView = findViewById(R.id.searchView);
        searchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
            @Override
            public boolean onQueryTextSubmit(String query) {
                // The text is already applied as it changes.
                return false;
            }

            @Override
            public boolean onQueryTextChange(String newText) {
                adapter.getFilter().filter(newText);
                return false;
            }
        });
        // First load runs last because it uses both the adapter and searchView; calling it before
        // they are set would fail on null.
        ReadFromLocalDatabaseKeyTransfer();
    }

    /**
     * Reports false when there is no active network at all, as well as when the active one is not
     * connected.
     */
    public boolean CheckInternetConnection() {
        ConnectivityManager connectivityManager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkinfo = connectivityManager.getActiveNetworkInfo();
        return activeNetworkinfo != null && activeNetworkinfo.isConnected();
    }

    /**
     * Rebuilds the list from every KEYTRANSFER row in ascending Id order, reading each column by
     * name, then updates the empty-state text and the count label.
     */
    public void ReadFromLocalDatabaseKeyTransfer() {
        List.clear();
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String selectQuery = "SELECT * FROM KEYTRANSFER ORDER BY ID ASC";

        Cursor c = db.rawQuery(selectQuery, null);
        while (c.moveToNext()) {
            int Id = c.getInt(c.getColumnIndex("Id"));
            String OrderNo = c.getString(c.getColumnIndex("OrderNo"));
            String FrDlrCode1 = c.getString(c.getColumnIndex("FrDlrCode"));
            String ToDlrCode1 = c.getString(c.getColumnIndex("ToDlrCode"));
            int KeyQty = c.getInt(c.getColumnIndex("KeyQty"));
            String KeyNos1 = c.getString(c.getColumnIndex("KeyNos"));
            String InDate1 = c.getString(c.getColumnIndex("InDate"));
            String keyEdn = c.getString(c.getColumnIndex("KeyEdn"));
            String firmname = c.getString(c.getColumnIndex("firmname"));
            String mobile = c.getString(c.getColumnIndex("mobile"));
            String email = c.getString(c.getColumnIndex("email"));
            String city = c.getString(c.getColumnIndex("city"));
            String comment = c.getString(c.getColumnIndex("comment"));
            String contactPerson = c.getString(c.getColumnIndex("contactPerson"));


            KeyTransferLog keyTransferLog = new KeyTransferLog();
            keyTransferLog.setId(Id);
            keyTransferLog.setOrderNo(OrderNo);
            keyTransferLog.setFrDlrCode(FrDlrCode1);
            keyTransferLog.setToDlrCode(ToDlrCode1);
            keyTransferLog.setKeyQty(KeyQty);
            keyTransferLog.setKeyNos(KeyNos1);
            keyTransferLog.setInDate(InDate1);
            keyTransferLog.setKeyEdn(keyEdn);
            keyTransferLog.setFirmname(firmname);
            keyTransferLog.setEmail(email);
            keyTransferLog.setMobile(mobile);
            keyTransferLog.setCity(city);
            keyTransferLog.setComment(comment);
            keyTransferLog.setContactPerson(contactPerson);
            // Rows are appended in cursor order, so list position follows the Id ordering of the
            // query.
            List.add(keyTransferLog);
        }
        if (List.isEmpty()) {
            txtNodata.setVisibility(View.VISIBLE);
        } else {
            txtNodata.setVisibility(View.GONE);
        }
        // Singular label for 0 or 1 rows: 0 rows gives "Record : 0" and 3 rows give "Records : 3".
        if (List.size() < 2) {
            txtSize.setText("Record : " + List.size());
        } else {
            txtSize.setText("Records : " + List.size());
        }
        adapter.notifyDataSetChanged();
        // Reapplies the search, so a filtered list shows the reloaded rows too.
        adapter.getFilter().filter(searchView.getQuery());
        // The cursor is closed only after every row has been copied into plain objects, so the
        // list does not depend on it.
        c.close();

    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

    }
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {

            // The toolbar Up arrow acts like Back: it starts MainActivity and closes this screen.
            case android.R.id.home:
                Intent back = new Intent(this, MainActivity.class);
                startActivity(back);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Starts MainActivity explicitly and finishes, instead of returning to whatever screen was
        // underneath.
        Intent back = new Intent(this, MainActivity.class);
        startActivity(back);
        finish();
    }

    @Override
    public void onListSelected(final Context context, List<KeyTransferLog> activePojoList, int position) {
        // Every text field of the row is trimmed, so each must be non-null for the tap to reach
        // TransferKeys.
        String OrderNo1 = activePojoList.get(position).getOrderNo().trim();
        String FrDlrCode1 = activePojoList.get(position).getFrDlrCode().trim();
        String ToDlrCode1 = activePojoList.get(position).getToDlrCode().trim();
        int KeyQty1 = activePojoList.get(position).getKeyQty();
        String KeyNos = activePojoList.get(position).getKeyNos().trim();
        String FirmName = activePojoList.get(position).getFirmname().trim();
        String Email = activePojoList.get(position).getEmail().trim();
        String keyEdn = activePojoList.get(position).getKeyEdn().trim();
        String mobile = activePojoList.get(position).getMobile().trim();
        String city = activePojoList.get(position).getCity().trim();
        String contactPerson = activePojoList.get(position).getContactPerson().trim();
        String comment = activePojoList.get(position).getComment().trim();
        // Splits on commas with any surrounding spaces: "K1 , K2,K3" gives [K1, K2, K3]. An empty
        // string gives one empty element, not an empty list.
        List<String> KeyNos1 = Arrays.asList(KeyNos.split("\\s*,\\s*"));
        System.out.println(KeyNos1);
        TransferKeys(context,OrderNo1, FrDlrCode1, ToDlrCode1, KeyQty1, KeyNos1,FirmName,mobile,Email,contactPerson,comment,city,keyEdn);
    }

    /**
     * Posts one transfer and, on success, records it locally and triggers sync. Without a network
     * it shows a toast and sends nothing.
     */
    public void TransferKeys(final Context context,final String OrderNo,final String FrDlrCode,
                             final String ToDlrCode,final int KeyQty,final List<String> KeyNos,final String Firmname,final String mobile,
                             final String Email,final String contactperson,final String comment,final String city,final String edition){
        if (CheckInternetConnection()) {
            String Url = "https://api.example/api/android/v.1.6.2/issue/transferKeys";
            // Body shape: FrDlrCode, ToDlrCode, KeyQty, OrderNo and a TransferKeys array holding
            // one {"KeyNo": ...} object per key, in split order.
            JSONObject jsonObject1 = new JSONObject();
            try {
                JSONArray jsonArray = new JSONArray();
                for (int i = 0; i < KeyNos.size(); i++) {
                    JSONObject jsonObject2 = new JSONObject();
                    try {
                        jsonObject2.put("KeyNo", KeyNos.get(i));
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    jsonArray.put(jsonObject2);
                }
                jsonObject1.put("FrDlrCode", FrDlrCode);
                jsonObject1.put("ToDlrCode", ToDlrCode);
                jsonObject1.put("KeyQty", KeyQty);
                jsonObject1.put("TransferKeys", jsonArray);
                jsonObject1.put("OrderNo", OrderNo);

                System.out.println("Main Json :"+jsonObject1);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            // The request goes out only if at least one field reached the body; an empty object
            // means nothing is posted and no dialog is shown.
            if (!jsonObject1.toString().equals("{}")) {
                //Loading Progress Bar
                EPCustomProgressDialog.showProgressBar(context, "Loading......", true);
                // Each call builds its own queue, which either callback stops once the reply or
                // error arrives.
                RequestQueue requestQueue = Volley.newRequestQueue(context);
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                        Request.Method.POST,
                        Url,
                        jsonObject1,
                        new Response.Listener<JSONObject>() {
                            @Override
                            public void onResponse(JSONObject jsonObject) {
                                requestQueue.stop();
                                try {
                                    // Status and Message must both be present; if either is
                                    // missing, the JSONException path closes the dialog with no
                                    // toast.
                                    Boolean Status = jsonObject.getBoolean("Status");
                                    String Message = jsonObject.getString("Message");
                                    if (Status) {
                                        JSONObject Data = jsonObject.getJSONObject("Data");
                                        String OrderNo = Data.getString("OrderNo");
                                        int Id = Data.getInt("Id");

                                        // The server's Id and OrderNo from Data, not the tapped
                                        // row's values, are what update the local KEYTRANSFER row.
                                        SQLiteDatabase db = dbHelper.getReadableDatabase();
                                        dbHelper.UpdataLocalDatabaseKeyTransfer(Id,OrderNo,db);
                                        // Writes the issue under the sending dealer with sent mode
                                        // 5, the trimmed contact fields and the row's edition.
                                        UpdateKeyMaster(KeyNos,FrDlrCode,ToDlrCode,KeyQty,Firmname,contactperson,mobile,Email,city,comment,5,edition);
                                        // Runs after UpdateKeyMaster, so the rows it wrote are
                                        // already stored when sync queries the sending dealer's
                                        // pending IssueMaster rows. The sync reply arrives later,
                                        // on its own queue.
                                        sync(context,FrDlrCode);
                                        // Show Message
                                        Toast toast = Toast.makeText(context, Message, Toast.LENGTH_LONG);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();
                                        // Reloads from the database so the list reflects the
                                        // update just made; the current search text is applied
                                        // again.
                                        ReadFromLocalDatabaseKeyTransfer();
                                        EPCustomProgressDialog.dismissProgressBar();

                                    } else {
                                        // Show Message
                                        Toast toast = Toast.makeText(context, Message, Toast.LENGTH_LONG);
                                        toast.setGravity(Gravity.CENTER, 0, 0);
                                        toast.show();

                                        // A false Status leaves every local table untouched and
                                        // shows the server's message.
                                        EPCustomProgressDialog.dismissProgressBar();
                                    }

                                } catch (JSONException e) {
                                    // A malformed success reply can fail after some local writes
                                    // have already run; the dialog is still closed.
                                    e.printStackTrace();
                                    EPCustomProgressDialog.dismissProgressBar();
                                }
                            }
                        }, new Response.ErrorListener() {

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // Any network or HTTP error ends here, after the retries allowed by the
                        // policy below, with a generic connectivity message.
                        requestQueue.stop();
                        EPCustomProgressDialog.dismissProgressBar();
                        Toast.makeText(context, "Please Check Internet Connection in settings..", Toast.LENGTH_SHORT).show();
                    }
                }
                );
                //For Connection time out
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                        10000,//CONNECTION TIME OUT IN MILLISECOUNDS
                        2, //Max No Of Retry
                        1.0f));//BackOff Multiplier
                // Added after the retry policy is set: a 10 second timeout and two retries allow
                // up to three attempts, and the progress dialog stays up until a callback
                // dismisses it.
                requestQueue.add(jsonObjectRequest);
            }
        }else {
            Toast.makeText(context, "No Internet Connection Is Available....!!!", Toast.LENGTH_SHORT).show();

        }
    }

    /**
     * Records a sent issue in the database through MainActivity's static dbHelper, so MainActivity
     * must already have set that field.
     */
    private void UpdateKeyMaster(List<String> keyNo, String fromDlr, String todlr,int qty,String firmname,String contactPerson,String mobile,String email,String city,String comment,int SentMode,String edition){

        SQLiteDatabase db = MainActivity.dbHelper.getWritableDatabase();
        // Three formats of the current time. indate is 12-hour with an AM/PM marker. keyOutDate is
        // 24-hour with seconds. SentModeDate is 24-hour to the minute. Each calls new Date()
        // separately and uses English digits and AM/PM text, whatever the device language, so
        // SQLite's date functions and the server can read them.
        String indate = new SimpleDateFormat("dd-MM-yy hh:mm aa", Locale.ENGLISH).format(new Date());
        String keyOutDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
        String SentModeDate = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(new Date());
        // One 15-character code ties together the key updates, the Keyoutmaster rows and the
        // IssueMaster row written below.
        String RandomStringIssue = randomAlphaNumeric(15);
        // An empty key list writes nothing and shows a toast. A list from onListSelected always
        // has at least one element, possibly empty.
        if (keyNo.isEmpty()) {
            Toast.makeText(this, "Select at least one key quantity...", Toast.LENGTH_SHORT).show();
        } else {
            // For each key number, the key master row is flagged "Y" with the issue code and the
            // 12-hour date, and one Keyoutmaster row is added under fromDlr with the 24-hour
            // timestamp.
            for (int j = 0; j < keyNo.size(); j++) {
                MainActivity.dbHelper.UpdataLocalDatabaseKeyMaster("Y", RandomStringIssue, indate, keyNo.get(j), db);
                MainActivity.dbHelper.SaveToLocalDatabaseKeyoutmaster(keyNo.get(j), RandomStringIssue, keyOutDate, fromDlr,1, db);
            }
            // One IssueMaster row per transfer carries the contact details, qty, edition, sent
            // mode with its minute-level date, and the receiving dealer as the final field before
            // db.
            MainActivity.dbHelper.SaveToLocalDatabaseIssueMaster(mobile,firmname, email, city, comment, contactPerson, keyOutDate, "N", "", "", "", RandomStringIssue,
                    fromDlr, 1, qty, edition, indate, 1, SentMode, SentModeDate, 0, "", todlr,db);

        }
    }
    /**
     * Returns count characters, each drawn independently from the alphabet field; for example,
     * count 15 gives a 15-character code such as letters mixed with digits.
     */
    public String randomAlphaNumeric(int count) {
        StringBuilder builder = new StringBuilder();
        while (count-- != 0) {
            // Math.random() is below 1, so the index falls in 0..35 and never reaches the
            // alphabet's length.
            int character = (int) (Math.random() * ALPHA_NUMERIC_STRING.length());
            builder.append(ALPHA_NUMERIC_STRING.charAt(character));
        }
        return builder.toString();
    }
    /**
     * Collects the dealer's IssueMaster rows that still need sending, meaning either sync flag is
     * 1, and attaches each row's Keyoutmaster records. The dealer code is bound as a parameter;
     * the table name is concatenated into the query.
     */
    public ArrayList<IssueMaster> getDataFromDatabaseIssueMaster(String dlrcode, String TableName, SQLiteDatabase db) {

        String query = "SELECT * FROM " + TableName + " WHERE dlrCode = ? and (Sync_Status = 1 or Sync_Status_Bill = 1);";
        ArrayList<IssueMaster> arrayList = new ArrayList<>();
        Cursor cursor = db.rawQuery(query, new String[]{dlrcode});
        if (cursor.moveToFirst()) {
            do {
                IssueMaster issueMaster = new IssueMaster();
                int Id = cursor.getInt(cursor.getColumnIndex("id"));
                String Mobile = cursor.getString(cursor.getColumnIndex("mobile"));
                String FirmName = cursor.getString(cursor.getColumnIndex("firmname"));
                String Email = cursor.getString(cursor.getColumnIndex("email"));
                String City = cursor.getString(cursor.getColumnIndex("city"));
                String Remark = cursor.getString(cursor.getColumnIndex("comment"));
                String ContactPerson = cursor.getString(cursor.getColumnIndex("contactPerson"));
                String Indate = cursor.getString(cursor.getColumnIndex("indate"));
                String isBillDone = cursor.getString(cursor.getColumnIndex("isBillDone"));
                String invoiceNumber = cursor.getString(cursor.getColumnIndex("invoiceNumber"));
                String invoiceDate = cursor.getString(cursor.getColumnIndex("invoiceDate"));
                String invoiceAmount = cursor.getString(cursor.getColumnIndex("invoiceAmount"));
                String IssueNo = cursor.getString(cursor.getColumnIndex("issueNo"));
                String Edition = cursor.getString(cursor.getColumnIndex("edition"));
                String DlrCode = cursor.getString(cursor.getColumnIndex("dlrCode"));
                int Sync_Status = cursor.getInt(cursor.getColumnIndex("Sync_Status"));
                int Sync_Status_Bill = cursor.getInt(cursor.getColumnIndex("Sync_Status_Bill"));
                int Qty = cursor.getInt(cursor.getColumnIndex("qty"));
                String Date = cursor.getString(cursor.getColumnIndex("Date"));
                int SentMode = cursor.getInt(cursor.getColumnIndex("SentMode"));
                String SentModeDate = cursor.getString(cursor.getColumnIndex("SentModeDate"));
                int ReSentMode = cursor.getInt(cursor.getColumnIndex("ReSentMode"));
                String ReSentModeDate = cursor.getString(cursor.getColumnIndex("ReSentModeDate"));
                String ToDlrCode = cursor.getString(cursor.getColumnIndex("ToDlrCode"));
                // One extra query per issue row, matched on issueNo, so the key-out lists stay
                // tied to their issue when serialized.
                keyOutData = getDataFromDatabaseKeyOut("Keyoutmaster", IssueNo, db);

                issueMaster.setId(Id);
                issueMaster.setMobile(Mobile);
                issueMaster.setFirmname(FirmName);
                issueMaster.setEmail(Email);
                issueMaster.setCity(City);
                issueMaster.setComment(Remark);
                issueMaster.setContactPerson(ContactPerson);
                issueMaster.setInDate(Indate);
                issueMaster.setIsBillDone(isBillDone);
                issueMaster.setInvoiceNumber(invoiceNumber);
                issueMaster.setInvoiceDate(invoiceDate);
                issueMaster.setInvoiceAmount(invoiceAmount);
                issueMaster.setIssueNo(IssueNo);
                issueMaster.setEdition(Edition);
                issueMaster.setDlrCode(DlrCode);
                issueMaster.setSync_Status(Sync_Status);
                issueMaster.setSync_Status_Bill(Sync_Status_Bill);
                issueMaster.setQty(Qty);
                issueMaster.setDate(Date);
                issueMaster.setSentMode(SentMode);
                issueMaster.setSentMode(SentMode);
                issueMaster.setSentModeDate(SentModeDate);
                issueMaster.setReSentMode(ReSentMode);
                issueMaster.setReSentModeDate(ReSentModeDate);
                issueMaster.setToDlrCode(ToDlrCode);
                issueMaster.setKeyOut(keyOutData);
                arrayList.add(issueMaster);

            } while (cursor.moveToNext());
        }
        cursor.close();
        // Returns an empty list when no row is pending, which makes sync skip the request.
        return arrayList;
    }





    /**
     * Fetches every key-out record for one issue number; the result is empty when the issue has
     * none.
     */
    public ArrayList<KeyOut> getDataFromDatabaseKeyOut(String TableName, String issueNo, SQLiteDatabase db) {

        String query = "SELECT * FROM " + TableName + " WHERE issueNo = ?";
        ArrayList<KeyOut> arrayList = new ArrayList<>();
        KeyOut keyOut;
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(issueNo)});
        if (cursor.moveToFirst()) {
            do {
                keyOut = new KeyOut();

                int Id = cursor.getInt(cursor.getColumnIndex("id"));
                String KeyNo = cursor.getString(cursor.getColumnIndex("keyNo"));
                String IssueNo = cursor.getString(cursor.getColumnIndex("issueNo"));
                String InDate = cursor.getString(cursor.getColumnIndex("indate"));
                String DlrCode = cursor.getString(cursor.getColumnIndex("dlrCode"));

                keyOut.setId(Id);
                keyOut.setKeyNo(KeyNo);
                keyOut.setIssueNo(IssueNo);
                keyOut.setInDate(InDate);
                keyOut.setDlrCode(DlrCode);

                arrayList.add(keyOut);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return arrayList;
    }


    /**
     * Posts all pending IssueMaster rows for dlrcode1 and writes the server's per-issue status
     * back to IssueMaster and Keyoutmaster. Without a network it does nothing and shows no
     * message.
     */
    public void sync(Context context,String dlrcode1) {
        if (CheckInternetConnection()) {
            String url = "https://api.example/api/android/v.1.6.2/issue/addissuekeyout";
            SQLiteDatabase db = dbHelper.getReadableDatabase();
            Gson gson = new Gson();
            JSONArray issueMasterArray = null;
            JSONObject mainJson = new JSONObject();
            try {
                // Gson serializes each IssueMaster together with its key-out list, and that array
                // is parsed back into a JSONArray for the request body.
                IssueMasterData = getDataFromDatabaseIssueMaster(dlrcode1, "IssueMaster", db);
                String firstArrayAsString = gson.toJson(IssueMasterData);
                try {
                    issueMasterArray = new JSONArray(firstArrayAsString);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // With no pending rows the "IssueMaster" key is left out, so mainJson stays empty
                // and the request below is skipped.
                if (!issueMasterArray.toString().equals("[]")) {
                    mainJson.put("IssueMaster", issueMasterArray);
                }
                System.out.println("Main Json :"+mainJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            if (!mainJson.toString().equals("{}")) {
                RequestQueue requestQueue = Volley.newRequestQueue(context);
                JsonObjectRequest jsonObjectRequest = new JsonObjectRequest
                        (Request.Method.POST, url, mainJson, new Response.Listener<JSONObject>() {

                            @Override
                            public void onResponse(JSONObject response) {
                                requestQueue.stop();
                                try {
                                    Boolean responseType = response.getBoolean("Status");
                                    if (responseType) {
                                        // Data is read as text, so an empty array can be spotted
                                        // by comparing against "[]".
                                        String Data = response.getString("Data");
                                        // An empty "[]" Data skips parsing. SyncUpdate1 holds only
                                        // this reply's entries, which the loops below write back.
                                        SyncUpdate1.clear();
                                        if (!Data.equalsIgnoreCase("[]")) {
                                            JSONArray dataArray = new JSONArray(Data);
                                            Gson gson = new Gson();
                                            Type listType = new TypeToken<List<SyncUpdate>>() {
                                            }.getType();
                                            // TypeToken keeps the element type, so Gson builds
                                            // SyncUpdate objects rather than generic maps.
                                            SyncUpdate = gson.fromJson(dataArray.toString(), listType);
                                            for (SyncUpdate model : SyncUpdate) {
                                                SyncUpdate1.add(model);
                                            }

                                        }
                                        // Writes happen only when Status is true; a false status
                                        // or a parse error leaves every sync flag unchanged, and
                                        // those rows are sent again on the next sync.
                                        SQLiteDatabase db = dbHelper.getWritableDatabase();
                                        // Each entry sets its issue's IssueMaster flag to the
                                        // server's status and passes 0 as the second value,
                                        // matched on issue number.
                                        for (int i = 0; i < SyncUpdate1.size(); i++) {
                                            //Update Issuemaster Sync Flag
                                            dbHelper.UpdataLocalDatabaseIssuemaster(SyncUpdate1.get(i).getSync_Status(), 0, SyncUpdate1.get(i).getIssueNo(), db);
                                        }
                                        // A second pass applies the same status to the
                                        // Keyoutmaster rows of each issue.
                                        for (int i = 0; i < SyncUpdate1.size(); i++) {
                                            // Update Keyoutmaster Sync Flag
                                            dbHelper.UpdataLocalDatabaseKeyOutMaster(SyncUpdate1.get(i).getSync_Status(), SyncUpdate1.get(i).getIssueNo(), db);
                                        }

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }, new com.android.volley.Response.ErrorListener() {

                            @Override
                            public void onErrorResponse(VolleyError error) {
                                // Errors are silent here: the queue stops, nothing is written, and
                                // pending rows keep their flags.
                                requestQueue.stop();
                            }
                        });

                //For Connection time out
                jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(
                        10000,//CONNECTION TIME OUT IN MILLISECOUNDS
                        3, //Max No Of Retry
                        1.0f));//BackOff Multiplier

                // Uses the same 10 second timeout as TransferKeys but allows three retries, up to
                // four attempts.
                requestQueue.add(jsonObjectRequest);
            }
        }
    }

}
