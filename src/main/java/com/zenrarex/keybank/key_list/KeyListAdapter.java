/*
 * Binds a list of KeyMaster rows to a RecyclerView, one keylist_item layout per key, filling
 * columns for key number, issue and fetch status, dates and edition. The activity passes a
 * ready-made list and the adapter only reads it. Rows alternate between two background colours,
 * and a key not marked as issued is shown only in part.
 */
package com.zenrarex.keybank.key_list;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrarex.keybank.R;
import com.zenrarex.keybank.helper.DBHelper;
import com.zenrarex.keybank.main.KeyMaster;

import java.util.ArrayList;

public class KeyListAdapter extends RecyclerView.Adapter<KeyListAdapter.MyViewHolder> {

    private ArrayList<KeyMaster> arrayList = new ArrayList<>();
    Context context;
    DBHelper dbHelper;

    public KeyListAdapter(ArrayList<KeyMaster> arrayList,Context context,DBHelper dbHelper) {
        this.arrayList = arrayList;
        this.context=context;
        this.dbHelper=dbHelper;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.keylist_item, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        String Keynos=arrayList.get(position).getKeyNo();
        // The issue flag is compared ignoring case, so "Y" or "y" shows the full key number; any
        // other value shows the first seven characters plus five dots, e.g. "ABCDEFGHIJ" becomes
        // "ABCDEFG.....".
        if(arrayList.get(position).getIsKeyIssued().equalsIgnoreCase("Y")){
            holder.Key.setText(Keynos);
        }else {
            String substring = Keynos.substring(0, 7)+".....";
            holder.Key.setText(substring);
        }
        holder.Issue.setText(arrayList.get(position).getIsKeyIssued());
        holder.IssueTo.setText(arrayList.get(position).getKeyIssuedTo());
        holder.IssueDate.setText(arrayList.get(position).getIssuedDate());
        holder.Fetch.setText(arrayList.get(position).getIsKeyFetched());
        holder.FetchDate.setText(arrayList.get(position).getInDate());
        holder.Edition.setText(arrayList.get(position).getEdition());

        // Striping by adapter position: rows 0, 2, 4 get the lighter blue and rows 1, 3, 5 the
        // darker one. Both branches set a colour so a recycled view never keeps the previous row's
        // shade.
        if(position % 2 == 0) {
            holder.LinearLayout.setBackgroundColor(Color.parseColor("#e7f0fd"));
        }
        else {
            holder.LinearLayout.setBackgroundColor(Color.parseColor("#d0e1fb"));
        }
        setTypeFace(holder);
    }

    /**
     * Creates a Typeface from the asset file on each call, and it is called once per bind, then
     * applies it to the seven text columns of the row.
     */
    public void setTypeFace(MyViewHolder myViewHolder){
        Typeface typeface = Typeface.createFromAsset(context.getAssets(),"fonts/RobotoCondensed-Regular.ttf");
        myViewHolder.Key.setTypeface(typeface);
        myViewHolder.Issue.setTypeface(typeface);
        myViewHolder.IssueTo.setTypeface(typeface);
        myViewHolder.IssueDate.setTypeface(typeface);
        myViewHolder.Fetch.setTypeface(typeface);
        myViewHolder.FetchDate.setTypeface(typeface);
        myViewHolder.Edition.setTypeface(typeface);
    }

    /**
     * Looks up each column view once when a row is inflated, so binding does not search the view
     * tree again.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView Key,Issue,IssueTo,IssueDate,Fetch,FetchDate,Edition;
        LinearLayout LinearLayout;
        public MyViewHolder(View v) {
            super(v);
            Key=v.findViewById(R.id.Key);
            Issue=v.findViewById(R.id.Issue);
            IssueTo=v.findViewById(R.id.IssueTo);
            IssueDate=v.findViewById(R.id.IssueDate);
            Fetch=v.findViewById(R.id.Fetch);
            FetchDate=v.findViewById(R.id.FetchDate);
            Edition=v.findViewById(R.id.Edition);
            LinearLayout=v.findViewById(R.id.linearLayout);
        }
    }


    @Override
    public int getItemCount() {
        // Counts the list given to the constructor; the adapter keeps that same reference, so
        // changes to it appear only after a notify call.
        return arrayList.size();
    }



}
