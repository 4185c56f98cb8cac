/*
 * Lists the purchase orders saved for the dealer code kept in shared preferences, newest first,
 * and lets the user go on to send keys. onCreate reads the dealer code and loads the
 * PurchaseMaster rows through getDataFromDatabasePurchaseMaster, which also shows or hides the
 * no-data image. It then hands the list and the shared DBHelper to MyOrderAdapter. The toolbar
 * send-key icon calls isPendingKeyTransfer: a count of zero opens SendKeyActivity, and any other
 * count asks whether to open KeyTransferLogActivity instead. The home button and the back key both
 * start MainActivity and close this screen.
 */
package com.zenrarex.keybank.myorder;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrarex.keybank.R;
import com.zenrarex.keybank.helper.DBHelper;
import com.zenrarex.keybank.key_transfer_log.KeyTransferLogActivity;
import com.zenrarex.keybank.main.MainActivity;
import com.zenrarex.keybank.sendkey.SendKeyActivity;
import com.zenrarex.keybank.util.SharedPref;

import java.util.ArrayList;

public class MyOrderActivity extends AppCompatActivity {
    MyOrderAdapter adapter1;
    public ArrayList<PurchaseMaster> arrayList = new ArrayList<PurchaseMaster>();
    public RecyclerView recyclerView;
    ImageView imageSendKey;
    /**
     * These are the column header TextViews of this activity's layout; this screen only gives them
     * a typeface and never changes their text.
     */
    public TextView PID, OrderNo, Qty, Amount, InDate;
    RecyclerView.LayoutManager layoutManager;
    ImageView txtNoData;
    String Dlrcode1;
    TextView txtDealerCode;
    /**
     * This is static and assigned in onCreate; isPendingKeyTransfer reads it, so it must not run
     * before onCreate.
     */
    public static DBHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myorder_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        final ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("My Dukan Orders");

        this.imageSendKey = toolbar.findViewById(R.id.imageSendKey);
        this.imageSendKey.setVisibility(View.VISIBLE);

        // init must run before read. If no code was saved, the empty default is used, and the
        // query then matches only rows whose dlrCode is empty.
        SharedPref.init(this);
        Dlrcode1 = SharedPref.read("dlrcode", "");

