/*
 * Lists a dealer's issue records from the local SQLite IssueMaster table for a chosen year and
 * month, lets the user record bill and invoice details, filter the list, and export invoices or
 * keys to CSV files. Every reload runs a query into a fresh IssueMaster list, wraps it in a new
 * PendingInvoiceAdapter set on the static recyclerView, and shows txtNodata when the list is
 * empty. Edits go to the local table first, then sync() posts the dealer's flagged rows with
 * Volley, writes back the status returned per issue number and reloads.
 */
package com.zenrarex.keybank.pending_invoice;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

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
import com.zenrarex.keybank.key_transfer_log.KeyTransferLogActivity;
import com.zenrarex.keybank.main.MainActivity;
import com.zenrarex.keybank.main.NetWorkMonitor;
import com.zenrarex.keybank.pojo.IssueMaster;
import com.zenrarex.keybank.pojo.KeyOut;
import com.zenrarex.keybank.pojo.SyncUpdate;
import com.zenrarex.keybank.sendkey.SendKeyActivity;
import com.zenrarex.keybank.util.CSVWriter;
import com.zenrarex.keybank.util.EPCustomProgressDialog;
import com.zenrarex.keybank.util.SharedPref;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Type;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements callBack and CallBackInvoiceUpdate so an issue row can open the bill dialog or the
 * invoice dialog for its issue number; both simply forward to dialog() and dialogUpdateInvoice().
 * Year, month and list state live in fields that spinner listeners, dialogs, the broadcast
 * receiver and Volley callbacks all read, so a reload uses whatever those fields hold at the
 * moment it runs.
 */
public class PendingInvoiceActivity extends AppCompatActivity implements callBack, CallBackInvoiceUpdate
{


    public TextView Edition;
    /**
     * Static, so dialogs and Volley callbacks that finish later still set their adapters on this
     * one view. Each reload replaces the adapter instead of changing the old adapter's list.
     */
    public static RecyclerView recyclerView;
    public TextView FirmName, IssueNo, InDate, InvoiceDate, InvoiceAmount, InvoiceNumber, Resend,Date,Quantity,IsBillDone;
    /**
     * Shared helper for every query here. getDataFromDatabaseIssueMaster closes the handle it is
     * given, so each step that needs the database again asks this helper for a handle first.
     */
    public static DBHelper dbHelper;
    /**
     * Chooses where home and back lead: true goes to MainActivity, false to SendKeyActivity. As a
     * boxed Boolean tested with if, it must hold a value before either runs, since unboxing null
     * throws.
     */
    public static Boolean flag;
    /**
     * The list currently shown; every reload assigns a new list here after clearing the old one.
     */
    public ArrayList<IssueMaster> arrayList = new ArrayList<>();
    Spinner spin_month, spin_year;
    RecyclerView.LayoutManager layoutManager;
    TextView txtDealerCode;
    ImageView txtNodata,imgFilter;
    /**
     * Current year as a number; it is the last entry of the year spinner.
     */
    int current;
    /**
     * Key-out rows for the issue row being read during the pending-rows query; reassigned for each
     * row, and each IssueMaster keeps the list it was given.
     */
    ArrayList<KeyOut> keyOutData = new ArrayList<>();
    /**
     * Rows collected for upload by the latest sync() call.
     */
    ArrayList<IssueMaster> IssueMasterData = new ArrayList<>();
    /**
     * Entries parsed from the latest sync reply. The field shares its name with its element type;
     * Java reads the name by context, so SyncUpdate in a type position still means the class.
     */
    List<SyncUpdate> SyncUpdate = new ArrayList<>();
    /**
     * Entries that the sync reply being handled applies to the local tables.
     */
    List<SyncUpdate> SyncUpdate1 = new ArrayList<>();
    ImageView imageSendKey;
    SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Connectivity receiver; set to null once it has been unregistered.
     */
    NetWorkMonitor netWorkMonitor;
    /**
     * Reloads the list for the current selectedyear and selectedmonth whenever the sync UI
     * broadcast arrives; registered in onStart.
     */
    BroadcastReceiver broadcastReceiver;
    /**
     * Main-screen filter values. selectedyear is a four-digit year string; selectedmonth is two
     * digits such as "03", or "" for every month of that year.
     */
    String selectedmonth, selectedyear;

    /**
     * Edition code chosen in the filter dialog; "" when the "Edition" placeholder is picked, which
     * makes the edition LIKE match any non-null value.
     */
    String cat = "";
    /**
     * Minimum quantity from the filter dialog, as text; "" turns the quantity condition off.
     */
    String spinqtyvalue = "";
    /**
     * Adapter last set on recyclerView; onResume asks it to redraw.
     */
    PendingInvoiceAdapter adapter1;
    /**
     * Dlrcode1 is the logged-in dealer code read from preferences. The two dialog fields hold the
     * filter dialog's own year and month, kept apart from the main screen's, with "" meaning no
     * month condition.
     */
    String Dlrcode1,selectedmonthdialog = "",selectedyeardialog = "";
    /**
     * Date used to seed the pickers; refilled with today's date on each tap of a date field, so
     * every picker opens on the current day.
     */
    private int mYear, mMonth, mDay;

