/*
 * Fills one row per PurchaseMaster. Each row shows a letter taken from the order number's prefix,
 * an issued/ordered key count, the amount, the date, and an alternating background. The issued
 * count is queried from KeyMaster through issuedKey every time a row is bound. Tapping the count
 * passes the order's pId to KeyListActivity through its static field and then starts it. The
 * dialog helper shows a given text in a custom dialog.
 */
package com.zenrarex.keybank.myorder;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrarex.keybank.R;
import com.zenrarex.keybank.helper.DBHelper;
import com.zenrarex.keybank.key_list.KeyListActivity;
import com.zenrarex.keybank.main.KeyMaster;

import java.util.ArrayList;

public class MyOrderAdapter extends RecyclerView.Adapter<MyOrderAdapter.MyViewHolder> {

    /**
     * This holds the same list object the constructor receives, so changes to that list appear
     * here after a notify call.
     */
    private ArrayList<PurchaseMaster> arrayList = new ArrayList<>();
    Context context;
    String msg= "";
    DBHelper dbHelper;
    ArrayList<KeyMaster> KeyMasterList;

    public MyOrderAdapter(ArrayList<PurchaseMaster> arrayList, Context context, DBHelper dbHelper) {
        this.arrayList = arrayList;
        this.context = context;
        this.dbHelper = dbHelper;
    }

    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView PID;
        public TextView OrderNo;
        public TextView Qty;
        public TextView Amount;
        public TextView InDate;
        LinearLayout LinearLayout;


        public MyViewHolder(View itemView) {
            super(itemView);
            PID = itemView.findViewById(R.id.PID);
            OrderNo = itemView.findViewById(R.id.OrderNo);
            Qty = itemView.findViewById(R.id.Qty);
            Amount = itemView.findViewById(R.id.Amount);
            InDate = itemView.findViewById(R.id.InDate);
            LinearLayout = itemView.findViewById(R.id.linearLayout);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the row view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.myorder_item, parent, false);
        return new MyViewHolder(v);
    }


    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        dbHelper.getReadableDatabase();
        String x = arrayList.get(position).getOrderNo();

        // The prefix decides the letter: "D…" gives D, "M…" gives M, and anything else, including
        // an empty order number, gives P.
        if (x.startsWith("D")) {

            holder.PID.setText("D");
        } else if (x.startsWith("M")) {

            holder.PID.setText("M");
        } else {

            holder.PID.setText("P");
        }
        holder.OrderNo.setText(arrayList.get(position).getOrderNo());

        int pid = arrayList.get(position).getpId();
        String dealercode = arrayList.get(position).getDlrCode();
        String pid1 = String.valueOf(pid);
        // pId is turned into a string because the selection arguments of issuedKey are strings.
        long count = issuedKey(pid1,dealercode);
        String orderQty = String.valueOf(arrayList.get(position).getQty());

        // For example, 3 issued keys on an order of 5 shows " 3/5 ", underlined to mark it as
        // tappable.
        holder.Qty.setText(Html.fromHtml("<u>" + " " + count + "/" + orderQty
                + " " + "</u>"));

        holder.Amount.setText(String.valueOf(arrayList.get(position).getAmount()));
        holder.InDate.setText(String.valueOf(arrayList.get(position).getInDate()));
        // Even positions get the lighter blue and odd positions the darker one, giving striped
        // rows.
        if (position % 2 == 0) {
            holder.LinearLayout.setBackgroundColor(Color.parseColor("#e7f0fd"));
        } else {
            holder.LinearLayout.setBackgroundColor(Color.parseColor("#d0e1fb"));
        }
        holder.Qty.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // The order is handed over through a static field that must be set before the
                // activity starts, because the Intent carries no extras.
                KeyListActivity.pid = arrayList.get(position).getpId();

                Intent i = new Intent(context, KeyListActivity.class);
                context.startActivity(i);
            }
        });

        setTypeFace(holder);
    }

    public void setTypeFace(MyViewHolder holder) {
        // The font file is loaded from assets again on each bind, once per row shown.
        final Typeface font = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-Regular.ttf");
        holder.PID.setTypeface(font);
        holder.OrderNo.setTypeface(font);
        holder.Qty.setTypeface(font);
        holder.Amount.setTypeface(font);
        holder.InDate.setTypeface(font);
    }


    @Override
    public int getItemCount() {

        return arrayList.size();
    }

    /**
     * This counts KeyMaster rows for the order and dealer whose isKeyIssued is "Y"; with no such
     * rows it returns 0.
     */
    public long issuedKey(String pid, String dlrcode) {
        SQLiteDatabase db = dbHelper.getReadableDatabase();
        return DatabaseUtils.queryNumEntries(db, "KeyMaster", "pId=? AND dlrCode=? AND isKeyIssued=?", new String[]{pid, dlrcode, "Y"});
    }

    public void dialog(Context context, String x) {
        final Dialog dialog = new Dialog(context, R.style.cust_dialog);
        dialog.setTitle("Keys For Order");
        dialog.setContentView(R.layout.myorder_keys_dialog);
        // Touching outside the dialog does not close it, but the back key and the Cancel button
        // do.
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        TextView text = dialog.findViewById(R.id.keys);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        text.setText(x);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View data) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

}