        recyclerView = findViewById(R.id.RView);
        txtDealerCode = findViewById(R.id.txtDealerCode);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);

        PID = findViewById(R.id.PID);
        OrderNo = findViewById(R.id.OrderNo);
        Qty = findViewById(R.id.Qty);
        Amount = findViewById(R.id.Amount);
        InDate = findViewById(R.id.InDate);

        txtDealerCode.setText("Dealer Code" + " : " + Dlrcode1);
        // This must be found before the query method runs, because that method sets its visibility
        // and would dereference null otherwise.
        txtNoData = findViewById(R.id.txtNoData);
        final Typeface font = Typeface.createFromAsset(getAssets(), "fonts/RobotoCondensed-Regular.ttf");
        PID.setTypeface(font);
        OrderNo.setTypeface(font);
        Qty.setTypeface(font);
        Amount.setTypeface(font);
        InDate.setTypeface(font);

        dbHelper = DBHelper.getInstance(this);
        SQLiteDatabase db = dbHelper.getReadableDatabase();

        // The loaded list replaces the empty field list and is the same object the adapter
        // displays.
        arrayList = getDataFromDatabasePurchaseMaster(db, Dlrcode1);
        adapter1 = new MyOrderAdapter(arrayList, this, dbHelper);
        recyclerView.setAdapter(adapter1);

        imageSendKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The count is queried again on every tap, so a transfer finished elsewhere is
                // seen on the next tap.
                int pendingKeyTransfer = isPendingKeyTransfer();
                if(pendingKeyTransfer == 0) {
                    Intent intent = new Intent(MyOrderActivity.this, SendKeyActivity.class);
                    MyOrderActivity.this.startActivity(intent);
                    // This screen is finished, so leaving SendKeyActivity does not come back to a
                    // stale copy of it.
                    MyOrderActivity.this.finish();
                }else{
                    AlertDialog.Builder builder1 = new AlertDialog.Builder(MyOrderActivity.this);

                    // The dialog is not cancelable, so it closes only through Yes or No.
                    builder1.setCancelable(false);
                    builder1.setMessage(getString(R.string.transfer_pending_msg));
                    builder1.setPositiveButton(
                            "Yes",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    Intent intent = new Intent(MyOrderActivity.this, KeyTransferLogActivity.class);
                                    MyOrderActivity.this.startActivity(intent);
                                    MyOrderActivity.this.finish();
                                }
                            });

                    builder1.setNegativeButton(
                            "No",
                            new DialogInterface.OnClickListener() {
                                public void onClick(DialogInterface dialog, int id) {
                                    dialog.cancel();
                                }
                            });

                    AlertDialog alert11 = builder1.create();
                    alert11.show();
                }
            }
        });
    }

    /**
     * This wraps the matching KEYTRANSFER rows (ID equal to 0) in a subquery and counts them into
     * CNT. COUNT always yields one row, so the method returns 0 when no row matches.
     */
    public int isPendingKeyTransfer(){
        int cnt = 0;
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        String selectQuery = "SELECT COUNT(*) AS CNT " +
                             "FROM (SELECT ID FROM KEYTRANSFER WHERE ID = 0) AS RESULT";
        Cursor cursor = db.rawQuery(selectQuery,null);

        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            cnt = cursor.getInt(cursor.getColumnIndex("CNT"));
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close();
        }
        return cnt;
    }

    /**
     * Each row becomes one PurchaseMaster, with columns looked up by name. Amount and date stay as
     * strings, and the date ordering is whatever SQLite's comparison of the stored inDate values
     * gives.
     */
    public ArrayList<PurchaseMaster> getDataFromDatabasePurchaseMaster(SQLiteDatabase db, String Dlrcode1) {
        String selectQuery = "SELECT * FROM PurchaseMaster where dlrCode = ? order by indate desc";
        ArrayList<PurchaseMaster> itemModels = new ArrayList<PurchaseMaster>();
        // String.valueOf turns a null code into the text "null", so a null code matches only rows
        // holding that text.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(Dlrcode1)});

        if (cursor.moveToFirst()) {
            do {
                PurchaseMaster itemModel = new PurchaseMaster();
                int pId = cursor.getInt(cursor.getColumnIndex("pId"));
                String OrderNo = cursor.getString(cursor.getColumnIndex("orderNo"));
                int Qty = cursor.getInt(cursor.getColumnIndex("qty"));
                String indate = cursor.getString(cursor.getColumnIndex("inDate"));
                String Amount = cursor.getString(cursor.getColumnIndex("amount"));
                String dlrcode = cursor.getString(cursor.getColumnIndex("dlrCode"));

                itemModel.setpId(pId);
                itemModel.setOrderNo(OrderNo);
                itemModel.setQty(Qty);
                itemModel.setInDate(indate);
                itemModel.setAmount(Amount);
                itemModel.setDlrCode(dlrcode);

                itemModels.add(itemModel);
            } while (cursor.moveToNext());
        }
        cursor.close();

        // Besides returning the list, this method sets the no-data image, so an empty result shows
        // the image and hides nothing else.
        if (itemModels.isEmpty()) {
            txtNoData.setVisibility(View.VISIBLE);
        } else {
            txtNoData.setVisibility(View.GONE);
        }
        return itemModels;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        //Handle toolbar home button
        switch (item.getItemId()) {
            // The up arrow starts MainActivity explicitly rather than popping the back stack,
            // which matches the behaviour of the back key below.
            case android.R.id.home:
                Intent intent = new Intent(MyOrderActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        //Handle back button click
        Intent intent = new Intent(MyOrderActivity.this, MainActivity .class);
        startActivity(intent);
        finish();
    }
}
