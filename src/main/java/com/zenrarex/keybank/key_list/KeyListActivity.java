/*
 * Shows the keys stored in the local KeyMaster table for the current pid and the dealer code saved
 * in shared preferences, beneath a header row of column titles. onCreate sets up the toolbar and
 * header views, reads the rows through getDataFromDatabaseKeyMaster and hands the resulting
 * KeyMaster list to KeyListAdapter, which draws one row per key. The query method also shows or
 * hides the empty-list image, so it depends on the views having been looked up first. The up arrow
 * and the back key both just finish the activity.
 */
package com.zenrarex.keybank.key_list;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrarex.keybank.R;
import com.zenrarex.keybank.helper.DBHelper;
import com.zenrarex.keybank.main.KeyMaster;
import com.zenrarex.keybank.util.SharedPref;

import java.util.ArrayList;

public class KeyListActivity extends AppCompatActivity {
    public ArrayList<KeyMaster> arrayList = new ArrayList<>();
    RecyclerView.LayoutManager layoutManager;
    public RecyclerView recyclerView;
    public static DBHelper dbHelper;
    /**
     * Static, so every instance shares it; the query in onCreate uses whatever value it holds at
     * that moment.
     */
    public static int pid;
    public TextView Key,Issue,IssueTo,IssueDate,Fetch,FetchDate,Edition;
    TextView txtDealerCode;
    String Dlrcode1;
    ImageView txtNoData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.keylist_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Key List");
        SharedPref.init(this);
        // The dealer code stored under "dlrcode" is both shown in the header and used to filter
        // the query; the second argument is what read returns when nothing is stored.
        Dlrcode1=SharedPref.read("dlrcode", "");

        recyclerView=findViewById(R.id.RView);
        layoutManager=new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        Key=findViewById(R.id.Key);
        txtDealerCode=findViewById(R.id.txtDealerCode);
        Issue=findViewById(R.id.Issue);
        IssueTo=findViewById(R.id.IssueTo);
        IssueDate=findViewById(R.id.IssueDate);
        Fetch=findViewById(R.id.Fetch);
        FetchDate=findViewById(R.id.FetchDate);
        Edition=findViewById(R.id.Edition);
        txtNoData =findViewById(R.id.txtNoData);
        txtDealerCode.setText("Dealer Code : "+Dlrcode1);

        // One Typeface is loaded from the app assets and shared by the seven header labels.
        Typeface typeface = Typeface.createFromAsset(this.getAssets(),"fonts/RobotoCondensed-Regular.ttf");
        Key.setTypeface(typeface);
        Issue.setTypeface(typeface);
        IssueTo.setTypeface(typeface);
        IssueDate.setTypeface(typeface);
        Fetch.setTypeface(typeface);
        FetchDate.setTypeface(typeface);
        Edition.setTypeface(typeface);

        dbHelper = DBHelper.getInstance(this);
        SQLiteDatabase db=dbHelper.getReadableDatabase();
         // This runs after txtNoData is found because the query method toggles that view; the
         // returned list replaces the empty list the field started with.
         arrayList=getDataFromDatabaseKeyMaster(pid,Dlrcode1,db);
        adapter1=new KeyListAdapter(arrayList,this,dbHelper);
        recyclerView.setAdapter(adapter1);
    }

    KeyListAdapter adapter1;

    /**
     * Reads each KeyMaster row matching pid and the dealer code, copies its columns into a new
     * KeyMaster and returns them in cursor order. pid is joined into the SQL text as a number.
     * With no match it returns an empty list and shows txtNoData, otherwise it hides it. The read
     * runs on the calling thread, here the main thread from onCreate.
     */
    public ArrayList<KeyMaster> getDataFromDatabaseKeyMaster(int pid,String Code,
                                                              SQLiteDatabase db) {
        // dealer code is bound as a parameter rather than concatenated into the SQL
        String query = "SELECT * FROM KeyMaster where pId =" + pid+" and dlrCode =?";
        ArrayList<KeyMaster> List = new ArrayList<>();
        Cursor cursor = db.rawQuery(query, new String[]{String.valueOf(Code)});
        if (cursor.moveToFirst()) {
            do {
                KeyMaster keyMaster;
                // getColumnIndex gives -1 for an unknown column, so each name here has to match
                // the table's column name.
                int kId=cursor.getInt(cursor.getColumnIndex("kId"));
                String keyNo=cursor.getString(cursor.getColumnIndex("keyNo"));
                String dlrCode=cursor.getString(cursor.getColumnIndex("dlrCode"));
                String isKeyIssued=cursor.getString(cursor.getColumnIndex("isKeyIssued"));
                String keyIssuedTo=cursor.getString(cursor.getColumnIndex("keyIssuedTo"));
                String issuedDate=cursor.getString(cursor.getColumnIndex("issuedDate"));
                String isKeyFetched=cursor.getString(cursor.getColumnIndex("isKeyFetched"));
                String keyFetchedDate=cursor.getString(cursor.getColumnIndex("keyFetchedDate"));
                String pId=cursor.getString(cursor.getColumnIndex("pId"));
                String edition=cursor.getString(cursor.getColumnIndex("edition"));
                String inDate=cursor.getString(cursor.getColumnIndex("inDate"));
                keyMaster = new KeyMaster();
                keyMaster.setkId(kId);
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
                List.add(keyMaster);
            } while (cursor.moveToNext());
        }
        // Closed once the loop ends so the cursor is released whether or not any row matched.
        cursor.close();
        if (List.isEmpty()) {
            txtNoData.setVisibility(View.VISIBLE);
        } else {
            txtNoData.setVisibility(View.GONE);
        }
        return List;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        //noinspection SimplifiableIfStatement
        if (id == android.R.id.home) {
            // The toolbar's up arrow finishes this activity and returns true so the event stops
            // here.
            this.finish();
            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // Back finishes the activity directly instead of calling the default handler.
        this.finish();
    }


}
