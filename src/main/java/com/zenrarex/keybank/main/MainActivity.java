/*
 * Shows a dealer's unissued product keys from a local SQLite store and pulls new ones from a
 * server. On creation it reads the saved dealer profile, builds the category, year and month
 * filters, the list and the drawer, then calls forceLogout. A successful check runs
 * fetchServerTables, which saves new purchases and keys; updateServerFlags then reports the
 * fetched purchase ids and, on a period's first fetch, fetchServerTablesIssueKeyout copies issues
 * and issued keys. The filter fields selectedyear, selectedmonth, cat and flag are shared by every
 * listener, and all of them end in ReadFromLocalDatabaseKeyMaster, which refills the list the
 * adapter shows.
 */
package com.zenrarex.keybank.main;

import android.app.Dialog;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonObjectRequest;
import com.android.volley.request.StringRequest;
import com.android.volley.toolbox.Volley;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.material.navigation.NavigationView;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrarex.keybank.FeedbackActivity;
import com.zenrarex.keybank.R;
import com.zenrarex.keybank.adapter.RecyclerAdapter;
import com.zenrarex.keybank.add_manual_stock.AddManualStockActivity;
import com.zenrarex.keybank.buy_online.GetOrderDetailsActivity;
import com.zenrarex.keybank.change_password.ChangePasswordActivity;
import com.zenrarex.keybank.dealer_info.DealerInfoActivity;
import com.zenrarex.keybank.helper.DBHelper;
import com.zenrarex.keybank.issuedkey.IssuedKeyActivity;
import com.zenrarex.keybank.key_instock.CountActivity;
import com.zenrarex.keybank.key_transfer_log.KeyTransferLogActivity;
import com.zenrarex.keybank.login.LoginActivity1;
import com.zenrarex.keybank.myorder.MyOrderActivity;
import com.zenrarex.keybank.pending_invoice.PendingInvoiceActivity;
import com.zenrarex.keybank.pojo.FetchKeyMaster;
import com.zenrarex.keybank.pojo.IssueMaster;
import com.zenrarex.keybank.pojo.KeyOut;
import com.zenrarex.keybank.pojo.PID;
import com.zenrarex.keybank.sendkey.SendKeyActivity;
import com.zenrarex.keybank.social.NPSocialActivity;
import com.zenrarex.keybank.util.EPCustomProgressDialog;
import com.zenrarex.keybank.util.NotificationUtils;
import com.zenrarex.keybank.util.SharedPref;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Serves both as the drawer's item listener and as the category spinner's listener; the year and
 * month spinners use their own anonymous listeners, which call the same list query.
 */
public class MainActivity extends AppCompatActivity implements NavigationView.OnNavigationItemSelectedListener, AdapterView.OnItemSelectedListener {

    /**
     * Static, so the helper from DBHelper.getInstance is reachable from every method and callback
     * here; it is assigned in onCreate before any spinner callback or server reply can read it.
     */
    public static DBHelper dbHelper;
    /**
     * Backs the RecyclerAdapter built in onCreate. ReadFromLocalDatabaseKeyMaster clears and
     * refills this same list object and then notifies the adapter, so code that changes the rows
     * must keep this instance rather than assign a new list.
     */
    public ArrayList<KeyMaster> arrayList = new ArrayList<>();
    public RecyclerAdapter adapter;
    public TextView SrNo, Dlrcode, isIssuedKey, IssuedDate, txtEdition, Keys, txtDealerCode;
    public TextView txtHelp;
    NavigationView navigationView;
    Button btnFetchKey, btnSendKey;
    /**
     * The current year as a number; it is the last entry of the year spinner.
     */
    int current;
    /**
     * Category keeps the text of the chosen category item, while the query itself uses cat.
     */
    String Category, issueDate;
    RecyclerView recyclerView;
    RecyclerView.LayoutManager layoutManager;
    StringRequest stringRequest;
    /**
     * keyData gathers the keys of new purchases during one fetch and is cleared at the start of
     * fetchServerTables; keyData1 holds one purchase's key list while its size is compared with
     * that purchase's quantity.
     */
    ArrayList<KeyMaster> data = new ArrayList<>();
    List<KeyMaster> temp;
    List<KeyMaster> keyData = new ArrayList<>();
    List<KeyMaster> keyData1 = new ArrayList<>();

    /**
     * fetchData receives every parsed purchase and is not cleared by any method here, so later
     * fetches walk earlier purchases again; isPresentPurchasePid keeps those already saved from
     * being saved twice.
     */
    List<FetchKeyMaster> fetchData = new ArrayList<>();
    List<FetchKeyMaster> fetchData1 = new ArrayList<>();
    /**
     * fetchDataIssue and KeyOut are cleared at the start of each issue fetch and then filled from
     * the reply; fetchDataIssue1 holds the parsed reply and KeyOut1 one issue's key list.
     */
    List<IssueMaster> fetchDataIssue = new ArrayList<>();
    List<IssueMaster> fetchDataIssue1 = new ArrayList<>();

    /**
     * This field shares its name with the KeyOut class; Java reads the name as the type where a
     * type is expected, as in the issue fetch's for loop, and as this list everywhere else.
     */
    List<KeyOut> KeyOut = new ArrayList<>();
    List<KeyOut> KeyOut1 = new ArrayList<>();

    /**
     * Dlrcode1 goes into every request body and filters every local query; imei and FrBaseregId
     * are sent only by logout and forceLogout.
     */
    String Dlrcode1, imei, FrBaseregId;
    /**
     * Filter values kept as text: a four-digit year, and either a two-digit month or an empty
     * string when the month spinner shows its Month heading.
     */
    String selectedyear, selectedmonth;
    /**
     * Edition code compared with the edition column; the query uses it only while flag is false.
     */
    String cat = "";
    /**
     * PIDList holds distinct purchase ids as strings in first-seen order; pidListTemp keeps the
     * PID list passed to updateServerFlags so that method's reply can mark those purchases
     * fetched.
     */
    List<String> PIDList = new ArrayList<>();
    List<PID> pidListTemp = new ArrayList<>();
    ImageView txtNoData;
    /**
     * ClearData holds the per-period value read in fetchServerTables; flag is true while the
     * category filter is All; receiversRegistered records whether netWorkMonitor is currently
     * registered.
     */
    Boolean ClearData, flag = true, receiversRegistered = false;
    Spinner spinner, spin_year, spin_month;
    ArrayList<KeyOut> keyOutData = new ArrayList<>();
    ArrayList<IssueMaster> IssueMasterData = new ArrayList<>();
    BroadcastReceiver broadcastReceiver;
    NetWorkMonitor netWorkMonitor;
    private BroadcastReceiver mRegistrationBroadcastReceiver;

    /**
     * Counts KEYTRANSFER rows whose ID is 0; the Send Key button opens SendKeyActivity only when
     * this returns 0. A COUNT query always yields exactly one row, so the result is 0 when no such
     * row exists and the getCount check only guards the read.
     */
    public int isPendingKeyTransfer() {
        int retVal = 0;
        String selectQuery = "SELECT COUNT(*) AS CNT FROM (SELECT ID FROM KEYTRANSFER WHERE ID = 0) AS RESULT";
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor recordCount = db.rawQuery(selectQuery, null);
        if (recordCount.getCount() > 0) {
            recordCount.moveToFirst();
            retVal = recordCount.getInt(recordCount.getColumnIndex("CNT"));
        }
        // The cursor is closed before returning; the database handle is left open for the other
        // queries.
        if (recordCount != null && !recordCount.isClosed()) {
            recordCount.close();
        }

        return retVal;

    }