    /**
     * Builds the screen, loads the current year and month from the local table, wires the
     * spinners, the filter image and the send-key image, and starts a sync when a network is
     * connected.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pending_invoice_layout);

        Toolbar toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        // Shows the up arrow; its tap reaches onOptionsItemSelected as android.R.id.home.
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Invoice List");

        imageSendKey = toolbar.findViewById(R.id.imageSendKey);
        imageSendKey.setVisibility(View.VISIBLE);

        // SharedPref must be initialised with a context before read() is called on it.
        SharedPref.init(this);
        // The stored dealer code, or "" when none is stored; every IssueMaster query here filters
        // on it.
        Dlrcode1 = SharedPref.read("dlrcode", "");



        recyclerView = findViewById(R.id.RView);
        recyclerView.setNestedScrollingEnabled(false);
        layoutManager = new LinearLayoutManager(PendingInvoiceActivity.this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        Edition = findViewById(R.id.Edition);
        txtDealerCode = findViewById(R.id.txtDealerCode);


        Quantity=findViewById(R.id.Quantity);
        IsBillDone=findViewById(R.id.IsBillDone);

        FirmName = findViewById(R.id.FirmName);
        IssueNo = findViewById(R.id.IssueNo);
        InDate = findViewById(R.id.InDate);
        txtNodata = findViewById(R.id.txtNodata1);
        InvoiceDate = findViewById(R.id.InvoiceDate);
        InvoiceAmount = findViewById(R.id.InvoiceAmount);
        InvoiceNumber = findViewById(R.id.InvoiceNumber);
        Resend = findViewById(R.id.Resend);

        Date=findViewById(R.id.Date);
        spin_year = findViewById(R.id.spin_year);
        spin_month = findViewById(R.id.spin_month);
        imgFilter=findViewById(R.id.imgFilter);

        txtDealerCode.setText("Dealer Code : " + Dlrcode1);

        // Both formats use Locale.ENGLISH so the digits are ASCII and compare equal to the two-
        // and four-digit strings that SQLite's strftime returns.
        SimpleDateFormat dateFormatYear = new SimpleDateFormat("yyyy", Locale.ENGLISH);
        SimpleDateFormat dateFormatMonth = new SimpleDateFormat("MM", Locale.ENGLISH);
        String yearDateTime = dateFormatYear.format(new Date());
        String monthDateTime = dateFormatMonth.format(new Date());
        // The list first opens on the current year and month, e.g. month "03" when the device
        // clock is in March.
        selectedyear = yearDateTime;
        selectedmonth = monthDateTime;
        // The four-digit year string parses to the last year the loop below adds.
        current = Integer.parseInt(yearDateTime);
        ArrayList<String> year = new ArrayList<String>();

        // Adds one entry per year from the fixed first year up to and including the current one.
        for (int i = 2017; i <= current; i++)
        {
            year.add("" + i);
        }
        ArrayAdapter<String> adp1 = new ArrayAdapter<String>(PendingInvoiceActivity.this,
                android.R.layout.simple_spinner_item, year);
        adp1.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spin_year.setAdapter(adp1);
        // Preselects the current year; getIndexByString returns 0 when no entry matches.
        spin_year.setSelection(getIndexByString(spin_year, yearDateTime));

        ArrayList<String> monthlist = new ArrayList<String>();

        // The placeholder at position 0 makes every later position equal its month number:
        // position 3 holds "03".
        monthlist.add("Month");
        monthlist.add("01");
        monthlist.add("02");
        monthlist.add("03");
        monthlist.add("04");
        monthlist.add("05");
        monthlist.add("06");
        monthlist.add("07");
        monthlist.add("08");
        monthlist.add("09");
        monthlist.add("10");
        monthlist.add("11");
        monthlist.add("12");

        ArrayAdapter<String> adp2 = new ArrayAdapter<String>(PendingInvoiceActivity.this,
                android.R.layout.simple_spinner_item, monthlist);
        adp2.setDropDownViewResource(android.R.layout.simple_list_item_1);
        // No selection is set, so the month spinner shows the "Month" placeholder while the first
        // load below still uses the current month.
        spin_month.setAdapter(adp2);


        // The helper returned here is kept in the static field for all later queries.
        dbHelper = DBHelper.getInstance(this);
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
        // First load with the current month. The spinner listeners set below may reload with other
        // values once the spinners report their selection.
        arrayList = getDataFromDatabaseIssueMaster("IssueMaster", Dlrcode1, selectedyear, selectedmonth, txtNodata, sqLiteDatabase);

          // The adapter is given txtNodata and the year and month it was built for, alongside the
          // list.
          adapter1 = new PendingInvoiceAdapter(arrayList, PendingInvoiceActivity.this,txtNodata,selectedyear,selectedmonth);
        recyclerView.setAdapter(adapter1);

        broadcastReceiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                // A new handle is taken on every broadcast because the load below closes the one
                // it uses.
                SQLiteDatabase dt = dbHelper.getReadableDatabase();
                arrayList = getDataFromDatabaseIssueMaster("IssueMaster", Dlrcode1, selectedyear, selectedmonth, txtNodata, dt);
                // This reload builds the adapter with the receiver's context rather than the
                // activity.
                adapter1 = new PendingInvoiceAdapter(arrayList, context,txtNodata,selectedyear,selectedmonth);
                recyclerView.setAdapter(adapter1);
            }
        };

        // Registered only here; onPause unregisters it and clears the field, so later pauses skip
        // it.
        netWorkMonitor = new NetWorkMonitor();
        IntentFilter intentFilter = new IntentFilter("android.net.conn.CONNECTIVITY_CHANGE");
        registerReceiver(netWorkMonitor, intentFilter);


        // Reloads with the chosen year and whatever month selectedmonth already holds.
        spin_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
            {
                selectedyear = parent.getSelectedItem().toString();
                SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
                arrayList = getDataFromDatabaseIssueMaster("IssueMaster", Dlrcode1, selectedyear, selectedmonth, txtNodata, sqLiteDatabase);
                adapter1 = new PendingInvoiceAdapter(arrayList, PendingInvoiceActivity.this,txtNodata,selectedyear,selectedmonth);
                recyclerView.setAdapter(adapter1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spin_month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Position 0 is the "Month" placeholder and stores "", which the query treats as
                // every month of the chosen year.
                if(position>0)
                {
                    selectedmonth = parent.getSelectedItem().toString();
                }
                else
                {
                    selectedmonth = "";
                }
                SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
                arrayList = getDataFromDatabaseIssueMaster("IssueMaster", Dlrcode1, selectedyear, selectedmonth, txtNodata, sqLiteDatabase);
                adapter1 = new PendingInvoiceAdapter(arrayList, PendingInvoiceActivity.this,txtNodata,selectedyear,selectedmonth);
                recyclerView.setAdapter(adapter1);
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Opens the filter dialog seeded with the main screen's year and month; the dialog then
        // keeps its own copies in separate fields.
        imgFilter.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View v) {
                dialogFilter(PendingInvoiceActivity.this,txtNodata,selectedyear,selectedmonth);
            }
        });


        // Pushes pending local changes when a network is available. Offline, nothing is sent until
        // a later sync call. The month spinner starts on its "Month" placeholder, so the reload
        // after this sync lists all months.
        if(CheckInternetConnection()) {
            sync(PendingInvoiceActivity.this, Dlrcode1, txtNodata, selectedyear, "");
        }

        // Closes the helper after the startup queries; listeners, dialogs and sync callbacks ask
        // it again for a handle before they query.
        dbHelper.close();

        imageSendKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // With zero pending transfers the user goes straight to sending keys; otherwise a
                // dialog offers the transfer log first. Both the direct path and Yes finish this
                // activity.
                if(isPendingKeyTransfer()==0)
                {
                    Intent intent = new Intent(PendingInvoiceActivity.this,SendKeyActivity.class);
                    startActivity(intent);
                    finish();
                }else{
                    //custom alert dialog
                    AlertDialog.Builder alertDialog = new AlertDialog.Builder(PendingInvoiceActivity.this);

                    // Not cancelable, so only Yes or No closes the dialog.
                    alertDialog.setCancelable(false);
                    // Setting Dialog Message
                    alertDialog.setMessage(getString(R.string.transfer_pending_msg));

                    // On pressing Yes button
                    alertDialog.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            Intent intent = new Intent(PendingInvoiceActivity.this,KeyTransferLogActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });

                    // On pressing No button
                    alertDialog.setNegativeButton("No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.cancel();
                                }
                            });

                    // Showing Alert Message
                    alertDialog.create().show();
                }

            }
        });


    }
 /**
  * Counts KEYTRANSFER rows whose ID is 0. COUNT(*) with no GROUP BY always yields exactly one row,
  * so the cursor holds one row and pending_count is that count, e.g. 2 for two such rows, and 0
  * only when none exist.
  */
 public int isPendingKeyTransfer(){
     int pending_count = 0;
     String qry = "SELECT COUNT(*) AS CNT FROM (SELECT ID FROM KEYTRANSFER WHERE ID = 0) AS RESULT";
     Cursor idcursor;

     // The handle comes from the static helper and stays open; only the cursor is closed below.
     idcursor = dbHelper.getReadableDatabase().rawQuery(qry, null);
     int Keycount = idcursor.getCount();

     if (Keycount > 0) {
         idcursor.moveToFirst();
         pending_count = idcursor.getInt(idcursor.getColumnIndex("CNT"));
     }
     if (idcursor != null && (!idcursor.isClosed())) {
         idcursor.close();
     }
     return pending_count;
 }



    /**
     * Returns the first position whose text equals strToSelect ignoring case, or 0 when nothing
     * matches, which is the placeholder on the month, edition and quantity spinners. For example
     * "03" on the month spinner gives 3, and "" gives 0.
     */
    private int getIndexByString(Spinner spinner, String strToSelect)
    {

        int index = 0;

        for (int i = 0; i < spinner.getCount(); i++)
        {
            if (spinner.getItemAtPosition(i).toString().equalsIgnoreCase(strToSelect))
            {
                index = i;
                break;
            }
        }
        return index;
    }

    /**
     * Loads the dealer's rows for one year and, unless month is "", one month, newest inDate
     * first. The month is bound twice, once for the equality and once for the empty test: ""
     * passes every month, "03" keeps only March rows. tableName is joined into the SQL text, so it
     * must name a real table. Shows txtNodata for an empty result and closes db before returning,
     * so callers must not reuse that handle.
     */
    public ArrayList<IssueMaster> getDataFromDatabaseIssueMaster(String tableName, String SQLID, String year, String month, ImageView txtNodata, SQLiteDatabase db)
    {
        String query = "SELECT *FROM " + tableName + " WHERE dlrCode = ? and strftime('%Y',inDate) = ? and (strftime('%m',inDate) = ? OR ? = '') order by indate desc";

        ArrayList<IssueMaster> dataModels = new ArrayList<>();
        Cursor cursor = db.rawQuery(query, new String[]{SQLID, year, month, month});
        // moveToFirst is false for an empty result, so the loop runs only when rows exist.
        if (cursor.moveToFirst())
        {
            do
            {
                IssueMaster issueMaster = new IssueMaster();
                // getColumnIndex returns -1 for an absent column and the getter then throws, so
                // each name read here must exist in the table.
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String mobile = cursor.getString(cursor.getColumnIndex("mobile"));
                String firmname = cursor.getString(cursor.getColumnIndex("firmname"));
                String Email = cursor.getString(cursor.getColumnIndex("email"));
                String City = cursor.getString(cursor.getColumnIndex("city"));
                String Comment = cursor.getString(cursor.getColumnIndex("comment"));
                String contactPerson = cursor.getString(cursor.getColumnIndex("contactPerson"));
                String inDate = cursor.getString(cursor.getColumnIndex("indate"));
                String IsBillDone = cursor.getString(cursor.getColumnIndex("isBillDone"));
                String InvoiceNumber = cursor.getString(cursor.getColumnIndex("invoiceNumber"));
                String InvoiceDate = cursor.getString(cursor.getColumnIndex("invoiceDate"));
                String InvoiceAmount = cursor.getString(cursor.getColumnIndex("invoiceAmount"));
                String IssueNo = cursor.getString(cursor.getColumnIndex("issueNo"));
                String dlrCode = cursor.getString(cursor.getColumnIndex("dlrCode"));
                int Sync_Status = cursor.getInt(cursor.getColumnIndex("Sync_Status"));
                int Sync_Status_Bill = cursor.getInt(cursor.getColumnIndex("Sync_Status_Bill"));
                int qty = cursor.getInt(cursor.getColumnIndex("qty"));
                String edition = cursor.getString(cursor.getColumnIndex("edition"));
                String Date = cursor.getString(cursor.getColumnIndex("Date"));
                int SentMode = cursor.getInt(cursor.getColumnIndex("SentMode"));
                String SentModeDate = cursor.getString(cursor.getColumnIndex("SentModeDate"));
                int ReSentMode = cursor.getInt(cursor.getColumnIndex("ReSentMode"));
                String ReSentModeDate = cursor.getString(cursor.getColumnIndex("ReSentModeDate"));
                String ToDlrCode = cursor.getString(cursor.getColumnIndex("ToDlrCode"));

                issueMaster.setId(id);
                issueMaster.setMobile(mobile);
                issueMaster.setFirmname(firmname);
                issueMaster.setEmail(Email);
                issueMaster.setCity(City);
                issueMaster.setComment(Comment);
                issueMaster.setContactPerson(contactPerson);
                issueMaster.setInDate(inDate);
                issueMaster.setIsBillDone(IsBillDone);
                issueMaster.setInvoiceNumber(InvoiceNumber);
                issueMaster.setInvoiceDate(InvoiceDate);
                issueMaster.setInvoiceAmount(InvoiceAmount);
                issueMaster.setIssueNo(IssueNo);
                issueMaster.setDlrCode(dlrCode);
                issueMaster.setSync_Status(Sync_Status);
                issueMaster.setQty(qty);
                issueMaster.setEdition(edition);
                issueMaster.setDate(Date);
                issueMaster.setSync_Status_Bill(Sync_Status_Bill);
                issueMaster.setSentMode(SentMode);
                issueMaster.setSentModeDate(SentModeDate);
                issueMaster.setReSentMode(ReSentMode);
                issueMaster.setReSentModeDate(ReSentModeDate);
                issueMaster.setToDlrCode(ToDlrCode);

                dataModels.add(issueMaster);
            } while (cursor.moveToNext());
        }
        // The cursor is closed before the database itself is closed below.
        cursor.close();

        // Toggles the image the caller passed in, which every caller here supplies as the screen's
        // no-data image.
        if(dataModels.isEmpty()) {

            txtNodata.setVisibility(View.VISIBLE);
        }
        else
        {
            txtNodata.setVisibility(View.GONE);
        }

        db.close();
        return dataModels;
    }

