/*
 * Lists the keys issued to the dealer whose code is stored in SharedPref, filtered by a product
 * category chosen in a spinner. onCreate sets up the toolbar, reads the dealer code and attaches
 * an IssueKeyAdapter over the activity's own arrayList to the RecyclerView. It also fills the
 * spinner with eight category labels and gets the DBHelper instance. Each spinner selection maps
 * the label's position to a short category code and a flag. ReadFromLocalDatabaseKeyMaster then
 * clears arrayList, fills it from the local database cursor, toggles the no-data image and
 * notifies the adapter. Back and the toolbar home button both start MainActivity and finish this
 * screen.
 */
package com.zenrarex.keybank.issuedkey;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrarex.keybank.R;
import com.zenrarex.keybank.helper.DBHelper;
import com.zenrarex.keybank.main.KeyMaster;
import com.zenrarex.keybank.main.MainActivity;
import com.zenrarex.keybank.util.SharedPref;

import java.util.ArrayList;
import java.util.List;

public class IssuedKeyActivity extends AppCompatActivity implements AdapterView.OnItemSelectedListener {

    public static RecyclerView recyclerView;
    public TextView SrNo,Dlrcode, txtEdition,IssuedDate,txtDealerCode,isIssuedKey,InDate;
    public static DBHelper dbHelper;
    public TextView Keys;
    ImageView txtNoData;
    String Dlrcode1;

    /**
     * Shared with adapter1 by reference: ReadFromLocalDatabaseKeyMaster changes this list in
     * place, so assigning a new list object here would leave the adapter showing the old one.
     */
    public ArrayList<KeyMaster> arrayList = new ArrayList<KeyMaster>();
    IssueKeyAdapter adapter1;
    RecyclerView.LayoutManager layoutManager;