    /**
     * Returns the position of the first item whose text equals the given string, ignoring case, or
     * 0 when nothing matches. For the month spinner "03" sits at index 3, because the Month
     * heading holds index 0; a year missing from the list falls back to the first entry.
     */
    private int getIndexByString(Spinner spinner, String string) {
        int index = 0;

        for (int i = 0; i < spinner.getCount(); i++) {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(string)) {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Shows the help layout in a dialog. A tap outside leaves it open, while the back key or the
     * layout's cancel button closes it.
     */
    public void dialog1(Context context) {
        final Dialog dialog = new Dialog(context, R.style.cust_dialog);
        dialog.setTitle("Help ? ");
        dialog.setContentView(R.layout.help_layout);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        Button btncancel = dialog.findViewById(R.id.btnCancel);
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    private static final String TAG = MainActivity.class.getSimpleName();

    /**
     * Builds the screen and its filters, then calls forceLogout, whose success starts the first
     * fetch. The spinners report their first selection only after layout, which runs after this
     * method returns, so dbHelper, assigned near the end, is already set when
     * ReadFromLocalDatabaseKeyMaster first reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("Home - Key Stock");

        // Channel ID for Notification
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Notification channels exist only from API 26, so the channel is created only there,
            // with id "100" and high importance; creating an existing channel again on a later
            // start keeps its current settings.
            NotificationManager notificationManager =
                    getSystemService(NotificationManager.class);
            notificationManager.createNotificationChannel(
                    new NotificationChannel("100", "Notification Channel", NotificationManager.IMPORTANCE_HIGH));
        }

        //For Firebase
        FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult().getToken();

                        storeRegIdInPref(token);
                        // The broadcast reaches mRegistrationBroadcastReceiver only while it is
                        // registered, which is from onResume to onPause.
                        Intent registrationComplete = new Intent("registrationComplete");
                        registrationComplete.putExtra("token", token);
                        LocalBroadcastManager.getInstance(MainActivity.this).sendBroadcast(registrationComplete);
                    }
                });
        //broadcast receiver to get notification
        mRegistrationBroadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // checking for type intent filter
                if (intent.getAction().equals("registrationComplete")) {
                    // now subscribe to `global` topic to receive app wide notifications
                    FirebaseMessaging.getInstance().subscribeToTopic("global");


                } else if (intent.getAction().equals("pushNotification")) {
                    // new push notification is received
                    intent.getStringExtra("message");

                }
            }
        };


        // SharedPref must be initialised before any read. Each read falls back to the default
        // shown, so a missing dealer code leaves Dlrcode1 empty. ClearData is read here under the
        // plain key, and fetchServerTables replaces it with the period's own value before any
        // request uses it.
        SharedPref.init(this);
        String email = SharedPref.read("email", "");
        String DlrCompany = SharedPref.read("DlrCompany", "");
        Dlrcode1 = SharedPref.read("dlrcode", "");
        String Phone = SharedPref.read("mobile", "");
        ClearData = SharedPref.read("ClearData", true);
        imei = SharedPref.read("imei", "");
        FrBaseregId = SharedPref.read("FrBaseregId", "");

        btnFetchKey = findViewById(R.id.btnFetchKey);
        txtHelp = findViewById(R.id.txtHelp);
        btnSendKey = findViewById(R.id.btnSendKey);

        //spinner for category
        spinner = findViewById(R.id.spin_category);
        spinner.setOnItemSelectedListener(this);
        List<String> categories = new ArrayList<>();


        categories.add("Edition");
        categories.add("Anti Virus [AV]");
        categories.add("Total Security [TS]");
        categories.add("Total Security Premium Edition [PTS]");
        categories.add("Internet Security [IS]");
        categories.add("3 Year Total Security [TY]");
        categories.add("Z Security [ZS]");
        categories.add("1 Year Server Security [1S]");
        categories.add("3 Year Server Security [3S]");
        categories.add("NP Mobile Security 1 Year [MS]");
        categories.add("NP Tablet Security 1 Year [MT]");
        categories.add("NP Safe Guard 1 Year [SG]");
        categories.add("NP TS 1 Month Demo [1M]");
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, categories);

        // Drop down layout style
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);

        // attaching data adapter to spinner
        spinner.setAdapter(dataAdapter);


        // The adapter is built over arrayList, which ReadFromLocalDatabaseKeyMaster refills before
        // calling notifyDataSetChanged; setHasFixedSize tells the view that changes to its items
        // do not change its own size.
        recyclerView = findViewById(R.id.RView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        adapter = new RecyclerAdapter(arrayList, this, false);
        recyclerView.setAdapter(adapter);

        SrNo = findViewById(R.id.SrNo);
        Dlrcode = findViewById(R.id.Dlrcode);
        isIssuedKey = findViewById(R.id.isIssuedKey);
        IssuedDate = findViewById(R.id.IssuedDate);
        txtEdition = findViewById(R.id.edition);
        txtNoData = findViewById(R.id.txtNoData);
        txtDealerCode = findViewById(R.id.txtDealerCode);

        //for filter
        Keys = findViewById(R.id.Keys);
        spin_year = findViewById(R.id.spin_year);
        spin_month = findViewById(R.id.spin_month);

        // Shows the dealer code read above; without a saved code only the label appears.
        txtDealerCode.setText("Dealer Code : " + Dlrcode1);
        DrawerLayout drawer = findViewById(R.id.drawer_layout);

        // The toggle links the toolbar's menu button to the drawer, and syncState matches its icon
        // to whether the drawer is open or closed.
        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(this, drawer, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);


        drawer.addDrawerListener(toggle);
        toggle.syncState();
        navigationView = findViewById(R.id.nav_view);
        navigationView.setNavigationItemSelectedListener(this);
        // The drawer header is inflated and added in code, then filled with the saved company
        // name, mobile number and email.
        LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
        View header = layoutInflater.inflate(R.layout.nav_header_main, null);
        TextView Name = header.findViewById(R.id.textViewName);
        TextView Email = header.findViewById(R.id.textViewEmail);
        TextView Mobile = header.findViewById(R.id.textViewMobile);
        Name.setText(DlrCompany);
        Mobile.setText(Phone);
        Email.setText(email);
        navigationView.addHeaderView(header);


        // System Year and Month set in filter as default
        String sysyear = new SimpleDateFormat("yyyy", Locale.ENGLISH).format(new Date());
        String sysmonth = new SimpleDateFormat("MM", Locale.ENGLISH).format(new Date());
        selectedyear = sysyear;
        selectedmonth = sysmonth;

        //spinner for year
        current = Integer.parseInt(sysyear);
        List<String> years = new ArrayList<>();
        for (int i = 2017; i <= current; i++) {
            years.add("" + i);
        }
        ArrayAdapter<String> yearAdapter;

        //Creating adapter for spinner
        yearAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, years);

        //Drop down layout style
        yearAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spin_year.setAdapter(yearAdapter);
        int spinnerSelectionyear = getIndexByString(spin_year, sysyear);
        spin_year.setSelection(spinnerSelectionyear);

        // Index 0 is a Month heading, which the month listener turns into an empty filter that
        // matches every month; 01 to 12 follow at indexes 1 to 12.
        List<String> month = new ArrayList<>();
        month.add("Month");
        month.add("01");
        month.add("02");
        month.add("03");
        month.add("04");
        month.add("05");
        month.add("06");
        month.add("07");
        month.add("08");
        month.add("09");
        month.add("10");
        month.add("11");
        month.add("12");


        ArrayAdapter<String> monthAdapter;
        monthAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, month);

        //Drop down layout style
        monthAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spin_month.setAdapter(monthAdapter);
        // Starts on the current month's position, so the first list shows only the current month.
        int spinnerSelectionmonth = getIndexByString(spin_month, sysmonth);
        spin_month.setSelection(spinnerSelectionmonth);

        // Checks the session with the server first. Only a successful check triggers
        // fetchServerTables; without a connection a toast is shown and the list shows only what
        // the local store already holds.
        forceLogout();
        //getting Instance of DBHelper Class
        dbHelper = DBHelper.getInstance(MainActivity.this);

        // A manual fetch for the currently selected year and month, made without a session check
        // first.
        btnFetchKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fetchServerTables(); //Data Fetching
            }
        });

        // Opens SendKeyActivity only when no KEYTRANSFER row has ID 0; otherwise it asks whether
        // to open the transfer log instead. Both routes finish this activity, while No just closes
        // the dialog.
        btnSendKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int pendingTransfer = isPendingKeyTransfer();
                if (pendingTransfer == 0) {

                    Intent intent = new Intent(MainActivity.this, SendKeyActivity.class);
                    startActivity(intent);
                    finish();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
                    builder.setCancelable(false);
                    builder.setMessage(getString(R.string.transfer_pending_msg));
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(MainActivity.this, KeyTransferLogActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });

                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    AlertDialog alertDialog = builder.create();
                    alertDialog.show();

                }
            }
        });

        // netWorkMonitor is the receiver registered for connectivity changes; broadcastReceiver is
        // only checked for null in onStop.
        netWorkMonitor = new NetWorkMonitor();
        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
            }

        };

        txtHelp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog1(MainActivity.this);
            }
        });
        // Every year change rereads the local list with the current month, category and flag.
        spin_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
                selectedyear = arg0.getSelectedItem().toString();
                ReadFromLocalDatabaseKeyMaster("N", Dlrcode1, cat, flag);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        spin_month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            public void onItemSelected(AdapterView<?> arg0, View arg1, int position, long arg3) {

                // Position 0 is the Month heading, so the empty string makes the month part of the
                // query match every month.
                if (position > 0)
                    selectedmonth = arg0.getSelectedItem().toString();
                else
                    selectedmonth = "";
                ReadFromLocalDatabaseKeyMaster("N", Dlrcode1, cat, flag);
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {
            }
        });
        dbHelper.close();
    }


    /**
     * Saves the token under regId in the private ah_firebase file; commit writes synchronously and
     * returns only once the write is done.
     */
    private void storeRegIdInPref(String token) {
        SharedPreferences pref = getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = pref.edit();
        editor.putString("regId", token);
        editor.commit();
    }


    /**
     * Rebuilds arrayList from the KeyMaster rows that match the status, the dealer code, the
     * selected year and month, and, when flag is false, the edition cat. It then shows the no-data
     * image if nothing matched and notifies the adapter. The parameters flag and cat hide the
     * fields of the same names, though every caller passes those fields.
     */
    public void ReadFromLocalDatabaseKeyMaster(String status, String DlrCode, String cat, Boolean flag) {
        int kid;
        String KeyNo, Dlrcode, isKeyIssued, keyIssuedTo, issuedDate, isKeyFetched, keyFetchedDate;
        String pId, Edition, InDate;

        // The locals are reset once; each row overwrites all of them before a KeyMaster is built.
        kid = 0;
        KeyNo = "";
        Dlrcode = "";
        isKeyIssued = "";
        keyIssuedTo = "";
        issuedDate = "";
        isKeyFetched = "";
        keyFetchedDate = "";
        pId = "";
        Edition = "";
        InDate = "";

        // Clearing first means a query that finds nothing leaves an empty list rather than the
        // previous rows.
        arrayList.clear();

        SQLiteDatabase db = dbHelper.getReadableDatabase();

        if (flag == true) {
            // strftime reads inDate stored as yyyy-MM-dd HH:mm:ss and yields the four-digit year
            // and the two-digit month. With selectedmonth 03 the month clause needs a March date;
            // with an empty month the right side compares '' with '' and is true, so every month
            // passes. Rows whose inDate is null or in another shape give null from strftime and
            // never match.
            String selectQuery =
                    "SELECT * From KeyMaster WHERE " +
                    "isKeyIssued = '" + status + "' AND " +
                    "dlrCode = '" + DlrCode + "'" + " AND " + "strftime('%Y',inDate)" + " = " + "'" + selectedyear + "' AND " + "(strftime('%m',inDate)" + " = " + "'" + selectedmonth + "' OR " + "'" + selectedmonth + "'" + " = '')";

            Cursor cursor = db.rawQuery(selectQuery, null);
            while (cursor.moveToNext()) {
                kid = cursor.getInt(cursor.getColumnIndex("kId"));
                KeyNo = cursor.getString(cursor.getColumnIndex("keyNo"));
                Dlrcode = cursor.getString(cursor.getColumnIndex("dlrCode"));
                isKeyIssued = cursor.getString(cursor.getColumnIndex("isKeyIssued"));
                keyIssuedTo = cursor.getString(cursor.getColumnIndex("keyIssuedTo"));
                issuedDate = cursor.getString(cursor.getColumnIndex("issuedDate"));
                isKeyFetched = cursor.getString(cursor.getColumnIndex("isKeyFetched"));
                keyFetchedDate = cursor.getString(cursor.getColumnIndex("keyFetchedDate"));
                pId = cursor.getString(cursor.getColumnIndex("pId"));
                Edition = cursor.getString(cursor.getColumnIndex("edition"));
                InDate = cursor.getString(cursor.getColumnIndex("inDate"));

                KeyMaster om = new KeyMaster();
                om.setkId(kid);
                om.setKeyNo(KeyNo);
                om.setDlrCode(Dlrcode);
                om.setIsKeyIssued(isKeyIssued);
                om.setKeyIssuedTo(keyIssuedTo);
                om.setIssuedDate(issuedDate);
                om.setIsKeyFetched(isKeyFetched);
                om.setKeyFetchedDate(keyFetchedDate);
                om.setpId(pId);
                om.setEdition(Edition);
                om.setInDate(InDate);

                arrayList.add(om);
            }
            // The image is shown whenever the filtered list is empty, whether from no data or from
            // a narrow filter.
            if (arrayList.isEmpty()) {
                txtNoData.setVisibility(View.VISIBLE);
            } else {
                txtNoData.setVisibility(View.GONE);
            }

            adapter.notifyDataSetChanged();
            cursor.close();
        } else {
            // The same query with an added edition match on cat, for example TS when Total
            // Security is chosen.
            String selectQuery =
                    "SELECT * From KeyMaster WHERE " +
                    "isKeyIssued = '" + status + "' AND " +
                    "dlrCode = '" + DlrCode + "' AND " +
                    "edition = '" + cat + "'" + "AND " + "strftime('%Y',inDate)" + " = " + "'" + selectedyear + "' AND " + "(strftime('%m',inDate)" + " = " + "'" + selectedmonth + "' OR " + "'" + selectedmonth + "'" + " = '')";

            Cursor cursor = db.rawQuery(selectQuery, null);
            while (cursor.moveToNext()) {

                kid = cursor.getInt(cursor.getColumnIndex("kId"));
                KeyNo = cursor.getString(cursor.getColumnIndex("keyNo"));
                Dlrcode = cursor.getString(cursor.getColumnIndex("dlrCode"));
                isKeyIssued = cursor.getString(cursor.getColumnIndex("isKeyIssued"));
                keyIssuedTo = cursor.getString(cursor.getColumnIndex("keyIssuedTo"));
                issuedDate = cursor.getString(cursor.getColumnIndex("issuedDate"));
                isKeyFetched = cursor.getString(cursor.getColumnIndex("isKeyFetched"));
                keyFetchedDate = cursor.getString(cursor.getColumnIndex("keyFetchedDate"));
                pId = cursor.getString(cursor.getColumnIndex("pId"));
                Edition = cursor.getString(cursor.getColumnIndex("edition"));
                InDate = cursor.getString(cursor.getColumnIndex("inDate"));

                KeyMaster om = new KeyMaster();
                om.setkId(kid);
                om.setKeyNo(KeyNo);
                om.setDlrCode(Dlrcode);
                om.setIsKeyIssued(isKeyIssued);
                om.setKeyIssuedTo(keyIssuedTo);
                om.setIssuedDate(issuedDate);
                om.setIsKeyFetched(isKeyFetched);
                om.setKeyFetchedDate(keyFetchedDate);
                om.setpId(pId);
                om.setEdition(Edition);
                om.setInDate(InDate);
                arrayList.add(om);
            }
            if (arrayList.isEmpty()) {
                txtNoData.setVisibility(View.VISIBLE);
            } else {
                txtNoData.setVisibility(View.GONE);
            }

            adapter.notifyDataSetChanged();
            cursor.close();
        }
    }


    /**
     * Reads the stored token from ah_firebase, null when none has been saved, and logs it.
     */
    private void displayFirebaseRegId() {
        SharedPreferences pref = getSharedPreferences("ah_firebase", Context.MODE_PRIVATE);
        String regId = pref.getString("regId", null);

        Log.e(TAG, "Firebase reg id: " + regId);

        TextUtils.isEmpty(regId);
    }

    /**
     * Posts the dealer code, period, app version and IsDataClear to the purchase list endpoint,
     * then saves purchases not yet in PurchaseMaster and their keys not yet in KeyMaster.
     * IsDataClear comes from the preference named ClearData followed by the year and month, which
     * stays true until updateServerFlags writes false: for year Y and month 03 the key is
     * ClearDataY03, and with Month chosen it is ClearDataY. A reply that brings new keys ends by
     * calling updateServerFlags with their purchase ids.
     */
    public void fetchServerTables() {
        ClearData = SharedPref.read("ClearData" + selectedyear + selectedmonth, true);
        if (CheckInternetConnection()) {
            // Cleared so that only this reply's new keys are saved and reported.
            keyData.clear();
            EPCustomProgressDialog.showProgressBar(MainActivity.this, "Loading", true);
            String AppVersion = getString(R.string.app_version1);
            JSONObject jo = null;
            try {
                jo = new JSONObject();
                jo.put("DlrCode", Dlrcode1);
                jo.put("DataYear", selectedyear);
                jo.put("DataMonth", selectedmonth);
                jo.put("AppVersion", AppVersion);
                jo.put("IsDataClear", ClearData);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Each call builds its own request queue; the callbacks stop it once the reply or the
            // error arrives, which ends that queue's threads.
            RequestQueue requestQueue = Volley.newRequestQueue(MainActivity.this);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    "https://portal.example/api/android/v.1.6.2/purchase/getlistdlrwise",
                    jo,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            requestQueue.stop();
                            try {
                                JSONObject jsonObject;
                                Boolean status = response.getBoolean("Status");
                                if (status) {
                                    // Data arrives as a string holding JSON, so it is parsed a
                                    // second time. PurchaseMaster inside it is also read as a
                                    // string, and the exact text [] means there is nothing to
                                    // save, in which case the server's Message is shown.
                                    String d = response.getString("Data");
                                    jsonObject = new JSONObject(d);
                                    String s = jsonObject.getString("PurchaseMaster");

                                    if (!s.equalsIgnoreCase("[]")) {
                                        JSONArray jsonArray = new JSONArray(s);
                                        Gson gson = new Gson();
                                        Type listType = new TypeToken<List<FetchKeyMaster>>() {
                                        }.getType();
                                        // Gson turns the array into FetchKeyMaster objects, which
                                        // are then appended to fetchData.
                                        fetchData1 = gson.fromJson(jsonArray.toString(), listType);

                                        for (FetchKeyMaster fetchKey : fetchData1) {
                                            fetchData.add(fetchKey);
                                        }
                                        System.out.println("keyListSize..............!!!!!!! :" + fetchData.size());

                                        temp = new ArrayList<>();
                                        for (int j = 0; j < fetchData.size(); j++) {
                                            // A purchase is used only when its Qty equals the
                                            // number of keys sent with it. Qty 5 with 4 keys shows
                                            // the mismatch toast and saves neither the purchase
                                            // nor its keys. A matching purchase whose pId is
                                            // already in PurchaseMaster is skipped without a
                                            // message.
                                            int keyCount = Integer.parseInt(fetchData.get(j).getQty());
                                            keyData1 = fetchData.get(j).getKeyMaster();
                                            if (keyCount == keyData1.size()) {
                                                Boolean isPresent = isPresentPurchasePid(Integer.parseInt(fetchData.get(j).getpId()));
                                                if (!isPresent) {
                                                    temp = fetchData.get(j).getKeyMaster();
                                                    for (KeyMaster km : temp) {
                                                        keyData.add(km);
                                                    }
                                                    // The purchase row is written before its keys; pId
                                                    // and Qty must be numeric text for parseInt.
                                                    SaveInfoToLocalDatabasePurchaseMaster(fetchData.get(j).getpId(), fetchData.get(j).getOrderNo(), Integer.parseInt(fetchData.get(j).getQty()), fetchData.get(j).getInDate(), Dlrcode1, fetchData.get(j).getAmount());
                                                }
                                            } else {
                                                Toast.makeText(MainActivity.this, "Key array and Key Count Mismatch", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                        // The LinkedHashSet keeps each purchase id once, in
                                        // first-seen order. Ids pass through parseInt, so keys
                                        // with pIds 007, 7 and 9 give [7, 9]. Every key of a new
                                        // purchase adds its id, including a key whose keyNo was
                                        // already in KeyMaster.
                                        Set<String> set = new LinkedHashSet<>();
                                        String indate;
                                        if (!keyData.isEmpty()) {
                                            for (int i = 0; i < keyData.size(); i++) {
                                                // The server's dd-MM-yy h:mm a date is stored as
                                                // yyyy-MM-dd HH:mm:ss so the strftime filters can
                                                // read it; a key whose date does not parse is stored
                                                // with a null inDate.
                                                indate = parseDateToyyyyMMdd(keyData.get(i).getInDate());
                                                Boolean isKeymasterPresentKeyNo = isPresentKeyMasterKeyNo(keyData.get(i).getKeyNo());
                                                if (!isKeymasterPresentKeyNo) {
                                                    SaveInfoToLocalDatabaseKeyMaster(keyData.get(i).getKeyNo(), Dlrcode1, keyData.get(i).getIsKeyIssued(), keyData.get(i).getKeyIssuedTo(), keyData.get(i).getIssuedDate(), keyData.get(i).getIsKeyFetched(), keyData.get(i).getKeyFetchedDate(), Integer.parseInt(keyData.get(i).getpId()), keyData.get(i).getEdition(), indate);
                                                }
                                                set.add(String.valueOf(Integer.parseInt(keyData.get(i).getpId())));
                                                // Rebuilt on each pass from the set, so after the
                                                // loop it holds every distinct id.
                                                PIDList = new ArrayList<>(set);
                                            }

                                            // Each id is wrapped in a PID object. The serialised
                                            // PID list, not the plain strings, is sent, and the
                                            // same objects are kept for marking the local keys.
                                            List<PID> pidList = new ArrayList<>();
                                            for (int k = 0; k < PIDList.size(); k++) {
                                                PID pid = new PID();
                                                pid.setpId(PIDList.get(k));
                                                pidList.add(pid);
                                            }
                                            String strPIDList = gson.toJson(PIDList);
                                            String strpidList = gson.toJson(pidList);
                                            System.out.println("The Pid List Is........!!!!! :" + strPIDList);
                                            System.out.println("The Pid List Is........!!!!! :" + strpidList);
                                            // This progress dialog is dismissed before
                                            // updateServerFlags shows its own.
                                            EPCustomProgressDialog.dismissProgressBar();
                                            updateServerFlags(strpidList, pidList);
                                        } else {
                                            // With no new keys there is nothing to report, so
                                            // neither the server flags nor the ClearData
                                            // preference change.
                                            EPCustomProgressDialog.dismissProgressBar();
                                        }

                                    } else {
                                        EPCustomProgressDialog.dismissProgressBar();
                                        String message = response.getString("Message");
                                        Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
                                    }
                                } else {
                                    // A false Status shows a general error, and nothing is saved.
                                    Toast.makeText(MainActivity.this, "Something Went Wrong..", Toast.LENGTH_SHORT).show();
                                    EPCustomProgressDialog.dismissProgressBar();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                EPCustomProgressDialog.dismissProgressBar();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            requestQueue.stop();
                            Toast.makeText(MainActivity.this, "Please check your Internet Connection", Toast.LENGTH_SHORT).show();
                            EPCustomProgressDialog.dismissProgressBar();
                        }
                    });
            requestQueue.add(jsonObjectRequest);
        } else {
            // Without a connection no request is made.
            Toast.makeText(this, "No Internet Connection...!!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Converts a timestamp with a two-digit year and a 12-hour clock with AM/PM marker into one
     * with a four-digit year, a 24-hour clock and seconds 00. For example, an input of 4:07 PM
     * becomes 16:07:00. Returns null when parsing fails, and the caller passes that null on as
     * inDate. Both formats use English, whose AM/PM text the server sends, whatever the device
     * language.
     */
    public String parseDateToyyyyMMdd(String time) {
        String inputPattern = "dd-MM-yy h:mm a";
        String outputPattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern, Locale.ENGLISH);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern, Locale.ENGLISH);

        Date date;
        String str = null;

        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
           System.out.println(e.getMessage());
        }
        return str;
    }

    /**
     * Posts the same body as the purchase fetch to the issue list endpoint and copies issues and
     * their issued keys into IssueMaster and Keyoutmaster, skipping issueNo and keyNo values
     * already stored. In this class it is called only from updateServerFlags while ClearData is
     * true, so from there IsDataClear is always sent as true. It reuses the ClearData value read
     * by fetchServerTables instead of reading the preference again.
     */
    public void fetchServerTablesIssueKeyout() {

        if (CheckInternetConnection()) {
            // Both lists are emptied so this reply's issues and keys are not mixed with an earlier
            // call's.
            fetchDataIssue.clear();
            KeyOut.clear();

            String AppVersion = getString(R.string.app_version1);
            EPCustomProgressDialog.showProgressBar(MainActivity.this, "Loading", true);
            JSONObject jo = null;
            try {

                jo = new JSONObject();
                jo.put("DlrCode", Dlrcode1);
                jo.put("DataYear", selectedyear);
                jo.put("DataMonth", selectedmonth);
                jo.put("AppVersion", AppVersion);
                jo.put("IsDataClear", ClearData);
            }
            catch (JSONException e) {
                e.printStackTrace();
            }
            RequestQueue requestQueue = Volley.newRequestQueue(MainActivity.this);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    "https://portal.example/api/android/v.1.6.2/issue/getlistdlrwise",
                    jo,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            requestQueue.stop();
                            try {
                                JSONObject jsonObject;
                                Boolean status = response.getBoolean("Status");
                                if (status) {
                                    String d = response.getString("Data");
                                    jsonObject = new JSONObject(d);
                                    String s = jsonObject.getString("IssueMaster");
                                    // An empty IssueMaster or a false Status ends quietly, with
                                    // only the progress dialog closed.
                                    if (!s.equalsIgnoreCase("[]")) {
                                        JSONArray jsonArray = new JSONArray(s);
                                        Gson gson = new Gson();
                                        Type listType = new TypeToken<List<IssueMaster>>() {
                                        }.getType();
                                        fetchDataIssue1 = gson.fromJson(jsonArray.toString(), listType);

                                        for (IssueMaster fetchKey : fetchDataIssue1) {
                                            fetchDataIssue.add(fetchKey);
                                        }
                                        System.out.println("IssueListSize..............!!!!!!! :" + fetchDataIssue1.size());

                                        // Every issue's KeyOut entries are gathered, even for an
                                        // issue already in IssueMaster, so its keys missing from
                                        // Keyoutmaster are still added below.
                                        for (int j = 0; j < fetchDataIssue.size(); j++) {
                                            KeyOut1 = fetchDataIssue.get(j).getKeyOut();
                                            for (KeyOut ko : KeyOut1) {
                                                KeyOut.add(ko);
                                            }
                                            String IsBillDone = fetchDataIssue.get(j).getIsBillDone();
                                            Boolean isPresentIssueNo = isPresentIssueNo(fetchDataIssue.get(j).getIssueNo());
                                            if (!isPresentIssueNo) {
                                                // IsBillDone "Y", in any letter case, stores
                                                // syncStatusBill 0; any other value stores 1. syncStatus
                                                // is always 0 here. An issue is saved only when its
                                                // issueNo is not already in IssueMaster.
                                                if (IsBillDone.equalsIgnoreCase("Y")) {
                                                    SaveInfoToLocalDatabaseIssueMaster(fetchDataIssue.get(j).getMobile(), fetchDataIssue.get(j).getFirmname(), fetchDataIssue.get(j).getEmail(), fetchDataIssue.get(j).getCity(), fetchDataIssue.get(j).getComment(), fetchDataIssue.get(j).getContactPerson(), fetchDataIssue.get(j).getDate(), fetchDataIssue.get(j).getIsBillDone(), fetchDataIssue.get(j).getInvoiceNumber(), fetchDataIssue.get(j).getInvoiceDate(), fetchDataIssue.get(j).getInvoiceAmount(), fetchDataIssue.get(j).getIssueNo(), fetchDataIssue.get(j).getDlrCode(), 0, fetchDataIssue.get(j).getQty(), fetchDataIssue.get(j).getEdition(), fetchDataIssue.get(j).getInDate(), 0, fetchDataIssue.get(j).getSentMode(), fetchDataIssue.get(j).getSentModeDate(), fetchDataIssue.get(j).getReSentMode(), fetchDataIssue.get(j).getReSentModeDate(), fetchDataIssue.get(j).getToDlrCode());

                                                } else {
                                                    SaveInfoToLocalDatabaseIssueMaster(fetchDataIssue.get(j).getMobile(), fetchDataIssue.get(j).getFirmname(), fetchDataIssue.get(j).getEmail(), fetchDataIssue.get(j).getCity(), fetchDataIssue.get(j).getComment(), fetchDataIssue.get(j).getContactPerson(), fetchDataIssue.get(j).getDate(), fetchDataIssue.get(j).getIsBillDone(), fetchDataIssue.get(j).getInvoiceNumber(), fetchDataIssue.get(j).getInvoiceDate(), fetchDataIssue.get(j).getInvoiceAmount(), fetchDataIssue.get(j).getIssueNo(), fetchDataIssue.get(j).getDlrCode(), 0, fetchDataIssue.get(j).getQty(), fetchDataIssue.get(j).getEdition(), fetchDataIssue.get(j).getInDate(), 1, fetchDataIssue.get(j).getSentMode(), fetchDataIssue.get(j).getSentModeDate(), fetchDataIssue.get(j).getReSentMode(), fetchDataIssue.get(j).getReSentModeDate(), fetchDataIssue.get(j).getToDlrCode());
                                                }
                                            }
                                        }
                                        // Each gathered key that is not yet in Keyoutmaster is
                                        // saved with status 0.
                                        if (!KeyOut.isEmpty()) {
                                            for (int k = 0; k < KeyOut.size(); k++) {
                                                Boolean isPresentKeyoutmaster = isPresentKeyoutmasterKeyNo(KeyOut.get(k).getKeyNo());
                                                if (!isPresentKeyoutmaster) {
                                                    SaveInfoToLocalDatabaseKeyoutmaster(KeyOut.get(k).getKeyNo(), KeyOut.get(k).getIssueNo(), KeyOut.get(k).getInDate(), KeyOut.get(k).getDlrCode(), 0);
                                                }
                                            }
                                            EPCustomProgressDialog.dismissProgressBar();
                                        } else {
                                            EPCustomProgressDialog.dismissProgressBar();
                                        }
                                    } else {
                                        EPCustomProgressDialog.dismissProgressBar();
                                        response.getString("Message");
                                    }
                                } else {
                                    EPCustomProgressDialog.dismissProgressBar();
                                }
                            }
                            catch (JSONException e) {
                                e.printStackTrace();
                                EPCustomProgressDialog.dismissProgressBar();
                            }
                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            // On error nothing is saved; the purchase fetch has already finished,
                            // so its saved keys stay.
                            requestQueue.stop();
                            Toast.makeText(MainActivity.this, "Please check your Internet Connection..", Toast.LENGTH_SHORT).show();
                            EPCustomProgressDialog.dismissProgressBar();
                        }
                    });
            requestQueue.add(jsonObjectRequest);

        } else {
            Toast.makeText(this, "No Internet Connection...!!!", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Sends the fetched purchase ids, under PurchaseMaster, to the flag endpoint. On success it
     * starts the issue fetch when ClearData is true, marks every local key of each listed purchase
     * as fetched, writes false to this period's ClearData preference and redraws the list. The
     * fetch timestamp is taken when the request is built, not when the reply arrives.
     */
    public void updateServerFlags(final String pidList, final List<PID> pidListtemp) {
        // Kept in a field so the reply callback reads the list passed in this call.
        pidListTemp = pidListtemp;
        EPCustomProgressDialog.showProgressBar(MainActivity.this, "Updating Server Flag", true);

        JSONObject jo = new JSONObject();
        JSONArray pid = null;
        try {
            // The JSON text is parsed back into an array so the body nests a real array rather
            // than a quoted string.
            pid = new JSONArray(pidList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        try {
            jo.put("PurchaseMaster", pid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // One database handle is taken now and used for every update made in the reply.
        final SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Same day-month-two-digit-year, 12-hour shape as the incoming inDate values, formatted in
        // English whatever the device language.
        DateFormat dateFormat = new SimpleDateFormat("dd-MM-yy hh:mm aa", Locale.ENGLISH);
        Date date = new Date();
        final String myDate = dateFormat.format(date);
        RequestQueue requestQueue = Volley.newRequestQueue(MainActivity.this);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                Request.Method.POST,
                "https://portal.example/api/android/v.1.6.2/purchase/updatepurchaseisfetchedflag",
                jo,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        requestQueue.stop();
                        try {
                            Boolean status = response.getBoolean("Status");
                            if (status) {
                                EPCustomProgressDialog.dismissProgressBar();
                                // The issue fetch is asynchronous and its reply comes later on the
                                // main thread, so the local key updates below finish before it is
                                // processed.
                                if (ClearData) {
                                    fetchServerTablesIssueKeyout();
                                }
                                for (int k = 0; k < pidListTemp.size(); k++) {
                                    // Each listed purchase id marks all its KeyMaster rows with
                                    // isKeyFetched Y.
                                    UpdataLocalDatabaseKeyMaster("Y", myDate, pidListTemp.get(k).getpId(), ClearData, db);
                                }
                                // Marks this period as fetched, so later fetches for the same year
                                // and month send IsDataClear false and skip the issue fetch.
                                SharedPref.write("ClearData" + selectedyear + selectedmonth, false);

                                Toast.makeText(MainActivity.this, "Data Fetched Successfully..!!!", Toast.LENGTH_SHORT).show();
                                // Redraws the list with the current filters so the newly saved
                                // keys appear.
                                ReadFromLocalDatabaseKeyMaster("N", Dlrcode1, cat, flag);

                            } else {
                                Toast.makeText(MainActivity.this, "Something Went Wrong..", Toast.LENGTH_SHORT).show();
                                EPCustomProgressDialog.dismissProgressBar();
                            }
                        }
                        catch (JSONException e) {
                            e.printStackTrace();
                            EPCustomProgressDialog.dismissProgressBar();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        requestQueue.stop();
                        Toast.makeText(MainActivity.this, "Please check your Internet Connection", Toast.LENGTH_SHORT).show();
                        EPCustomProgressDialog.dismissProgressBar();
                    }

                });
        requestQueue.add(jsonObjectRequest);

    }

    /**
     * Sets isKeyFetched on every KeyMaster row with the given pId. The fetch date is written only
     * when ClearData is false, so on a period's first fetch keyFetchedDate keeps the value saved
     * from the server. The ClearData parameter hides the field of the same name.
     */
    public void UpdataLocalDatabaseKeyMaster(String status, String date, String pid, Boolean ClearData, SQLiteDatabase db) {
        ContentValues values;
        if (ClearData) {
            values = new ContentValues();
            values.put("isKeyFetched", status);
        } else {
            values = new ContentValues();
            values.put("isKeyFetched", status);
            values.put("keyFetchedDate", date);
        }
        String where = "pId=?";
        String[] whereArgs = new String[]{pid};
        db.update("KeyMaster", values, where, whereArgs);
    }


    /**
     * True when PurchaseMaster holds a row with this pId; the int is placed into the SQL text
     * directly.
     */
    public Boolean isPresentPurchasePid(int pId) {
        String Query = "select * from PurchaseMaster WHERE pId = " + pId;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(Query, null);
        Boolean trueOrNot;

        if (cursor.getCount() > 0) {
            trueOrNot = true;
        } else {
            trueOrNot = false;
        }
        cursor.close();
        return trueOrNot;
    }

    /**
     * True when KeyMaster already holds this keyNo; it guards inserts so each key is stored once.
     * String.valueOf turns a null keyNo into the text null, so the bound argument is never null.
     */
    public Boolean isPresentKeyMasterKeyNo(String keyNo) {
        String Query = "select * from KeyMaster WHERE keyNo = ?";
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(Query, new String[]{String.valueOf(keyNo)});
        Boolean trueOrNot;

        if (cursor.getCount() > 0) {
            trueOrNot = true;
        } else {
            trueOrNot = false;
        }
        cursor.close();
        return trueOrNot;
    }

    /**
     * True when IssueMaster already holds this issue number; the number is bound as an argument.
     */
    public Boolean isPresentIssueNo(String IssueNo) {
        String Query = "select * from IssueMaster WHERE issueNo = ?";
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(Query, new String[]{String.valueOf(IssueNo)});
        Boolean trueOrNot;

        if (cursor.getCount() > 0) {
            trueOrNot = true;
        } else {
            trueOrNot = false;
        }
        cursor.close();
        return trueOrNot;
    }

    /**
     * True when Keyoutmaster already holds this keyNo; every issued-key insert is guarded by it.
     */
    public Boolean isPresentKeyoutmasterKeyNo(String keyNo) {
        String Query = "select * from Keyoutmaster WHERE keyNo = ?";
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        Cursor cursor = db.rawQuery(Query, new String[]{String.valueOf(keyNo)});
        Boolean trueOrNot;

        if (cursor.getCount() > 0) {
            trueOrNot = true;
        } else {
            trueOrNot = false;
        }
        cursor.close();
        return trueOrNot;
    }

    /**
     * True only when an active network exists and reports itself connected; getActiveNetworkInfo
     * returns null when there is none. A true result does not mean a request will succeed.
     */
    public boolean CheckInternetConnection() {
        ConnectivityManager con_manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = con_manager.getActiveNetworkInfo();
        return (activeNetworkInfo != null
                && activeNetworkInfo.isConnected());
    }

    /**
     * Gets a writable handle and hands the row to DBHelper; pId must be numeric text for parseInt.
     */
    private void SaveInfoToLocalDatabasePurchaseMaster(String pId, String orderno, int qty, String inDate, String dlrcode, String amount) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        dbHelper.SaveToLocalDatabasePurchaseMaster(Integer.parseInt(pId), orderno, qty, inDate, dlrcode, amount, db);
    }

    /**
     * Gets a writable handle and passes the key row to DBHelper; InDate is already in yyyy-MM-dd
     * HH:mm:ss form or null.
     */
    private void SaveInfoToLocalDatabaseKeyMaster(String KeyNo, String Dlrcode, String isKeyIssued, String keyIssuedTo, String issuedDate, String isKeyFetched, String keyFetchedDate, int pId, String Edition, String InDate) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        dbHelper.SaveToLocalDatabaseKeyMaster(KeyNo, Dlrcode, isKeyIssued, keyIssuedTo, issuedDate, isKeyFetched, keyFetchedDate, pId, Edition, InDate, db);
    }

    /**
     * Passes every value straight through in the same order; syncStatus and syncStatusBill are the
     * numbers chosen in fetchServerTablesIssueKeyout.
     */
    private void SaveInfoToLocalDatabaseIssueMaster(String mobile, String firmname, String email, String city, String comment, String contactPerson, String date, String isBillDone, String invoiceNumber, String invoiceDate, String invoiceAmount, String IssueNo, String dlrcode, int syncStatus, int qty, String edition, String indate, int syncStatusBill, int sentMode, String sentModeDate, int reSentMode, String reSentModeDate, String toDlrCode) {

        SQLiteDatabase db = dbHelper.getWritableDatabase();
        dbHelper.SaveToLocalDatabaseIssueMaster(mobile, firmname, email, city, comment, contactPerson, date, isBillDone, invoiceNumber, invoiceDate, invoiceAmount, IssueNo, dlrcode, syncStatus, qty, edition, indate, syncStatusBill, sentMode, sentModeDate, reSentMode, reSentModeDate, toDlrCode, db);

    }

    /**
     * Gets a writable handle and passes the issued-key row to DBHelper with the given status.
     */
    private void SaveInfoToLocalDatabaseKeyoutmaster(String KeyNo, String IssueNo, String InDate, String Dlrcode, int status) {
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        dbHelper.SaveToLocalDatabaseKeyoutmaster(KeyNo, IssueNo, InDate, Dlrcode, status, db);
    }

    /**
     * The back key first closes an open drawer; otherwise it asks before finishing, and No keeps
     * the screen.
     */
    @Override
    public void onBackPressed() {
        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        if (drawer.isDrawerOpen(GravityCompat.START)) {
            drawer.closeDrawer(GravityCompat.START);
        } else {
            AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity.this);
            builder.setCancelable(false);
            builder.setMessage("Are you sure want to Exit App?");
            builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    finish();
                }
            });

            builder.setNegativeButton("No", new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.cancel();
                }
            });
            AlertDialog alertDialog = builder.create();
            alertDialog.show();
        }
    }

