/*
 * Shows a dashboard of key counts per edition for the dealer code kept in shared preferences, as a
 * table and a bar chart. onCreate builds twelve zero-count placeholder rows in a fixed edition
 * order. It then queries KEYMASTER through getDataFromDatabaseKeyMaster and overwrites each
 * placeholder whose edition came back. The merged list feeds CountAdapter, while the raw query
 * result feeds BarChart, so the dealer code and txtNoData must be set before the query and
 * arrayList1 must be filled before BarChart runs. The toolbar send icon uses isPendingKeyTransfer
 * to choose between the send screen and a dialog that leads to the transfer log; Up and Back both
 * return to MainActivity.
 */
package com.zenrarex.keybank.key_instock;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.github.mikephil.charting.charts.BarChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.BarData;
import com.github.mikephil.charting.data.BarDataSet;
import com.github.mikephil.charting.data.BarEntry;
import com.github.mikephil.charting.utils.ColorTemplate;
import com.zenrarex.keybank.R;
import com.zenrarex.keybank.helper.DBHelper;
import com.zenrarex.keybank.key_transfer_log.KeyTransferLogActivity;
import com.zenrarex.keybank.main.MainActivity;
import com.zenrarex.keybank.pojo.KeyCount;
import com.zenrarex.keybank.sendkey.SendKeyActivity;
import com.zenrarex.keybank.util.SharedPref;

import java.util.ArrayList;

public class CountActivity extends AppCompatActivity {