    Spinner spinner;
    /**
     * Holds the selected label text, while the database query receives the short code held in cat.
     */
    String Category;
    String cat = "";
    /**
     * onItemSelected sets this to true only for ALL, resets it on every selection and passes it to
     * the query.
     */
    Boolean flag = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.issued_key_layout);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Issued Key List");

        SharedPref.init(this);
        // Falls back to an empty dealer code when none has been saved; the same value appears in
        // the header text and goes into every query.
        Dlrcode1  = SharedPref.read("dlrcode", "");


        recyclerView = findViewById(R.id.RView);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        // The adapter receives arrayList itself, so refilling that list later is enough to change
        // the rows.
        adapter1 = new IssueKeyAdapter(arrayList,this,true);
        recyclerView.setAdapter(adapter1);

        // Apart from txtNoData and txtDealerCode, these views of the activity layout only receive
        // the font set below.
        SrNo  = findViewById(R.id.SrNo);
        Dlrcode  = findViewById(R.id.Dlrcode);
        isIssuedKey = findViewById(R.id.isIssuedKey);
        IssuedDate  = findViewById(R.id.IssuedDate);
        txtEdition  = findViewById(R.id.edition);
        txtNoData =  findViewById(R.id.txtNoData);
        txtDealerCode   = findViewById(R.id.txtDealerCode);
        InDate = findViewById(R.id.InDate);
        Keys = findViewById(R.id.Keys);

        spinner = findViewById(R.id.spin_category);
        // An Android Spinner reports its first selection (position 0, ALL) once it is laid out,
        // which triggers the first load without user input.
        spinner.setOnItemSelectedListener(this);

        // The order of these labels must match the position checks in onItemSelected, which turn a
        // position into a category code.
        List<String> categories = new ArrayList<String>();

        categories.add("ALL");
        categories.add("Anti Virus");
        categories.add("Total Security");
        categories.add("Internet Security");
        categories.add("3 Year Total Security");
        categories.add("Z Security");
        categories.add("1 Year Server Security");
        categories.add("3 Year Server Security");

        ArrayAdapter<String> dataAdapter = new ArrayAdapter<String>(this ,android.R.layout.simple_spinner_item, categories);
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        spinner.setAdapter(dataAdapter);


        Typeface robotoRegular = Typeface.createFromAsset(getAssets(),"fonts/Roboto-Regular.ttf");
        Typeface robotoBold = Typeface.createFromAsset(getAssets(),"fonts/RobotoCondensed-Bold.ttf");
        Typeface robotoMedium = Typeface.createFromAsset(getAssets(),"fonts/RobotoCondensed-Regular.ttf");

        SrNo.setTypeface(robotoMedium);
        Dlrcode.setTypeface(robotoMedium);
        isIssuedKey.setTypeface(robotoMedium);
        IssuedDate.setTypeface(robotoMedium);
        txtEdition.setTypeface(robotoMedium);
        Keys.setTypeface(robotoMedium);
        InDate.setTypeface(robotoMedium);

        txtDealerCode.setText("Dealer Code : "+Dlrcode1);
        // dbHelper must be assigned before any query runs; spinner selection callbacks arrive
        // after onCreate returns, so ReadFromLocalDatabaseKeyMaster finds it set.
        dbHelper = DBHelper.getInstance(IssuedKeyActivity.this);
        dbHelper.close();

    } //end of onCreate

    //Check Network Connectivity
    public boolean CheckInternetConnection() {
        // Returns true only when an active network exists and reports itself connected; with no
        // active network it returns false.
        boolean isConnected;
        ConnectivityManager connectMgr = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo netInfo = connectMgr.getActiveNetworkInfo();
        isConnected = (netInfo != null && netInfo.isConnected());
        return isConnected;
    }

    public  void ReadFromLocalDatabaseKeyMaster(String IssuedKey,String DealerK,String Category,Boolean f)
    {
        // Clearing first makes each call replace the rows instead of appending them to those of
        // the previous category.
        arrayList.clear();
        SQLiteDatabase sqLiteDatabase = dbHelper.getReadableDatabase();
        // The two trailing empty strings are passed on unchanged; IssuedKey is "Y" when the call
        // comes from onItemSelected.
        Cursor cursor = dbHelper.ReadFromLocalDatabaseKeyMaster1(IssuedKey,sqLiteDatabase,DealerK,Category,f,"","");

        // Each cursor row becomes one KeyMaster, and columns are looked up by name, so the query
        // must return all eleven columns read here.
        while (cursor.moveToNext())
        {
            int kId = cursor.getInt(cursor.getColumnIndex("kId"));
            String keyNo = cursor.getString(cursor.getColumnIndex("keyNo"));
            String dlrCode = cursor.getString(cursor.getColumnIndex("dlrCode"));
            String isKeyIssued = cursor.getString(cursor.getColumnIndex("isKeyIssued"));
            String keyIssuedTo = cursor.getString(cursor.getColumnIndex("keyIssuedTo"));
            String issuedDate = cursor.getString(cursor.getColumnIndex("issuedDate"));
            String isKeyFetched = cursor.getString(cursor.getColumnIndex("isKeyFetched"));
            String keyFetchedDate = cursor.getString(cursor.getColumnIndex("keyFetchedDate"));
            String pId = cursor.getString(cursor.getColumnIndex("pId"));
            String edition = cursor.getString(cursor.getColumnIndex("edition"));
            String inDate = cursor.getString(cursor.getColumnIndex("inDate"));

            KeyMaster keyMaster = new KeyMaster(); //object created

            keyMaster.setkId(kId); //setting method of keyMaster class
            keyMaster.setKeyNo(keyNo);
            keyMaster.setDlrCode(dlrCode);
            keyMaster.setIsKeyIssued(isKeyIssued);
            keyMaster.setKeyIssuedTo(keyIssuedTo);
            keyMaster.setIssuedDate(issuedDate);
            keyMaster.setIsKeyFetched(isKeyFetched);
            keyMaster.setKeyFetchedDate(keyFetchedDate);
            keyMaster.setpId(pId);
            keyMaster.setEdition(edition);
            keyMaster.setInDate(inDate);

            arrayList.add(keyMaster);  //add entry in arraylist
        }
        // An empty result shows the txtNoData image, and any result hides it.
        if(arrayList.isEmpty()) {
            txtNoData.setVisibility(View.VISIBLE);
        }
        else
            txtNoData.setVisibility(View.GONE);

        // The adapter is notified only after the list is complete, so it rebinds once with the
        // full set of new rows.
        adapter1.notifyDataSetChanged();
        cursor.close();
    }

    //************ToolBar back option************
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Home starts MainActivity and finishes this activity instead of returning through
                // the back stack; onBackPressed does the same.
                startActivity(new Intent(this, MainActivity.class));
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }

    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {

        Category = parent.getItemAtPosition(position).toString();

        // The position follows the label order set in onCreate; for example, position 2, "Total
        // Security", gives code "TS" with flag false, and only position 0 gives "All" with flag
        // true.
        if(position == 0){
            cat="All";
            flag=true;
        }
        else if(position == 1){
            cat="AV";
            flag=false;
        }
        else if(position == 2){
            cat="TS";
            flag=false;
        }
        else if(position == 3){
            cat="IS";
            flag=false;
        }
        else if(position == 4){
            cat="TY";
            flag=false;
        }
        else if(position == 5){
            cat="ZS";
            flag=false;
        }
        else if(position == 6){
            cat="1S";
            flag=false;
        }
        else if(position == 7){
            cat="3S";
            flag=false;
        }
        // Every reported selection reloads the issued keys ("Y") for the stored dealer code under
        // the chosen category.
        ReadFromLocalDatabaseKeyMaster("Y",Dlrcode1,cat,flag);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        
    }
} //end of IssuedKey Activity