    /**
     * Registers netWorkMonitor for connectivity broadcasts once. After a restart both onRestart
     * and onResume call this method, and the flag stops the second call from registering again.
     */
    @SuppressWarnings("deprecation")
    public void registerReceivers() {
        if (receiversRegistered == false) {
            IntentFilter intentFilter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            MainActivity.this.registerReceiver(netWorkMonitor, intentFilter);
            receiversRegistered = true;
        }
    }


    /**
     * Unregisters only when onStop has not already done so and reset the flag.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (receiversRegistered) {
            unregisterReceiver(netWorkMonitor);
        }
    }


    /**
     * Registers before the superclass call; onResume's later call is then skipped by the flag.
     */
    @Override
    protected void onRestart() {
        registerReceivers();
        super.onRestart();
    }


    /**
     * Unregisters netWorkMonitor while the screen is hidden and clears the flag so the next
     * onRestart or onResume registers it again. Any exception from unregistering is ignored. The
     * null check is on broadcastReceiver, which onCreate always sets.
     */
    @Override
    protected void onStop() {
        super.onStop();

        if (receiversRegistered) {
            try {
                if (broadcastReceiver != null)
                    this.unregisterReceiver(netWorkMonitor);
            } catch (Exception e) {
            }
            receiversRegistered = false;
        }
    }