    /**
     * True only when an active network exists and reports itself connected; getActiveNetworkInfo
     * returns null when there is no network.
     */
    public boolean CheckInternetConnection() {
        ConnectivityManager conMgr = (ConnectivityManager) this
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();

        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        }
        return false;

    }

    /**
     * Same test through a supplied context, for callers such as sync() that receive one.
     */
    public boolean CheckInternetConnection(Context context) {
        ConnectivityManager conMgr = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = conMgr.getActiveNetworkInfo();

        if (activeNetwork != null && activeNetwork.isConnected()) {
            return true;
        }
        return false;

    }

    /**
     * Opens the bill dialog for one issue. Submit with both fields filled writes the invoice
     * number, amount, current time and the Yes/No choice to the local row, reloads for the given
     * year and month, then calls sync(). Empty fields keep the dialog open with errors shown.
     */
    public void dialog(final Context context, final String issueNo, final String dlrcode1, final ImageView txtNodata, final String selectedyear, final String selectedmonth)
    {
        final Dialog dialog = new Dialog(context, R.style.cust_dialog);

        // Setting Dialog Title
        dialog.setTitle("Update Billing Details for " + issueNo);
        dialog.setContentView(R.layout.indialog_layout);
        // Outside touches leave it open, while the back key still closes it.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        final EditText edtInvoiceNumber = dialog.findViewById(R.id.edtInvoiceNumber);

        final EditText edtAmount = dialog.findViewById(R.id.edtAmount);

        final RadioGroup radioGroup = dialog.findViewById(R.id.radioGroup);
        Button btnSubmit = dialog.findViewById(R.id.btnSubmit);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                String InvoiceNumber = edtInvoiceNumber.getText().toString();
                String Amount = edtAmount.getText().toString();

                // isAllFieldsFill marks each empty field and returns false if either one is empty.
                if (isAllFieldsFill(edtInvoiceNumber, edtAmount)) {
                    SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();

                    // update local database
                    int selected_id = radioGroup.getCheckedRadioButtonId();
                    // Looks up the checked radio button inside the dialog by the id the group
                    // reports.
                    RadioButton rbFlat = dialog.findViewById(selected_id);
                    String radiovalue = rbFlat.getText().toString();

                    // A label of "No" in any letter case becomes "N"; any other label becomes "Y".
                    if (radiovalue.equalsIgnoreCase("No")) {
                        radiovalue = "N";
                    } else {
                        radiovalue = "Y";
                    }

                    // The invoice time is the moment of submit, in a form SQLite's date functions
                    // can read.
                    SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                    String InvoiceDateTime = dateformat.format(new Date());
                    // Writes the edits for this issue number; sync() below then uploads this
                    // dealer's rows whose Sync_Status or Sync_Status_Bill equals 1.
                    dbHelper.UpdataLocalDatabaseIssuemaster1(InvoiceNumber, InvoiceDateTime, Amount, radiovalue, 1, issueNo, sqLiteDatabase);
                    // Cleared before the reload assigns a new list.
                    arrayList.clear();
                    // This call closes sqLiteDatabase, so nothing here uses that handle
                    // afterwards.
                    arrayList = getDataFromDatabaseIssueMaster("IssueMaster", dlrcode1, selectedyear, selectedmonth, txtNodata, sqLiteDatabase);
                    adapter1 = new PendingInvoiceAdapter(arrayList, context, txtNodata, selectedyear, selectedmonth);
                    recyclerView.setAdapter(adapter1);

                    // Passes the dialog's year and month so the reload after the server reply
                    // keeps showing the same list.
                    sync(context, dlrcode1, txtNodata, selectedyear, selectedmonth);
                    dialog.dismiss();

                } else {
                    Toast.makeText(context, "Please Fill All The Details....", Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.show();
    }
    /**
     * Opens the filter dialog. Its spinners, text fields and radio groups set fields and locals;
     * Submit runs getDataFromDatabaseIssueMasterFilterDialog with them and shows the result, Reset
     * clears the inputs, Cancel closes it. The result adapter is still given the main screen's
     * year and month.
     */
    public void dialogFilter(final Context context,final ImageView txtNodata,final String selectedyear, final String selectedmonth)
    {
        final Dialog dialog = new Dialog(context, R.style.CustomDialog);

        // Setting Dialog Title
        dialog.setTitle("Invoice List Filter Dialog");
        dialog.setContentView(R.layout.invoice_filter_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);

        // These locals shadow the activity's spinner fields of the same names, so choices made
        // here never move the main screen's spinners or change selectedyear and selectedmonth.
        final Spinner spin_category;
        final Spinner spin_year;
        final Spinner spin_month;
        final Spinner spin_qty;
        final EditText edtFirmName,edtDlrCode,edtPerson,edtCity,edtMobile,edtFromDate,edtToDate;

        final RadioGroup radioGroupBill,radioGroupType;

        spin_category =  dialog.findViewById(R.id.spin_category);
        spin_year = dialog.findViewById(R.id.spin_year);
        spin_month = dialog.findViewById(R.id.spin_month);
        spin_qty = dialog.findViewById(R.id.spin_qty);
        edtFirmName =  dialog.findViewById(R.id.edtFirmName);
        edtDlrCode =  dialog.findViewById(R.id.edtDlrCode);
        edtPerson =  dialog.findViewById(R.id.edtPerson);
        edtCity =  dialog.findViewById(R.id.edtCity);
        edtMobile =  dialog.findViewById(R.id.edtMobile);
        edtFromDate =  dialog.findViewById(R.id.edtFromDate);
        edtToDate =  dialog.findViewById(R.id.edtToDate);
        radioGroupBill = dialog.findViewById(R.id.radioGroupBill);
        radioGroupType = dialog.findViewById(R.id.radioGroupType);

        // Builds the same year range as onCreate, ending at the year current when the dialog
        // opens.
        SimpleDateFormat dateFormatYear = new SimpleDateFormat("yyyy", Locale.ENGLISH);
        String yearDateTime = dateFormatYear.format(new Date());
        int current = Integer.parseInt(yearDateTime);
        ArrayList<String> year = new ArrayList<String>();

        for (int i = 2017; i <= current; i++)
        {
            year.add("" + i);
        }

        ArrayAdapter<String> adp1 = new ArrayAdapter<String>(PendingInvoiceActivity.this,
                android.R.layout.simple_spinner_item, year);
        adp1.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin_year.setAdapter(adp1);
        // Starts the dialog on the main screen's year.
        spin_year.setSelection(getIndexByString(spin_year, selectedyear));

        ArrayList<String> monthlist = new ArrayList<String>();

        monthlist.add("Month");
        monthlist.add("01");
        monthlist.add("02");
        monthlist.add("03");
        monthlist.add("04");
        monthlist.add("05");
        monthlist.add("06");
        monthlist.add("07");
        monthlist.add("08");
        monthlist.add("09");
        monthlist.add("10");
        monthlist.add("11");
        monthlist.add("12");

        ArrayAdapter<String> adp2 = new ArrayAdapter<String>(PendingInvoiceActivity.this,
                android.R.layout.simple_spinner_item, monthlist);
        adp2.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin_month.setAdapter(adp2);

        // A selectedmonth of "" finds no match, so getIndexByString returns 0 and the placeholder
        // is shown.
        spin_month.setSelection(getIndexByString(spin_month, selectedmonth));

        // Each position here maps to a threshold in the listener below, e.g. position 3 gives
        // "20"; both lists must change together.
        ArrayList<String> qtylist = new ArrayList<String>();
        qtylist.add("Qty");
        qtylist.add("Greater than or equal to 5");
        qtylist.add("Greater than or equal to 10");
        qtylist.add("Greater than or equal to 20");
        qtylist.add("Greater than or equal to 50");
        qtylist.add("Greater than or equal to 100");

        ArrayAdapter<String> adp3 = new ArrayAdapter<String>(PendingInvoiceActivity.this,
                android.R.layout.simple_spinner_item, qtylist);
        adp3.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spin_qty.setAdapter(adp3);


        // Writes only the dialog's year field, which Submit passes to the query.
        spin_year.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                selectedyeardialog = parent.getSelectedItem().toString();
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spin_month.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Position 0 is the placeholder and stores "", turning the month condition off.
                if(position>0)
                {
                    selectedmonthdialog = parent.getSelectedItem().toString();
                }else{
                    selectedmonthdialog = "";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        spin_qty.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Maps position to the minimum quantity as text; position 0 clears it, and
                // positions 1 to 5 give "5", "10", "20", "50" and "100".
                if(position==0){
                    spinqtyvalue = "";
                }else if(position==1){
                    spinqtyvalue = "5";
                }else if (position==2){
                    spinqtyvalue = "10";
                }else if(position==3){
                    spinqtyvalue = "20";
                }else if(position==4){
                    spinqtyvalue = "50";
                }else if(position==5)
                {
                    spinqtyvalue = "100";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });
        // Spinner Drop down elements
        List<String> categories = new ArrayList<String>();
        // The listener below maps each position back to these codes, so an insertion here must be
        // matched there; position 0 is the placeholder.
        categories.add("Edition");
        categories.add("AV");
        categories.add("TS");
        categories.add("PTS");
        categories.add("IS");
        categories.add("TY");
        categories.add("ZS");
        categories.add("1S");
        categories.add("3S");
        categories.add("MS");
        categories.add("MT");
        categories.add("SG");
        categories.add("1M");

        // Creating adapter for spinner
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, categories);
        // Drop down layout style
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // attaching data adapter to spinner
        spin_category.setAdapter(dataAdapter);
        // Spinner click listener
        spin_category.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

                // Each position past 0 yields its own label's code; e.g. position 7 gives "1S" and
                // position 12 gives "1M".
                if (position==0){
                    cat = "";
                }else if(position==1){
                    cat = "AV";
                }else if(position==2){
                    cat = "TS";
                }else if(position==3){
                    cat = "PTS";
                }else if(position==4){
                    cat = "IS";
                }else if(position==5){
                    cat = "TY";
                }else if(position==6){
                    cat = "ZS";
                }else if(position==7){
                    cat = "1S";
                }else if(position==8){
                    cat = "3S";
                }else if(position==9){
                    cat = "MS";
                }
                else if(position==10){
                    cat = "MT";
                }
                else if(position==11){
                    cat = "SG";
                }
                else if(position==12){
                    cat = "1M";
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Opens a date picker on today and writes the chosen day into the From field as
        // yyyy-MM-dd.
        edtFromDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // calender class's instance and get current date , month and year from calender
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR); // current year
                mMonth = c.get(Calendar.MONTH); // current month
                mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                // date picker dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth)
                            {
                                // set day of month , month and year value in the edit text
                                String Month = Integer.toString(monthOfYear + 1);
                                String Day = Integer.toString(dayOfMonth);
                                // monthOfYear counts from 0, so 1 is added first; month and day
                                // each get a leading zero below 10. Picking the 5th of March gives
                                // monthOfYear 2, producing "03" and "05".
                                if (monthOfYear + 1 < 10) {
                                    Month = "0" + Month;
                                }
                                if (dayOfMonth < 10) {
                                    Day = "0" + Day;

                                }

                                // This yyyy-MM-dd text matches both the pattern checkDates parses
                                // and the text SQLite DATE() returns, so BETWEEN compares the
                                // values as dates.
                                String   dateAndTime = year + "-"
                                        + Month + "-" + Day;
                                edtFromDate.setText(dateAndTime);
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        // Same as the From field, writing the chosen day into the To field.
        edtToDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // calender class's instance and get current date , month and year from calender
                final Calendar c = Calendar.getInstance();
                mYear = c.get(Calendar.YEAR); // current year
                mMonth = c.get(Calendar.MONTH); // current month
                mDay = c.get(Calendar.DAY_OF_MONTH); // current day
                // date picker dialog
                DatePickerDialog datePickerDialog = new DatePickerDialog(context,
                        new DatePickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(DatePicker view, int year,
                                                  int monthOfYear, int dayOfMonth)
                            {
                                // set day of month , month and year value in the edit text
                                String Month = Integer.toString(monthOfYear + 1);
                                String Day = Integer.toString(dayOfMonth);
                                // Same zero-padding as the From picker, e.g. the 9th of November
                                // gives "11" and "09".
                                if (monthOfYear + 1 < 10) {
                                    Month = "0" + Month;
                                }
                                if (dayOfMonth < 10) {
                                    Day = "0" + Day;

                                }

                                String dateAndTime = year + "-"
                                        + Month + "-" + Day;
                                edtToDate.setText(dateAndTime);
                            }
                        }, mYear, mMonth, mDay);
                datePickerDialog.show();
            }
        });

        Button btnSubmit = dialog.findViewById(R.id.btnSubmit);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        Button btnReset = dialog.findViewById(R.id.btnReset);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // Clears every text input and both radio groups, returns month and year to the main
        // screen's values, and puts edition and quantity back on their placeholders.
        btnReset.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                edtFirmName.setText("");
                edtDlrCode.setText("");
                edtPerson.setText("");
                edtCity.setText("");
                edtMobile.setText("");
                edtFromDate.setText("");
                edtToDate.setText("");
                spin_month.setSelection(getIndexByString(spin_month, selectedmonth));
                spin_year.setSelection(getIndexByString(spin_year, selectedyear));
                spin_category.setSelection(getIndexByString(spin_category, ""));
                spin_qty.setSelection(getIndexByString(spin_qty, ""));
                radioGroupBill.clearCheck();
                radioGroupType.clearCheck();
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Every text input is trimmed, so whitespace alone counts as empty and acts as no
                // filter.
                String Firmname = edtFirmName.getText().toString().trim();
                String DlrCodeN = edtDlrCode.getText().toString().trim();
                String Name = edtPerson.getText().toString().trim();
                String City = edtCity.getText().toString().trim();
                String MobileNo = edtMobile.getText().toString().trim();
                String FromDate = edtFromDate.getText().toString().trim();
                String ToDate = edtToDate.getText().toString().trim();

                // get selected radio button from radioGroup
                int selectedIdBill = radioGroupBill.getCheckedRadioButtonId();

                String billdoneradio = "";

                // -1 means no bill choice, leaving billdoneradio "" so the bill condition passes
                // every row.
                if(selectedIdBill!=-1)
                {
                    RadioButton rdBtn = dialog.findViewById(selectedIdBill);
                    String btnBillText = rdBtn.getText().toString();
                    if(TextUtils.isEmpty(btnBillText)) {
                         billdoneradio = "";
                    }else{
                        // Same mapping as the bill dialog: "No" becomes "N", any other label "Y".
                        if (btnBillText.equalsIgnoreCase("No")) {
                            billdoneradio = "N";
                        } else {
                            billdoneradio = "Y";
                        }
                    }
                }

                int selectedIdType = radioGroupType.getCheckedRadioButtonId();

                String typeradio = "";
                // No type chosen leaves typeradio "", which selects the query with no customer or
                // dealer condition.
                if(selectedIdType==-1)
                {
                    typeradio = "";
                }else{
                    RadioButton rdTypeBtn = dialog.findViewById(selectedIdType);
                    // The label text decides the query: "Customer" or any other value.
                    typeradio = rdTypeBtn.getText().toString();
                }

                // Both dates empty queries without a range; exactly one filled shows a toast
                // naming the missing one; both filled runs only when checkDates returns true.
                if(TextUtils.isEmpty(FromDate) && TextUtils.isEmpty(ToDate)){
                    SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
                    //fetch database data
                    arrayList.clear();
                    // The query uses the dialog's own year and month, while the new adapter below
                    // receives the main screen's.
                    arrayList = getDataFromDatabaseIssueMasterFilterDialog(spinqtyvalue,typeradio,Firmname,DlrCodeN,Name,City,MobileNo,cat,billdoneradio,FromDate,ToDate,Dlrcode1,
                            selectedyeardialog,selectedmonthdialog,txtNodata,sqLiteDatabase);
                    adapter1 = new PendingInvoiceAdapter(arrayList, context, txtNodata, selectedyear, selectedmonth);
                    recyclerView.setAdapter(adapter1);
                    dialog.dismiss();
                }else {
                   if(TextUtils.isEmpty(FromDate))
                   {
                       Toast.makeText(context, "FromDate is required..", Toast.LENGTH_SHORT).show();
                   }else{
                       if(TextUtils.isEmpty(ToDate))
                       {
                           Toast.makeText(context, "ToDate is required..", Toast.LENGTH_SHORT).show();
                       }else{
                           // checkDates also returns false when either string fails to parse, so
                           // such input gets the same toast as a reversed range.
                           boolean compare = checkDates(FromDate,ToDate);

                           if(compare)
                           {
                               SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
                               //fetch database data
                               arrayList.clear();
                               arrayList = getDataFromDatabaseIssueMasterFilterDialog(spinqtyvalue,typeradio, Firmname, DlrCodeN, Name, City, MobileNo, cat, billdoneradio, FromDate, ToDate, Dlrcode1, selectedyeardialog, selectedmonthdialog, txtNodata, sqLiteDatabase);
                               adapter1 = new PendingInvoiceAdapter(arrayList, context, txtNodata, selectedyear, selectedmonth);
                               recyclerView.setAdapter(adapter1);
                               dialog.dismiss();
                           }else{
                               Toast.makeText(context, "Select ToDate greater than FromDate", Toast.LENGTH_SHORT).show();
                           }
                       }
                   }
                }
            }
        });
        dialog.show();
    }


    /**
     * Parses both strings as yyyy-MM-dd in the default locale and returns true only when FromDate
     * is earlier. Any parse failure is caught and printed, leaving false. For example March 4 to
     * March 5 gives true; March 5 to March 4 gives false.
     */
    public boolean checkDates(String FromDate,String ToDate)
    {
        SimpleDateFormat dfDate  = new SimpleDateFormat("yyyy-MM-dd");
        boolean b = false;
        try {
            if(dfDate.parse(FromDate).before(dfDate.parse(ToDate)))
            {
                b = true;//If start date is before end date
            }
            else if(dfDate.parse(FromDate).equals(dfDate.parse(ToDate)))
            {
                // equal dates are not accepted as a range
            }
            else
            {
                b = false; //If start date is after the end date
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return  b;
    }

    /**
     * Reuses the bill dialog's layout with the radio group and its label hidden, pre-filled with
     * the current invoice number and amount. Submit stores the edits with bill done "Y" and the
     * submit time as invoice date, reloads for the given year and month and calls sync().
     */
    public void dialogUpdateInvoice(final Context context, final String issueNo, final String InvNo, final String InvAmount, final String dlrcode1, final ImageView txtNodata, final String selectedyear, final String selectedmonth)
    {
        final Dialog dialog = new Dialog(context, R.style.cust_dialog);

        // Setting Dialog Title
        dialog.setTitle("Update Invoice Details for " + issueNo);
        dialog.setContentView(R.layout.indialog_layout);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        TextView t1=dialog.findViewById(R.id.txtBilled);//For Bill Done
        final EditText edtInvoiceNumber = dialog.findViewById(R.id.edtInvoiceNumber);
        final EditText edtAmount = dialog.findViewById(R.id.edtAmount);
        edtInvoiceNumber.setText(InvNo);
        edtAmount.setText(InvAmount);

        final RadioGroup radioGroup = dialog.findViewById(R.id.radioGroup);
        radioGroup.setVisibility(View.GONE);
        t1.setVisibility(View.GONE);//For Bill Done

        Button btnSubmit = dialog.findViewById(R.id.btnSubmit);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String InvoiceNumber = edtInvoiceNumber.getText().toString();
                String Amount = edtAmount.getText().toString();

                if (isAllFieldsFill(edtInvoiceNumber, edtAmount)) {
                    SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();

                    // update local database; an invoice update always marks the bill as done
                    String radiovalue = "Y";

                    SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
                    String InvoiceDateTime = dateformat.format(new Date());

                    // Same update call as the bill dialog, so sync() below picks this row up in
                    // the same way.
                    dbHelper.UpdataLocalDatabaseIssuemaster1(InvoiceNumber, InvoiceDateTime, Amount, radiovalue, 1, issueNo, sqLiteDatabase);
                    arrayList.clear();
                    arrayList = getDataFromDatabaseIssueMaster("IssueMaster", dlrcode1, selectedyear, selectedmonth, txtNodata, sqLiteDatabase);
                    adapter1 = new PendingInvoiceAdapter(arrayList, context, txtNodata, selectedyear, selectedmonth);
                    recyclerView.setAdapter(adapter1);

                    sync(context, dlrcode1, txtNodata, selectedyear, selectedmonth);
                    dialog.dismiss();

                } else {
                    Toast.makeText(context, "Please Fill All The Details....", Toast.LENGTH_SHORT).show();
                }
            }
        });

        dialog.show();
    }

    /**
     * Chooses one of three queries by type and binds 17 parameters in a fixed order shared by each
     * query's placeholders; the Customer and dealer variants add a condition without a
     * placeholder, so the order still lines up. The dealer-code input is matched against
     * TODLRCODE, while DLRCODE is bound to the logged-in dealer. Rows are mapped as in the
     * year-month loader, txtNodata follows the result and db is closed before returning.
     */
    public  ArrayList<IssueMaster> getDataFromDatabaseIssueMasterFilterDialog(String qty,String type,String firmName,String dlrCode,String name,String city,String mobile,String edition,String IsBillDone,String FromDate,String ToDate,String loggedInDlrcode,String selectedyear,String selectedmonth,ImageView txtNodata,SQLiteDatabase db) {

        String query = "";
        if(TextUtils.isEmpty(type)) {
            // An empty filter value turns each LIKE into '%%', which matches every non-null value;
            // a null TODLRCODE is read as ''. The date range is inclusive at both ends.
            query = "SELECT * FROM ISSUEMASTER WHERE DLRCODE = ? " +
                    "\nAND strftime('%Y',inDate) = ? " +
                    "\nAND (strftime('%m',inDate) = ? OR ? = '')" +
                    "\nAND FIRMNAME LIKE '%' || ? || '%' " +
                    "\nAND IFNULL(TODLRCODE,'') LIKE '%' || ? || '%'" +
                    "\nAND CONTACTPERSON LIKE '%' || ? || '%' " +
                    "\nAND MOBILE LIKE '%' || ? || '%' " +
                    "\nAND CITY LIKE '%' || ? || '%' " +
                    "\nAND EDITION LIKE '%' || ? || '%' " +
                    "\nAND (ISBILLDONE = ? OR ? = '')" +
                    "\nAND (DATE(INDATE) BETWEEN ? AND ? OR ? = '')" +
                    "\nAND (QTY >= ? OR ? = '')" +
                    "\nORDER BY INDATE DESC;";
        }else{
            // "Customer" in any case keeps rows with no TODLRCODE; any other non-empty type keeps
            // rows that have one, whose LIKE then reads TODLRCODE directly.
            if(type.equalsIgnoreCase("Customer")) {
                query = "SELECT * FROM ISSUEMASTER WHERE DLRCODE = ? " +
                        "\nAND strftime('%Y',inDate) = ? " +
                        "\nAND (strftime('%m',inDate) = ? OR ? = '')" +
                        "\nAND IFNULL(TODLRCODE,'') = ''" + //CUSTOMER
                        "\nAND FIRMNAME LIKE '%' || ? || '%' " +
                        "\nAND IFNULL(TODLRCODE,'') LIKE '%' || ? || '%'" +
                        "\nAND CONTACTPERSON LIKE '%' || ? || '%' " +
                        "\nAND MOBILE LIKE '%' || ? || '%' " +
                        "\nAND CITY LIKE '%' || ? || '%' " +
                        "\nAND EDITION LIKE '%' || ? || '%' " +
                        "\nAND (ISBILLDONE = ? OR ? = '')" +
                        "\nAND (DATE(INDATE) BETWEEN ? AND ? OR ? = '')" +
                        "\nAND (QTY >= ? OR ? = '')" +
                        "\nORDER BY INDATE DESC;";
            }else{
                query = "SELECT * FROM ISSUEMASTER WHERE DLRCODE = ? " +
                        "\nAND strftime('%Y',inDate) = ? " +
                        "\nAND (strftime('%m',inDate) = ? OR ? = '')" +
                        "\nAND IFNULL(TODLRCODE,'') != ''" + //DEALER
                        "\nAND FIRMNAME LIKE '%' || ? || '%' " +
                        "\nAND TODLRCODE LIKE '%' || ? || '%'" +
                        "\nAND CONTACTPERSON LIKE '%' || ? || '%' " +
                        "\nAND MOBILE LIKE '%' || ? || '%' " +
                        "\nAND CITY LIKE '%' || ? || '%' " +
                        "\nAND EDITION LIKE '%' || ? || '%' " +
                        "\nAND (ISBILLDONE = ? OR ? = '')" +
                        "\nAND (DATE(INDATE) BETWEEN ? AND ? OR ? = '')" +
                        "\nAND (QTY >= ? OR ? = '')" +
                        "\nORDER BY INDATE DESC;";
            }
        }
        // Order: dealer, year, month twice, firm, to-dealer, person, mobile, city, edition, bill
        // twice, From, To, From again for the empty test, quantity twice. For example bill "N"
        // keeps only rows whose ISBILLDONE is "N", while bill "" keeps billed and unbilled rows.
        String[] args = new String[]{loggedInDlrcode, selectedyear, selectedmonth, selectedmonth,
                firmName, dlrCode, name, mobile, city, edition,
                IsBillDone, IsBillDone, FromDate, ToDate, FromDate, qty, qty};
        ArrayList<IssueMaster> dataModels = new ArrayList<>();
        Cursor cursor = db.rawQuery(query, args);
        // An empty result skips the loop and leaves dataModels empty, which shows txtNodata below.
        if (cursor.moveToFirst()) {
            do {
                IssueMaster issueMaster = new IssueMaster();
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String mobile1 = cursor.getString(cursor.getColumnIndex("mobile"));
                String firmname = cursor.getString(cursor.getColumnIndex("firmname"));
                String Email = cursor.getString(cursor.getColumnIndex("email"));
                String City = cursor.getString(cursor.getColumnIndex("city"));
                String Comment = cursor.getString(cursor.getColumnIndex("comment"));
                String contactPerson = cursor.getString(cursor.getColumnIndex("contactPerson"));
                String inDate = cursor.getString(cursor.getColumnIndex("indate"));
                String IsBillDone1 = cursor.getString(cursor.getColumnIndex("isBillDone"));
                String InvoiceNumber = cursor.getString(cursor.getColumnIndex("invoiceNumber"));
                String InvoiceDate = cursor.getString(cursor.getColumnIndex("invoiceDate"));
                String InvoiceAmount = cursor.getString(cursor.getColumnIndex("invoiceAmount"));
                String IssueNo = cursor.getString(cursor.getColumnIndex("issueNo"));
                String dlrCode1 = cursor.getString(cursor.getColumnIndex("dlrCode"));
                int Sync_Status = cursor.getInt(cursor.getColumnIndex("Sync_Status"));
                int Sync_Status_Bill = cursor.getInt(cursor.getColumnIndex("Sync_Status_Bill"));
                int qty1 = cursor.getInt(cursor.getColumnIndex("qty"));
                String edition1 = cursor.getString(cursor.getColumnIndex("edition"));
                String Date = cursor.getString(cursor.getColumnIndex("Date"));

                int SentMode = cursor.getInt(cursor.getColumnIndex("SentMode"));
                String SentModeDate = cursor.getString(cursor.getColumnIndex("SentModeDate"));
                int ReSentMode = cursor.getInt(cursor.getColumnIndex("ReSentMode"));
                String ReSentModeDate = cursor.getString(cursor.getColumnIndex("ReSentModeDate"));
                String ToDlrCode = cursor.getString(cursor.getColumnIndex("ToDlrCode"));

                issueMaster.setId(id);
                issueMaster.setMobile(mobile1);
                issueMaster.setFirmname(firmname);
                issueMaster.setEmail(Email);
                issueMaster.setCity(City);
                issueMaster.setComment(Comment);
                issueMaster.setContactPerson(contactPerson);
                issueMaster.setInDate(inDate);
                issueMaster.setIsBillDone(IsBillDone1);
                issueMaster.setInvoiceNumber(InvoiceNumber);
                issueMaster.setInvoiceDate(InvoiceDate);
                issueMaster.setInvoiceAmount(InvoiceAmount);
                issueMaster.setIssueNo(IssueNo);
                issueMaster.setDlrCode(dlrCode1);
                issueMaster.setSync_Status(Sync_Status);
                issueMaster.setQty(qty1);
                issueMaster.setEdition(edition1);
                issueMaster.setDate(Date);
                issueMaster.setSync_Status_Bill(Sync_Status_Bill);
                issueMaster.setSentMode(SentMode);
                issueMaster.setSentModeDate(SentModeDate);
                issueMaster.setReSentMode(ReSentMode);
                issueMaster.setReSentModeDate(ReSentModeDate);
                issueMaster.setToDlrCode(ToDlrCode);

                dataModels.add(issueMaster);
            } while (cursor.moveToNext());
        }
        cursor.close();

        if (dataModels.isEmpty()) {
            txtNodata.setVisibility(View.VISIBLE);
        } else {
            txtNodata.setVisibility(View.GONE);
        }

        db.close();

        return dataModels;
    }



    /**
     * Registers the sync UI receiver each time the activity starts; onPause unregisters it.
     */
    @Override
    protected void onStart() {
        super.onStart();
        registerReceiver(broadcastReceiver, new IntentFilter("com.zenrarex.keybank.sync.ui_update_broadcast"));

    }

    /**
     * Redraws the rows of the adapter last set on the list.
     */
    @Override
    public void onResume()
    {
        super.onResume();
        if(adapter1 != null)
        adapter1.notifyDataSetChanged();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // unregisterReceiver throws IllegalArgumentException for a receiver that is not
        // registered. netWorkMonitor is registered only in onCreate, so it is dropped after its
        // first unregister and later pauses skip it.
        try {
            if (netWorkMonitor != null) {
                unregisterReceiver(netWorkMonitor);
                netWorkMonitor = null;
            }
            // broadcastReceiver keeps its value, so it is unregistered on every pause to pair with
            // the register in onStart.
            if(broadcastReceiver != null) {
                unregisterReceiver(broadcastReceiver);
            }
        } catch (Exception e) {
        }

    }

    /**
     * Checks both fields so each empty one shows "required". Focus goes to the first field when it
     * is empty, otherwise to the second; e.g. an empty number with a filled amount focuses the
     * number, while a filled number with an empty amount focuses the amount.
     */
    public boolean isAllFieldsFill(EditText mEditText, EditText cEditText) {
        boolean isFill = true;
        if (mEditText.length() <= 0) {
            mEditText.setError("required");
            mEditText.requestFocus();
            isFill = false;
        }

        if (cEditText.length() <= 0) {
            cEditText.setError("required");
            if (mEditText.length() != 0) {
                cEditText.requestFocus();
            }
            isFill = false;
        }


        return isFill;
    }

    /**
     * Posts the bill fields for one issue to the server with a progress bar shown. Only when the
     * reply's Status is true does it write the fields to the local row, using invoiceDate1 locally
     * while invoiceDate goes in the request, then reload and show the server's Message. A false
     * Status or a network error dismisses the bar and shows a toast.
     */
    public void UpdateIssumaster(final Context context, final String issueNo, String radiovalue, String invoiceNumber, String invoiceDate1, String invoiceAmount, final SQLiteDatabase sqLiteDatabase, String invoiceDate, final String dlrcode1, final ImageView txtNodata)
    {
        EPCustomProgressDialog.showProgressBar(context, "Loading", true);
        JSONObject jsonBody = null;
        try {
            jsonBody = new JSONObject();
            jsonBody.put("IssueNo", issueNo);
            jsonBody.put("IsBillDone", radiovalue);
            jsonBody.put("InvoiceNumber", invoiceNumber);
            jsonBody.put("InvoiceDate", invoiceDate);
            jsonBody.put("InvoiceAmount", invoiceAmount);

        } catch (JSONException e) {
            e.printStackTrace();
        }

        System.out.println("json :" + jsonBody);

        // A new queue for each call; both listeners stop it once the single request has finished.
        RequestQueue queue = Volley.newRequestQueue(context);
        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://api.example/api/android/v.1.6.2/issue/updateissueinvoice",
                jsonBody,
                new Response.Listener<JSONObject>()
                {
                    @Override
                    public void onResponse(JSONObject response)
                    {
                        queue.stop();
                        try
                        {
                            // A missing Status or Message throws JSONException, which the catch
                            // below prints.
                            Boolean Status = response.getBoolean("Status");
                            String Message = response.getString("Message");
                            if (Status)
                            {
                                dbHelper.UpdataLocalDatabaseIssuemaster1(invoiceNumber, invoiceDate1, invoiceAmount, radiovalue, 1, issueNo, sqLiteDatabase);
                                arrayList.clear();
                                // This reload uses the activity's selectedyear and selectedmonth
                                // fields rather than values passed in.
                                arrayList = getDataFromDatabaseIssueMaster("IssueMaster", dlrcode1, selectedyear, selectedmonth, txtNodata, sqLiteDatabase);
                                adapter1 = new PendingInvoiceAdapter(arrayList, context, txtNodata, selectedyear, selectedmonth);
                                recyclerView.setAdapter(adapter1);
                                Toast.makeText(context, Message, Toast.LENGTH_SHORT).show();
                                EPCustomProgressDialog.dismissProgressBar();

                            } else
                            {
                                EPCustomProgressDialog.dismissProgressBar();
                                Toast.makeText(context, Message, Toast.LENGTH_SHORT).show();

                            }
                        } catch (JSONException e)
                        {
                            e.printStackTrace();
                        }

                    }
                }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error)
            {
                queue.stop();
                EPCustomProgressDialog.dismissProgressBar();
                Toast.makeText(context, "Webserver is down plz try again later..", Toast.LENGTH_SHORT).show();
            }
        });

        queue.add(request);

    }



    /**
     * Does nothing offline. Otherwise it gathers the dealer's rows with Sync_Status or
     * Sync_Status_Bill equal to 1, each carrying its key-out rows, and posts them under the key
     * IssueMaster. With no such rows the body stays "{}" and neither request nor progress bar
     * starts. On a true Status it applies each returned IssueNo and Sync_Status locally, reloads
     * with the passed year and month and shows a toast.
     */
    public void sync(final Context mContext, final String dlrCode, final ImageView iv, final String selectedyear,final String selectedmonth)
    {
        if (CheckInternetConnection(mContext))
        {
            // The pending-rows loader used below leaves this handle open, since it runs key-out
            // lookups on it while its own cursor is still open.
            final SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
            Gson gson = new Gson();
            JSONObject mainJson = new JSONObject();
            JSONArray jsonArrayIssueMaster = null;
            try
            {
                // Argument order here is dealer code then table name, the reverse of the overload
                // used for display.
                IssueMasterData = getDataFromDatabaseIssueMaster(dlrCode, "IssueMaster", sqLiteDatabase);
                // Gson serialises each IssueMaster with its key-out list, and the text is parsed
                // into a JSONArray so it can be put into mainJson.
                String jsonIssueMaster = gson.toJson(IssueMasterData);
                try
                {
                    jsonArrayIssueMaster = new JSONArray(jsonIssueMaster);

                } catch (JSONException e)
                {
                    e.printStackTrace();
                }

                // An empty array adds no key, keeping the body "{}" for the check below.
                if (!jsonArrayIssueMaster.toString().equals("[]"))
                {
                    mainJson.put("IssueMaster", jsonArrayIssueMaster);
                }
                System.out.println("Main Json :" + mainJson);
            } catch (JSONException e) {
                e.printStackTrace();
            }


            if (!mainJson.toString().equals("{}"))
            {
                // Shown only when a request is actually sent.
                EPCustomProgressDialog.showProgressBar(mContext, "Loading", true);
                RequestQueue queue = Volley.newRequestQueue(mContext);
                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://api.example/api/android/v.1.6.2/issue/addissuekeyout",
                        mainJson,
                        new Response.Listener<JSONObject>()
                        {
                            @Override
                            public void onResponse(JSONObject response) {
                                queue.stop();
                                try {
                                    // A false Status only dismisses the progress bar; the local
                                    // rows keep their flags, so the next sync selects and sends
                                    // them again.
                                    Boolean Status = response.getBoolean("Status");

                                    if (Status)
                                    {
                                        // A fresh handle, because reloads close the handles they
                                        // are given.
                                        SQLiteDatabase dt = dbHelper.getReadableDatabase();
                                        String data = response.getString("Data");
                                        // "Data" holds a JSON array of entries with IssueNo and
                                        // Sync_Status. "[]" means the server returned nothing to
                                        // apply, and no earlier reply's entries are applied again.
                                        SyncUpdate1.clear();
                                        if (!data.equalsIgnoreCase("[]"))
                                        {
                                            JSONArray JsonArray = new JSONArray(data);
                                            Gson gson = new Gson();
                                            Type type = new TypeToken<List<SyncUpdate>>() {
                                            }.getType();
                                            // Gson maps each array entry onto a SyncUpdate by
                                            // field name.
                                            SyncUpdate = gson.fromJson(JsonArray.toString(), type);
                                            for (SyncUpdate Code : SyncUpdate) {
                                                SyncUpdate1.add(Code);
                                            }
                                        }
                                        // Updates IssueMaster first with the server's status, 0
                                        // and the issue number, then the key-out rows for the same
                                        // issue numbers.
                                        for (int z = 0; z < SyncUpdate1.size(); z++)
                                        {
                                            dbHelper.UpdataLocalDatabaseIssuemaster(SyncUpdate1.get(z).getSync_Status(), 0, SyncUpdate1.get(z).getIssueNo(), dt);
                                        }
                                        for (int z = 0; z < SyncUpdate1.size(); z++) {
                                            dbHelper.UpdataLocalDatabaseKeyOutMaster(SyncUpdate1.get(z).getSync_Status(), SyncUpdate1.get(z).getIssueNo(), dt);
                                        }
                                        arrayList.clear();
                                        // The reload uses the year and month the caller passed, so
                                        // after a sync the list keeps the month it showed.
                                        arrayList = getDataFromDatabaseIssueMaster("IssueMaster", dlrCode, selectedyear, selectedmonth, iv, dt);
                                        adapter1 = new PendingInvoiceAdapter(arrayList, mContext, iv, selectedyear, selectedmonth);
                                        recyclerView.setAdapter(adapter1);

                                        Toast.makeText(mContext, "Updated Successfully", Toast.LENGTH_SHORT).show();
                                        EPCustomProgressDialog.dismissProgressBar();
                                    }
                                    else {
                                        EPCustomProgressDialog.dismissProgressBar();

                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        },  new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error)
                    {
                        queue.stop();
                        EPCustomProgressDialog.dismissProgressBar();
                        Toast.makeText(mContext, "Please check your internet connection in settings...", Toast.LENGTH_SHORT).show();
                    }
                });

                // The first attempt waits 20000 ms, with up to 3 retries. Volley's DefaultRetryPolicy
                // adds timeout times multiplier after each failure, so the waits are 20000, 40000,
                // 80000 and 160000 ms.
                request.setRetryPolicy(new DefaultRetryPolicy(20000, 3, 1.0f));
                queue.add(request);

            }
        }

    }

    /**
     * Returns every row of tableName whose issueNo equals SQLID, or an empty list. It leaves db
     * open because the pending-rows loader calls it while that loader's own cursor is still
     * reading from the same handle.
     */
    public ArrayList<KeyOut> getDataFromDatabaseKeyOut(String tableName, String SQLID, SQLiteDatabase db)
    {
        String query = "SELECT *FROM " + tableName + " WHERE issueNo = ?";

        ArrayList<KeyOut> dataModels = new ArrayList<>();

        Cursor cursor = db.rawQuery(query, new String[]{SQLID});
        if (cursor.moveToFirst()) {
            do {
                KeyOut keyOut = new KeyOut();


                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String keyNo = cursor.getString(cursor.getColumnIndex("keyNo"));
                String issueNo = cursor.getString(cursor.getColumnIndex("issueNo"));
                String indate = cursor.getString(cursor.getColumnIndex("indate"));
                String dlrCode = cursor.getString(cursor.getColumnIndex("dlrCode"));

                keyOut.setId(id);
                keyOut.setKeyNo(keyNo);
                keyOut.setIssueNo(issueNo);
                keyOut.setInDate(indate);
                keyOut.setDlrCode(dlrCode);

                dataModels.add(keyOut);

            } while (cursor.moveToNext());
        }
        cursor.close();
        return dataModels;
    }


    /**
     * Gathers the dealer's rows whose Sync_Status or Sync_Status_Bill equals 1, for upload by
     * sync(). Each row receives its key-out rows from Keyoutmaster by issue number, and db stays
     * open when it returns.
     */
    public ArrayList<IssueMaster> getDataFromDatabaseIssueMaster(String SQLID, String tableName, SQLiteDatabase db)
    {
        String query = "SELECT *FROM " + tableName + " WHERE dlrCode = ? and (Sync_Status = 1 or Sync_Status_Bill = 1);";

        ArrayList<IssueMaster> dataModels = new ArrayList<>();
        Cursor cursor = db.rawQuery(query, new String[]{SQLID});
        if (cursor.moveToFirst()) {
            do {
                IssueMaster issueMaster = new IssueMaster();
                int id = cursor.getInt(cursor.getColumnIndex("id"));
                String mobile = cursor.getString(cursor.getColumnIndex("mobile"));
                String firmname = cursor.getString(cursor.getColumnIndex("firmname"));
                String Email = cursor.getString(cursor.getColumnIndex("email"));
                String City = cursor.getString(cursor.getColumnIndex("city"));
                String Comment = cursor.getString(cursor.getColumnIndex("comment"));
                String contactPerson = cursor.getString(cursor.getColumnIndex("contactPerson"));
                String inDate = cursor.getString(cursor.getColumnIndex("indate"));
                String IsBillDone = cursor.getString(cursor.getColumnIndex("isBillDone"));
                String InvoiceNumber = cursor.getString(cursor.getColumnIndex("invoiceNumber"));
                String InvoiceDate = cursor.getString(cursor.getColumnIndex("invoiceDate"));
                String InvoiceAmount = cursor.getString(cursor.getColumnIndex("invoiceAmount"));
                String IssueNo = cursor.getString(cursor.getColumnIndex("issueNo"));
                String Edition = cursor.getString(cursor.getColumnIndex("edition"));
                String dlrCode = cursor.getString(cursor.getColumnIndex("dlrCode"));
                int Sync_Status = cursor.getInt(cursor.getColumnIndex("Sync_Status"));
                int Sync_Status_Bill = cursor.getInt(cursor.getColumnIndex("Sync_Status_Bill"));
                int qty = cursor.getInt(cursor.getColumnIndex("qty"));
                String Date = cursor.getString(cursor.getColumnIndex("Date"));

                int SentMode = cursor.getInt(cursor.getColumnIndex("SentMode"));
                String SentModeDate = cursor.getString(cursor.getColumnIndex("SentModeDate"));
                int ReSentMode = cursor.getInt(cursor.getColumnIndex("ReSentMode"));
                String ReSentModeDate = cursor.getString(cursor.getColumnIndex("ReSentModeDate"));
                String ToDlrCode = cursor.getString(cursor.getColumnIndex("ToDlrCode"));

                // One key-out query per pending row; a row with no keys receives an empty list.
                keyOutData = getDataFromDatabaseKeyOut("Keyoutmaster", IssueNo, db);

                issueMaster.setId(id);
                issueMaster.setMobile(mobile);
                issueMaster.setFirmname(firmname);
                issueMaster.setEmail(Email);
                issueMaster.setCity(City);
                issueMaster.setComment(Comment);
                issueMaster.setContactPerson(contactPerson);
                issueMaster.setInDate(inDate);
                issueMaster.setIsBillDone(IsBillDone);
                issueMaster.setInvoiceNumber(InvoiceNumber);
                issueMaster.setInvoiceDate(InvoiceDate);
                issueMaster.setInvoiceAmount(InvoiceAmount);
                issueMaster.setIssueNo(IssueNo);
                issueMaster.setEdition(Edition);
                issueMaster.setDlrCode(dlrCode);
                issueMaster.setSync_Status(Sync_Status);
                issueMaster.setSync_Status_Bill(Sync_Status_Bill);
                issueMaster.setQty(qty);
                issueMaster.setDate(Date);

                issueMaster.setSentMode(SentMode);
                issueMaster.setSentModeDate(SentModeDate);
                issueMaster.setReSentMode(ReSentMode);
                issueMaster.setReSentModeDate(ReSentModeDate);
                issueMaster.setToDlrCode(ToDlrCode);

                issueMaster.setKeyOut(keyOutData);

                dataModels.add(issueMaster);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return dataModels;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main, menu);
        // Returning true lets the inflated menu be shown.
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            // The up arrow behaves like back: it starts the screen chosen by flag and finishes
            // this one.
            case android.R.id.home:
                if (flag) {
                    startActivity(new Intent(this, MainActivity.class));
                    finish();
                } else {
                    startActivity(new Intent(this, SendKeyActivity.class));
                    finish();
                }
                return true;

            case R.id.ExportInvoice:
            {
                // From Honeycomb on, AsyncTask.execute runs tasks one after another;
                // executeOnExecutor with the thread pool lets the export run alongside other
                // tasks.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new ExportDatabaseCSVTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    new ExportDatabaseCSVTask().execute();
                }
                return true;
            }
            case R.id.ExportKeys: {
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                    new ExportDatabaseCSVTaskKeys().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                } else {
                    new ExportDatabaseCSVTaskKeys().execute();
                }
                return true;
            }

            default:
                return super.onOptionsItemSelected(item);
        }
    }


    /**
     * Replaces the default back behaviour with an explicit start of MainActivity or
     * SendKeyActivity, chosen by flag, then finishes this activity.
     */
    @Override
    public void onBackPressed() {
        if (flag) {
            startActivity(new Intent(this, MainActivity.class));
            finish();
        } else {
            startActivity(new Intent(this, SendKeyActivity.class));
            finish();
        }
    }

    /**
     * Opens the bill dialog with the arguments passed straight through.
     */
    @Override
    public void callBack(Context mContext, String issueno, String dlrcode1, ImageView txtNodata, String selectedyear, String selectedmonth) {
        dialog(mContext, issueno, dlrcode1, txtNodata, selectedyear, selectedmonth);
    }

    /**
     * Opens the invoice update dialog with the arguments passed straight through.
     */
    @Override
    public void callBackInvoiceUpdate(Context mContext, String issueNo, String inv_no, String inv_amount,String dlrcode1,ImageView txtNodata,String selectedyear,String selectedmonth) {
        dialogUpdateInvoice(mContext,issueNo,inv_no,inv_amount,dlrcode1,txtNodata,selectedyear,selectedmonth);
    }

    /**
     * Writes the rows from dbhelper.raw() to a timestamped CSV in a folder under the public
     * Downloads directory. The progress dialog and helper are created on the UI thread in
     * onPreExecute and released in onPostExecute, while the file work runs in doInBackground.
     */
    public class ExportDatabaseCSVTask extends AsyncTask<String, Void, Boolean> {
        private final ProgressDialog dialog = new ProgressDialog(PendingInvoiceActivity.this);
        public DBHelper dbhelper;
        @Override
        protected void onPreExecute() {
            this.dialog.setMessage("Exporting database...");
            this.dialog.show();
            // A separate helper instance for this export, closed in onPostExecute.
            dbhelper=new DBHelper(PendingInvoiceActivity.this);
        }

        protected Boolean doInBackground(final String... args) {
            File DIRECTORY_DOWNLOADS = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            // mkdirs also creates any missing parent folders.
            File folder = new File(DIRECTORY_DOWNLOADS.getAbsolutePath(), "/Demo Store App/");
            if (!folder.exists()) {
                folder.mkdirs();
            }

            String currentDateTime = null;
            // The timestamp in the name makes each export a new file instead of overwriting an
            // earlier one.
            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

            currentDateTime = dateformat.format(new Date());


            final File file = new File(folder, "Invoice_List_" + currentDateTime + ".csv");

            try {

                file.createNewFile();
                CSVWriter csvWrite = new CSVWriter(new FileWriter(file));
                Cursor curCSV = dbhelper.raw();
                // Headers pair up by position with the array below, so the two must change
                // together.
                csvWrite.writeNext(new String[]{"Sr     ", "Date  \t    ", "Edn   ", "Qty  ", "IssueNo     ", "Firm      ", "DlrCode  ", "Mobile           ", "Email    \t   ", "Person  \t", "City     ", "Comment  "});
                while (curCSV.moveToNext()) {
                    //Which column you want to export
                    String arrStr[] = {curCSV.getString(0), curCSV.getString(17), curCSV.getString(16), curCSV.getString(15), curCSV.getString(12), curCSV.getString(2), curCSV.getString(23), curCSV.getString(1), curCSV.getString(3), curCSV.getString(6), curCSV.getString(4), curCSV.getString(5),};
                    // Column indexes follow the cursor order of dbhelper.raw(); e.g. the Date
                    // header takes column 17, Edn 16, Qty 15 and DlrCode 23.
                    csvWrite.writeNext(arrStr);
                }
                csvWrite.close();
                curCSV.close();
                // Only IOException is caught; it returns false so onPostExecute shows "Export
                // failed".
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        /**
         * Runs on the UI thread: closes the helper, dismisses the dialog if it is still shown and
         * reports the result.
         */
        protected void onPostExecute(final Boolean success) {
            dbhelper.close();
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            if (success) {
                Toast.makeText(PendingInvoiceActivity.this, "Export created successfully,to Download/Demo Store App Folder ", Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(PendingInvoiceActivity.this, "Export failed", Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Same flow as the invoice export, writing the rows of dbhelper.rawKeys() to a Keys_List file
     * with its own helper instance.
     */
    public class ExportDatabaseCSVTaskKeys extends AsyncTask<String, Void, Boolean> {
        private final ProgressDialog dialog = new ProgressDialog(PendingInvoiceActivity.this);
        public DBHelper dbhelper;

        @Override
        protected void onPreExecute() {
            this.dialog.setMessage("Exporting database...");
            this.dialog.show();
            dbhelper = new DBHelper(PendingInvoiceActivity.this);
        }

        protected Boolean doInBackground(final String... args) {

            File DIRECTORY_DOWNLOADS = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
            File folder = new File(DIRECTORY_DOWNLOADS.getAbsolutePath(), "/Demo Store App/");
            if (!folder.exists()) {
                folder.mkdirs();
            }

            String currentDateTime = null;
            SimpleDateFormat dateformat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault());

            currentDateTime = dateformat.format(new Date());


            final File file = new File(folder, "Keys_List_" + currentDateTime+".csv");

            try {

                file.createNewFile();
                CSVWriter csvWrite = new CSVWriter(new FileWriter(file));
                Cursor curCSV = dbhelper.rawKeys();
                csvWrite.writeNext(new String[]{"Sr     ","IssueNo  \t    ", "KeyNo   ","Indate  "});
                while (curCSV.moveToNext()) {
                    //Which column you want to export
                    String arrStr[] = {curCSV.getString(0),curCSV.getString(2),curCSV.getString(1),curCSV.getString(3)};
                    // Headers Sr, IssueNo, KeyNo and Indate take cursor columns 0, 2, 1 and 3 in
                    // that order.
                    csvWrite.writeNext(arrStr);
                }
                csvWrite.close();
                curCSV.close();
                return true;
            } catch (IOException e) {
                return false;
            }
        }

        /**
         * Same cleanup and report as the invoice export.
         */
        protected void onPostExecute(final Boolean success) {
            dbhelper.close();
            if (this.dialog.isShowing()) {
                this.dialog.dismiss();
            }
            if (success) {
                Toast.makeText(PendingInvoiceActivity.this, "Export created successfully,to Download/Demo Store App Folder", Toast.LENGTH_SHORT).show();

            } else {
                Toast.makeText(PendingInvoiceActivity.this, "Export failed", Toast.LENGTH_SHORT).show();
            }
        }
    }
}