    public RecyclerView recyclerView;
    /**
     * Rows shown in the table; once onCreate finishes it holds twelve entries, one per edition, at
     * fixed positions whose SrNo is position plus one.
     */
    public ArrayList<KeyCount> arrayList = new ArrayList<KeyCount>();
    /**
     * Raw per-edition rows returned by the query, possibly fewer than twelve and in query order;
     * its emptiness decides whether l7 and the chart are shown.
     */
    public ArrayList<KeyCount> arrayList1 = new ArrayList<KeyCount>();
    RecyclerView.LayoutManager layoutManager;
    CountAdapter adapter1;
    public TextView SrNo, edition;
    /**
     * Dealer code read from shared preferences in onCreate and bound as the only parameter of the
     * KEYMASTER query.
     */
    String Dlrcode1;
    TextView txtDealerCode;
    ImageView imageSendKey, txtNoData;
    /**
     * Static helper assigned in onCreate; isPendingKeyTransfer reads it, so that method only works
     * after onCreate has run.
     */
    public static DBHelper dbHelper;
    LinearLayout l7;
    BarChart barChart;
    RadioGroup rGroup;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.count_layout_activity);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        final ActionBar ab = getSupportActionBar();
        ab.setDisplayShowHomeEnabled(true);
        ab.setDisplayHomeAsUpEnabled(true);
        ab.setTitle("DashBoard");
        imageSendKey = toolbar.findViewById(R.id.imageSendKey);
        imageSendKey.setVisibility(View.VISIBLE);
        SharedPref.init(this);
        // Must be read before getDataFromDatabaseKeyMaster runs at the query below, because the
        // query binds this value.
        Dlrcode1 = SharedPref.read("dlrcode", "");
        recyclerView = findViewById(R.id.RView);
        txtDealerCode = findViewById(R.id.txtDealerCode);
        layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(true);
        l7 = findViewById(R.id.l7);
        barChart = findViewById(R.id.barchart);
        txtDealerCode.setText(Dlrcode1);
        // Looked up before the query because getDataFromDatabaseKeyMaster sets this view's
        // visibility and would fail on a null field.
        txtNoData = findViewById(R.id.txtNoData);

        dbHelper = DBHelper.getInstance(this);
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        // Placeholder rows: index i becomes table position i with SrNo i+1, so "AV" at index 2
        // gets SrNo 3. The replacement branches below rely on this same index order.
        ArrayList<String> s_skey = new ArrayList<String>();
        {
            s_skey.add("TS");
            s_skey.add("PTS");
            s_skey.add("AV");
            s_skey.add("IS");
            s_skey.add("TY");
            s_skey.add("ZS");
            s_skey.add("1S");
            s_skey.add("3S");
            s_skey.add("MS");
            s_skey.add("MT");
            s_skey.add("SG");
            s_skey.add("1M");

            for (int i = 0; i < s_skey.size();i++)
            {
                KeyCount keyCount = new KeyCount();
                keyCount.setSrNo(i+1);
                keyCount.setEdition(s_skey.get(i));
                keyCount.setUnSoldCount(0);
                keyCount.setSoldCount(0);
                keyCount.setTotalCount(0);
                arrayList.add(keyCount);
            }

        }

        // Only editions the dealer actually has keys for come back; missing editions keep their
        // zero placeholders.
        arrayList1 = getDataFromDatabaseKeyMaster(db);
        if (!arrayList1.isEmpty()) {
            // The header area l7 is shown only when the dealer has at least one key row.
            l7.setVisibility(View.VISIBLE);
            // Replace the placeholder row of each edition found in the database
            for (int i = 0; i < arrayList1.size();i++) {
                // Each branch removes the placeholder at the edition's fixed index and inserts a
                // new row at that same index, so the list stays at twelve and position still
                // matches SrNo. For example, a "PTS" row with 4 unsold, 6 sold and 10 total
                // replaces index 1 with SrNo 2. Matching ignores case, but the stored edition
                // keeps the database spelling. An edition outside the twelve matches no branch and
                // does not appear in the table.
                if (arrayList1.get(i).getEdition().equalsIgnoreCase("TS")) {
                    arrayList.remove(0);
                    KeyCount keyCount = new KeyCount();
                    keyCount.setSrNo(1);
                    keyCount.setEdition(arrayList1.get(i).getEdition());
                    keyCount.setUnSoldCount(arrayList1.get(i).getUnSoldCount());
                    keyCount.setSoldCount(arrayList1.get(i).getSoldCount());
                    keyCount.setTotalCount(arrayList1.get(i).getTotalCount());
                    arrayList.add(0, keyCount);
                }
                else if (arrayList1.get(i).getEdition().equalsIgnoreCase("PTS")) {
                    arrayList.remove(1);
                    KeyCount keyCount = new KeyCount();
                    keyCount.setSrNo(2);
                    keyCount.setEdition(arrayList1.get(i).getEdition());
                    keyCount.setUnSoldCount(arrayList1.get(i).getUnSoldCount());
                    keyCount.setSoldCount(arrayList1.get(i).getSoldCount());
                    keyCount.setTotalCount(arrayList1.get(i).getTotalCount());
                    arrayList.add(1, keyCount);
                }
                else if (arrayList1.get(i).getEdition().equalsIgnoreCase("AV")) {
                    arrayList.remove(2);
                    KeyCount keyCount = new KeyCount();
                    keyCount.setSrNo(3);
                    keyCount.setEdition(arrayList1.get(i).getEdition());
                    keyCount.setUnSoldCount(arrayList1.get(i).getUnSoldCount());
                    keyCount.setSoldCount(arrayList1.get(i).getSoldCount());
                    keyCount.setTotalCount(arrayList1.get(i).getTotalCount());
                    arrayList.add(2, keyCount);
                }
                else if (arrayList1.get(i).getEdition().equalsIgnoreCase("IS")) {
                    arrayList.remove(3);
                    KeyCount keyCount = new KeyCount();
                    keyCount.setSrNo(4);
                    keyCount.setEdition(arrayList1.get(i).getEdition());
                    keyCount.setUnSoldCount(arrayList1.get(i).getUnSoldCount());
                    keyCount.setSoldCount(arrayList1.get(i).getSoldCount());
                    keyCount.setTotalCount(arrayList1.get(i).getTotalCount());
                    arrayList.add(3, keyCount);
                }
                else if (arrayList1.get(i).getEdition().equalsIgnoreCase("TY")) {
                    arrayList.remove(4);
                    KeyCount keyCount = new KeyCount();
                    keyCount.setSrNo(5);
                    keyCount.setEdition(arrayList1.get(i).getEdition());
                    keyCount.setUnSoldCount(arrayList1.get(i).getUnSoldCount());
                    keyCount.setSoldCount(arrayList1.get(i).getSoldCount());
                    keyCount.setTotalCount(arrayList1.get(i).getTotalCount());
                    arrayList.add(4, keyCount);
                }
                else if (arrayList1.get(i).getEdition().equalsIgnoreCase("ZS")) {
                    arrayList.remove(5);
                    KeyCount keyCount = new KeyCount();
                    keyCount.setSrNo(6);
                    keyCount.setEdition(arrayList1.get(i).getEdition());
                    keyCount.setUnSoldCount(arrayList1.get(i).getUnSoldCount());
                    keyCount.setSoldCount(arrayList1.get(i).getSoldCount());
                    keyCount.setTotalCount(arrayList1.get(i).getTotalCount());
                    arrayList.add(5, keyCount);
                }
                else if (arrayList1.get(i).getEdition().equalsIgnoreCase("1S")) {
                    arrayList.remove(6);
                    KeyCount keyCount = new KeyCount();
                    keyCount.setSrNo(7);
                    keyCount.setEdition(arrayList1.get(i).getEdition());
                    keyCount.setUnSoldCount(arrayList1.get(i).getUnSoldCount());
                    keyCount.setSoldCount(arrayList1.get(i).getSoldCount());
                    keyCount.setTotalCount(arrayList1.get(i).getTotalCount());
                    arrayList.add(6, keyCount);
                }
                else if (arrayList1.get(i).getEdition().equalsIgnoreCase("3S")) {
                    arrayList.remove(7);
                    KeyCount keyCount = new KeyCount();
                    keyCount.setSrNo(8);
                    keyCount.setEdition(arrayList1.get(i).getEdition());
                    keyCount.setUnSoldCount(arrayList1.get(i).getUnSoldCount());
                    keyCount.setSoldCount(arrayList1.get(i).getSoldCount());
                    keyCount.setTotalCount(arrayList1.get(i).getTotalCount());
                    arrayList.add(7, keyCount);
                }
                else if (arrayList1.get(i).getEdition().equalsIgnoreCase("MS")) {
                    arrayList.remove(8);
                    KeyCount keyCount = new KeyCount();
                    keyCount.setSrNo(9);
                    keyCount.setEdition(arrayList1.get(i).getEdition());
                    keyCount.setUnSoldCount(arrayList1.get(i).getUnSoldCount());
                    keyCount.setSoldCount(arrayList1.get(i).getSoldCount());
                    keyCount.setTotalCount(arrayList1.get(i).getTotalCount());
                    arrayList.add(8, keyCount);
                }
                else if (arrayList1.get(i).getEdition().equalsIgnoreCase("MT")) {
                    arrayList.remove(9);
                    KeyCount keyCount = new KeyCount();
                    keyCount.setSrNo(10);
                    keyCount.setEdition(arrayList1.get(i).getEdition());
                    keyCount.setUnSoldCount(arrayList1.get(i).getUnSoldCount());
                    keyCount.setSoldCount(arrayList1.get(i).getSoldCount());
                    keyCount.setTotalCount(arrayList1.get(i).getTotalCount());
                    arrayList.add(9, keyCount);
                }
                else if (arrayList1.get(i).getEdition().equalsIgnoreCase("SG")) {
                    arrayList.remove(10);
                    KeyCount keyCount = new KeyCount();
                    keyCount.setSrNo(11);
                    keyCount.setEdition(arrayList1.get(i).getEdition());
                    keyCount.setUnSoldCount(arrayList1.get(i).getUnSoldCount());
                    keyCount.setSoldCount(arrayList1.get(i).getSoldCount());
                    keyCount.setTotalCount(arrayList1.get(i).getTotalCount());
                    arrayList.add(10, keyCount);
                }
                else if (arrayList1.get(i).getEdition().equalsIgnoreCase("1M")) {
                    arrayList.remove(11);
                    KeyCount keyCount = new KeyCount();
                    keyCount.setSrNo(12);
                    keyCount.setEdition(arrayList1.get(i).getEdition());
                    keyCount.setUnSoldCount(arrayList1.get(i).getUnSoldCount());
                    keyCount.setSoldCount(arrayList1.get(i).getSoldCount());
                    keyCount.setTotalCount(arrayList1.get(i).getTotalCount());
                    arrayList.add(11, keyCount);
                }
            }

        }
        else {
            // With no database rows, the list is rebuilt from scratch as the same twelve
            // zero-count rows, and l7 is hidden.
            arrayList.clear();
            ArrayList<String> s_skey1 = new ArrayList<String>();
            {
                s_skey1.add("TS");
                s_skey1.add("PTS");
                s_skey1.add("AV");
                s_skey1.add("IS");
                s_skey1.add("TY");
                s_skey1.add("ZS");
                s_skey1.add("1S");
                s_skey1.add("3S");
                s_skey1.add("MS");
                s_skey1.add("MT");
                s_skey1.add("SG");
                s_skey1.add("1M");

                for (int i = 0; i < s_skey1.size();i++)
                {
                    KeyCount keyCount = new KeyCount();
                    keyCount.setSrNo(i+1);
                    keyCount.setEdition(s_skey.get(i));
                    keyCount.setUnSoldCount(0);
                    keyCount.setSoldCount(0);
                    keyCount.setTotalCount(0);
                    arrayList.add(keyCount);
                }
            }
            l7.setVisibility(View.GONE);
        }

        // BarChart reads arrayList1, so it has to run after the query result has been stored
        // above.
        BarChart();

        imageSendKey.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Zero means no pending transfer rows, so the send screen opens directly; any
                // positive count shows the dialog instead.
                int isPending = isPendingKeyTransfer();
                if (isPending == 0) {
                    Intent intent = new Intent(CountActivity.this, SendKeyActivity.class);
                    startActivity(intent);
                    // Finishing removes this dashboard from the back stack, so leaving the send
                    // screen does not return here.
                    finish();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(CountActivity.this);
                    // Not cancelable, so the user has to press Yes or No to dismiss the dialog.
                    builder.setCancelable(false);
                    builder.setMessage(getString(R.string.transfer_pending_msg));
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Yes opens the transfer log and closes the dashboard.
                            Intent intent = new Intent(CountActivity.this, KeyTransferLogActivity.class);
                            startActivity(intent);
                            finish();
                        }
                    });
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // No only dismisses the dialog and leaves the dashboard open.
                            dialog.cancel();
                        }
                    });
                    AlertDialog alert11 = builder.create();
                    alert11.show();
                }

            }
        });

        // The adapter receives this same list instance, so it shows the merged twelve rows built
        // above.
        adapter1 = new CountAdapter(arrayList, this);
        recyclerView.setAdapter(adapter1);
    }


    // Checks whether a key is pending for transfer
    public int isPendingKeyTransfer() {
        int pending = 0;
        SQLiteDatabase database = dbHelper.getReadableDatabase();
        // Counts KEYTRANSFER rows whose ID equals 0, and the method returns that count directly.
        // For example, two such rows give 2, which the click handler treats as pending.
        String query = "SELECT COUNT(*) AS CNT FROM (SELECT ID FROM KEYTRANSFER WHERE ID = 0) AS RESULT";
        Cursor cursor = database.rawQuery(query, null);
        // COUNT(*) without GROUP BY yields one row even for an empty table, so this guard normally
        // passes; if it does not, pending stays 0.
        if (cursor.getCount() > 0) {
            cursor.moveToFirst();
            pending = cursor.getInt(cursor.getColumnIndex("CNT"));
        }
        if (cursor != null && !cursor.isClosed()) {
            cursor.close(); // close cursor
        }
        return pending;

    }

    /**
     * Plots each edition's unsold count at a fixed x index from 0 to 11 that matches the labels
     * list, and so the table order. When the query returned nothing, the chart is hidden instead
     * of drawn empty.
     */
    public void BarChart() {
        {
            barChart.setDrawValueAboveBar(false);
            barChart.setDrawHighlightArrow(false);
            barChart.setDrawBarShadow(false);

            // Both y axes start at zero, so bar heights are measured from a common baseline.
            barChart.getAxisLeft().setAxisMinValue(0);
            barChart.getAxisRight().setAxisMinValue(0);
            // Skipping zero labels makes the chart draw all twelve x-axis labels, not just every
            // other one.
            barChart.getXAxis().setLabelsToSkip(0);
            barChart.setContentDescription("");

            if (!arrayList1.isEmpty()) {
                ArrayList<BarEntry> entries = new ArrayList<BarEntry>();
                ArrayList<String> labels = new ArrayList<String>();  // Value for X-Axis

                // Label order must match the x indices passed to BarEntry below; a label's
                // position in this list is the x index of its bar.
                labels.add("TS");
                labels.add("PTS");
                labels.add("AV");
                labels.add("IS");
                labels.add("TY");
                labels.add("ZS");
                labels.add("1S");
                labels.add("3S");
                labels.add("MS");
                labels.add("MT");
                labels.add("SG");
                labels.add("1M");

                // Iterates the raw query rows rather than the merged table rows, so only editions
                // present in the database can produce bars.
                for (int i = 0; i < arrayList1.size(); i++) {
                    if (arrayList1.get(i).getEdition().equalsIgnoreCase("TS")) {
                        // Editions with zero unsold keys add no entry, so their label has no bar.
                        // For example, TS with 3 unsold adds BarEntry(3, 0), a bar of height 3
                        // under the "TS" label.
                        if (arrayList1.get(i).getUnSoldCount() != 0)
                            entries.add(new BarEntry(arrayList1.get(i).getUnSoldCount(), 0));
                    } else if (arrayList1.get(i).getEdition().equalsIgnoreCase("PTS")) {
                        if (arrayList1.get(i).getUnSoldCount() != 0)
                            entries.add(new BarEntry(arrayList1.get(i).getUnSoldCount(), 1));
                    } else if (arrayList1.get(i).getEdition().equalsIgnoreCase("AV")) {
                        if (arrayList1.get(i).getUnSoldCount() != 0)
                            entries.add(new BarEntry(arrayList1.get(i).getUnSoldCount(), 2));
                    } else if (arrayList1.get(i).getEdition().equalsIgnoreCase("IS")) {
                        if (arrayList1.get(i).getUnSoldCount() != 0)
                            entries.add(new BarEntry(arrayList1.get(i).getUnSoldCount(), 3));
                    } else if (arrayList1.get(i).getEdition().equalsIgnoreCase("TY")) {
                        if (arrayList1.get(i).getUnSoldCount() != 0)
                            entries.add(new BarEntry(arrayList1.get(i).getUnSoldCount(), 4));
                    } else if (arrayList1.get(i).getEdition().equalsIgnoreCase("ZS")) {
                        if (arrayList1.get(i).getUnSoldCount() != 0)
                            entries.add(new BarEntry(arrayList1.get(i).getUnSoldCount(), 5));
                    } else if (arrayList1.get(i).getEdition().equalsIgnoreCase("1S")) {
                        if (arrayList1.get(i).getUnSoldCount() != 0)
                            entries.add(new BarEntry(arrayList1.get(i).getUnSoldCount(), 6));
                    } else if (arrayList1.get(i).getEdition().equalsIgnoreCase("3S")) {
                        if (arrayList1.get(i).getUnSoldCount() != 0)
                            entries.add(new BarEntry(arrayList1.get(i).getUnSoldCount(), 7));
                    } else if (arrayList1.get(i).getEdition().equalsIgnoreCase("MS")) {
                        if (arrayList1.get(i).getUnSoldCount() != 0)
                            entries.add(new BarEntry(arrayList1.get(i).getUnSoldCount(), 8));
                    } else if (arrayList1.get(i).getEdition().equalsIgnoreCase("MT")) {
                        if (arrayList1.get(i).getUnSoldCount() != 0)
                            entries.add(new BarEntry(arrayList1.get(i).getUnSoldCount(), 9));
                    } else if (arrayList1.get(i).getEdition().equalsIgnoreCase("SG")) {
                        if (arrayList1.get(i).getUnSoldCount() != 0)
                            entries.add(new BarEntry(arrayList1.get(i).getUnSoldCount(), 10));
                    } else if (arrayList1.get(i).getEdition().equalsIgnoreCase("1M")) {
                        if (arrayList1.get(i).getUnSoldCount() != 0)
                            entries.add(new BarEntry(arrayList1.get(i).getUnSoldCount(), 11));
                    }
                }

                // A single dataset named "In Stock" holds every bar; its bar colors are taken from
                // COLORFUL_COLORS.
                BarDataSet bardataset = new BarDataSet(entries, "In Stock");
                BarData data = new BarData(labels, bardataset);
                bardataset.setColors(ColorTemplate.COLORFUL_COLORS);
                barChart.setData(data);
                // The legend shows that single dataset name below the chart on the right.
                barChart.getLegend().setPosition(Legend.LegendPosition.BELOW_CHART_RIGHT);
            } else
                barChart.setVisibility(View.GONE);
        }
    }

    /**
     * Returns one KeyCount per edition for the dealer code, reading sold, unsold and total key
     * counts in a single grouped query.
     */
    public ArrayList<KeyCount> getDataFromDatabaseKeyMaster(SQLiteDatabase db) {
        // Groups the dealer's KEYMASTER rows by edition. TotalCount counts every KID in the group,
        // and the two correlated subqueries count the same dealer and edition with ISKEYISSUED 'N'
        // (unsold) or 'Y' (sold). For example, 5 TS keys with 3 'N' and 2 'Y' give TotalCount 5,
        // UnSoldCount 3 and SoldCount 2.
        String selectQuery = "SELECT Edition AS Edition, COUNT(KID) AS TotalCount," +
                "(SELECT COUNT(KID) FROM KEYMASTER WHERE DLRCODE = KEYM.DLRCODE AND ISKEYISSUED = 'N' AND EDITION = KEYM.EDITION) AS UnSoldCount," +
                "(SELECT COUNT(KID) FROM KEYMASTER WHERE DLRCODE = KEYM.DLRCODE AND ISKEYISSUED = 'Y' AND EDITION = KEYM.EDITION) AS SoldCount " +
                "FROM KeyMaster KEYM WHERE DLRCODE = ? GROUP BY edition ORDER BY KID";
        // The dealer code is passed as a bound argument rather than concatenated into the SQL
        // text.
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(Dlrcode1)});

        ArrayList<KeyCount> list = new ArrayList<KeyCount>();
        if (cursor.moveToFirst()) {
            // Numbers rows from 1 in cursor order; onCreate overwrites these SrNo values with each
            // edition's fixed position.
            int i = 1;
            do {
                KeyCount keyCount = new KeyCount();
                String edition = cursor.getString(cursor.getColumnIndex("Edition"));
                int TotalCount = cursor.getInt(cursor.getColumnIndex("TotalCount"));
                int unSoldCount = cursor.getInt(cursor.getColumnIndex("UnSoldCount"));
                int soldCount = cursor.getInt(cursor.getColumnIndex("SoldCount"));
                keyCount.setEdition(edition);
                keyCount.setSrNo(i);
                keyCount.setTotalCount(TotalCount);
                keyCount.setUnSoldCount(unSoldCount);
                keyCount.setSoldCount(soldCount);
                list.add(keyCount);
                i++;
            } while (cursor.moveToNext());
        }
        // The cursor is closed whether or not any row was read, and an empty list is returned when
        // the dealer has no keys.
        cursor.close();
        if (list.isEmpty()) {
            txtNoData.setVisibility(View.GONE);
        } else {
            txtNoData.setVisibility(View.GONE);
        }
        return list;
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // The Up arrow explicitly starts MainActivity and finishes this screen; every other item
        // falls through to the default handling.
        if (id == android.R.id.home) {
            Intent intent = new Intent(CountActivity.this, MainActivity.class);
            startActivity(intent);
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }


    @Override
    public void onBackPressed() {
        // Back does the same as Up: it starts MainActivity and finishes this screen instead of
        // just popping it.
        Intent sendIntent = new Intent(CountActivity.this, MainActivity.class);
        startActivity(sendIntent);
        finish();
    }
}