    /**
     * Every destination other than Home and logout starts its activity with the slide animation
     * and finishes this one, so coming back needs a fresh start of MainActivity. Static fields on
     * PendingInvoiceActivity, FeedbackActivity and NPSocialActivity are set before their start.
     * For every item the drawer is closed and true returned, which shows the item as selected.
     */
    @Override
    public boolean onNavigationItemSelected(MenuItem item) {
        // Handle navigation view item clicks here.
        int id = item.getItemId();

        // Home starts nothing. The drawer is still closed below.
        if (id == R.id.Home) {
            // Already on the home screen
        } else if (id == R.id.BuyOnline) {
            Intent intent = new Intent(this, GetOrderDetailsActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            finish();
        } else if (id == R.id.AddManualStock) {
            Intent intent = new Intent(this, AddManualStockActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            finish();
        } else if (id == R.id.KeyTransferLog) {
            Intent intent = new Intent(this, KeyTransferLogActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            finish();
        } else if (id == R.id.Stock) {
            Intent intent = new Intent(this, CountActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            finish();
        } else if (id == R.id.PendingInvoice) {
            // Set before startActivity so the static value is in place when the new screen starts.
            PendingInvoiceActivity.flag = true;
            Intent intent = new Intent(this, PendingInvoiceActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            finish();
        } else if (id == R.id.DealerInfo) {
            Intent intent = new Intent(this, DealerInfoActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            finish();

        } else if (id == R.id.SoldStock) {
            Intent intent = new Intent(this, IssuedKeyActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            finish();
        } else if (id == R.id.MyOrder) {
            Intent intent = new Intent(this, MyOrderActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            finish();
        } else if (id == R.id.Feedback) {
            FeedbackActivity.isLogin = true;
            Intent intent = new Intent(this, FeedbackActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            finish();
        } else if (id == R.id.ChangePassword) {
            Intent intent = new Intent(this, ChangePasswordActivity.class);
            startActivity(intent);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            finish();
        } else if (id == R.id.Twitter) {
            // The social and help entries share one web screen and differ only in the title and
            // address set here.
            NPSocialActivity.url = "https://twitter.com/examplevendor";
            NPSocialActivity.title = "Twitter";
            Intent webActivity = new Intent(this, NPSocialActivity.class);
            startActivity(webActivity);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            finish();
        } else if (id == R.id.Facebook) {
            NPSocialActivity.title = "Facebook";
            NPSocialActivity.url = "https://www.facebook.com/ExampleVendor/";
            Intent webActivity = new Intent(this, NPSocialActivity.class);
            startActivity(webActivity);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            finish();
        } else if (id == R.id.Blog) {
            NPSocialActivity.title = "Blog";
            NPSocialActivity.url = "http://blog.example";
            Intent webActivity = new Intent(this, NPSocialActivity.class);
            startActivity(webActivity);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            finish();
        } else if (id == R.id.FAQ) {
            NPSocialActivity.title = "FAQ";
            NPSocialActivity.url = "http://docs.example";
            Intent webActivity = new Intent(this, NPSocialActivity.class);
            startActivity(webActivity);
            overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
            finish();
        } else if (id == R.id.logout) {
            // A user logout that keeps the local tables and preferences.
            logout(false);
        }

        DrawerLayout drawer = findViewById(R.id.drawer_layout);
        drawer.closeDrawer(GravityCompat.START);
        return true;
    }

    /**
     * Posts the dealer code, app version, device details and the stored registration id to the
     * logout endpoint. On success it sets isLogin to false, opens LoginActivity1 and finishes; a
     * false Status only shows the server's message and leaves the session as it is. A network
     * error only shows a toast.
     */
    public void logout(final Boolean flagForceLogout) {
        if (CheckInternetConnection()) {
            EPCustomProgressDialog.showProgressBar(MainActivity.this, "Loading...Please wait..!!!", true);
            String AppVersion = getString(R.string.app_version1);
            JSONObject jo = null;
            try {
                jo = new JSONObject();
                jo.put("UserName", Dlrcode1);
                jo.put("AppVersion", AppVersion);
                jo.put("imei", imei);
                jo.put("DevBrand", Build.MANUFACTURER);
                jo.put("DevModel", Build.MODEL);
                // DevSdk is the release string plus the name of the Build.VERSION_CODES field
                // found at index SDK_INT.
                jo.put("DevSdk", Build.VERSION.RELEASE + " " + Build.VERSION_CODES.class.getFields()[Build.VERSION.SDK_INT].getName());
                jo.put("GcmRegId", FrBaseregId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            RequestQueue requestQueue = Volley.newRequestQueue(MainActivity.this);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    "https://portal.example/api/android/v.1.6.2/authentication/logout",
                    jo,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            requestQueue.stop();
                            try {
                                Boolean status = response.getBoolean("Status");
                                String message = response.getString("Message");
                                if (status) {
                                    EPCustomProgressDialog.dismissProgressBar();
                                    SharedPref.write("isLogin", false);
                                    Intent intent = new Intent(MainActivity.this, LoginActivity1.class);
                                    startActivity(intent);
                                    overridePendingTransition(R.anim.slide_in, R.anim.slide_out);
                                    finish();
                                    Toast.makeText(MainActivity.this, message, Toast.LENGTH_SHORT).show();
                                    // The lines after finish still run, because finish only asks
                                    // the activity to close.
                                    String dealerCode = Dlrcode1;
                                    // On a forced logout, clear the local tables and preferences
                                    if (flagForceLogout) {
                                        try {
                                            // deleteTable is called with the dealer code for each
                                            // of the five tables, then all SharedPref data is
                                            // cleared; a failure shows its message and stops the
                                            // remaining deletes.
                                            dbHelper.deleteTable("PurchaseMaster", dealerCode);
                                            dbHelper.deleteTable("KeyMaster", dealerCode);
                                            dbHelper.deleteTable("IssueMaster", dealerCode);
                                            dbHelper.deleteTable("Keyoutmaster", dealerCode);
                                            dbHelper.deleteTable("partymaster", dealerCode);
                                            SharedPref.ClearSharedPrefData();
                                        } catch (Exception e) {
                                            Toast.makeText(MainActivity.this, "Error :" + e.getMessage(), Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } else {
                                    EPCustomProgressDialog.dismissProgressBar();
                                    Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                EPCustomProgressDialog.dismissProgressBar();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            requestQueue.stop();
                            EPCustomProgressDialog.dismissProgressBar();
                            Toast.makeText(MainActivity.this, "Please check your internet connection in settings..", Toast.LENGTH_SHORT).show();
                        }
                    });
            requestQueue.add(jsonObjectRequest);
        } else {
            Toast.makeText(this, "No Internet Connection...!!!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Asks the server to check this session. Status true starts fetchServerTables; false shows the
     * message and calls logout(true), which wipes the local tables and preferences once that
     * logout succeeds. A network error only shows a toast, so no fetch happens.
     */
    public void forceLogout() {
        if (CheckInternetConnection()) {
            EPCustomProgressDialog.showProgressBar(MainActivity.this, "Loading...Please wait..!!!", true);
            String AppVersion = getString(R.string.app_version1);
            JSONObject jo = null;
            try {
                jo = new JSONObject();
                jo.put("UserName", Dlrcode1);
                jo.put("AppVersion", AppVersion);
                jo.put("imei", imei);
                jo.put("DevBrand", Build.MANUFACTURER);
                jo.put("DevModel", Build.MODEL);
                jo.put("DevSdk", Build.VERSION.RELEASE + " " + Build.VERSION_CODES.class.getFields()[Build.VERSION.SDK_INT].getName());
                jo.put("GcmRegId", FrBaseregId);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            RequestQueue requestQueue = Volley.newRequestQueue(MainActivity.this);
            JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(
                    Request.Method.POST,
                    "https://portal.example/api/android/v.1.6.2/authentication/forceSignOut",
                    jo,
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            requestQueue.stop();
                            try {

                                Boolean status = response.getBoolean("Status");
                                String message = response.getString("Message");
                                if (status) {

                                    EPCustomProgressDialog.dismissProgressBar();
                                    fetchServerTables(); //Data Fetching
                                } else {
                                    EPCustomProgressDialog.dismissProgressBar();
                                    Toast.makeText(MainActivity.this, message, Toast.LENGTH_LONG).show();
                                    //After showing response message perform logout as well
                                    logout(true);
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                EPCustomProgressDialog.dismissProgressBar();
                            }

                        }
                    },
                    new Response.ErrorListener() {
                        @Override
                        public void onErrorResponse(VolleyError error) {
                            requestQueue.stop();
                            EPCustomProgressDialog.dismissProgressBar();
                            Toast.makeText(MainActivity.this, "Please check your internet connection in settings..", Toast.LENGTH_SHORT).show();
                        }
                    });
            requestQueue.add(jsonObjectRequest);
        } else {
            Toast.makeText(this, "No Internet Connection...!!!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Maps the category position to an edition code. Position 0 is All with flag true, so no
     * edition filter applies; 1 to 12 give AV, TS, PTS, IS, TY, ZS, 1S, 3S, MS, MT, SG and 1M with
     * flag false. Any other position keeps the previous values, and the list is then reread.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // On selecting a spinner item
        Category = parent.getItemAtPosition(position).toString();
        if (position == 0) {
            cat = "All";
            flag = true;
        } else if (position == 1) {
            cat = "AV";
            flag = false;
        } else if (position == 2) {
            cat = "TS";
            flag = false;
        } else if (position == 3) {
            cat = "PTS";
            flag = false;
        } else if (position == 4) {
            cat = "IS";
            flag = false;
        } else if (position == 5) {
            cat = "TY";
            flag = false;
        } else if (position == 6) {
            cat = "ZS";
            flag = false;
        } else if (position == 7) {
            cat = "1S";
            flag = false;
        } else if (position == 8) {
            cat = "3S";
            flag = false;
        } else if (position == 9) {
            cat = "MS";
            flag = false;
        } else if (position == 10) {
            cat = "MT";
            flag = false;
        } else if (position == 11) {
            cat = "SG";
            flag = false;
        } else if (position == 12) {
            cat = "1M";
            flag = false;
        }
        ReadFromLocalDatabaseKeyMaster("N", Dlrcode1, cat, flag);

    }

    @Override
    public void onNothingSelected(AdapterView<?> arg0) {

    }

    /**
     * Registers netWorkMonitor and the local receiver for registrationComplete and
     * pushNotification, then clears shown notifications through NotificationUtils.
     * LocalBroadcastManager keeps both filters for the one receiver, and the single unregister in
     * onPause removes both.
     */
    @Override
    protected void onResume() {
        super.onResume();
        registerReceivers();
        // register GCM registration complete receiver
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("registrationComplete"));

        // register new push message receiver
        // by doing this, the activity will be notified each time a new message arrives
        LocalBroadcastManager.getInstance(this).registerReceiver(mRegistrationBroadcastReceiver,
                new IntentFilter("pushNotification"));

        NotificationUtils.clearNotifications(getApplicationContext());
    }

    /**
     * Broadcasts sent while the activity is paused are not delivered to it.
     */
    @Override
    protected void onPause() {
        // unregister reg complete broadcast
        LocalBroadcastManager.getInstance(this).unregisterReceiver(mRegistrationBroadcastReceiver);
        super.onPause();
    }
}
