/*
 * Binds KeyCount rows to a RecyclerView, inflating keycount_item for each row and filling in
 * serial number, edition, unsold, sold and total counts. The constructor keeps the caller's list
 * by reference and reads it on every bind, so the row count and content follow that list at bind
 * time. Rows alternate between two background colors by position.
 */
package com.zenrarex.keybank.key_instock;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrarex.keybank.R;
import com.zenrarex.keybank.pojo.KeyCount;

import java.util.ArrayList;
import java.util.List;

public class CountAdapter extends RecyclerView.Adapter<CountAdapter.MyViewHolder>
{

    /**
     * Set by the constructor to the caller's list, so the empty list created here is replaced
     * before any bind.
     */
    private ArrayList<KeyCount> arrayList = new ArrayList<KeyCount>();
    Context context;
    private List<KeyCount> countList;
    public CountAdapter(ArrayList<KeyCount> arrayList1, Context context) {
        this.arrayList = arrayList1;
        this.context = context;
        this.countList = arrayList1;
    }

    /**
     * Looks up the row's views once when the holder is created, so binding does not have to search
     * the view tree again.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder{

        public TextView SrNo;
        public TextView edition;
        public TextView InStock;
        public TextView SoldStock;
        public TextView TotalStock;
        LinearLayout LinearLayout;

        public MyViewHolder(View view) {
            super(view);
            SrNo = view.findViewById(R.id.SrNo);
            edition = view.findViewById(R.id.edition);
            InStock = view.findViewById(R.id.InStock);
            SoldStock = view.findViewById(R.id.SoldStock);
            TotalStock = view.findViewById(R.id.TotalStock);
            LinearLayout = view.findViewById(R.id.linearLayout);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated against the parent for layout parameters, but not attached, because
        // RecyclerView attaches the item view itself.
        View itemview = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.keycount_item,parent,false);
        return new MyViewHolder(itemview);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        // Counts are ints, so they are converted to strings; setText with an int would be treated
        // as a resource id.
        holder.SrNo.setText(String.valueOf(arrayList.get(position).getSrNo()));
        holder.edition.setText(arrayList.get(position).getEdition());
        holder.InStock.setText(String.valueOf(arrayList.get(position).getUnSoldCount()));
        holder.SoldStock.setText(String.valueOf(arrayList.get(position).getSoldCount()));
        holder.TotalStock.setText(String.valueOf(arrayList.get(position).getTotalCount()));
        // Even positions (0, 2, 4, and so on) get #e7f0fd and odd positions get #d0e1fb, giving
        // striped rows.
        if(position%2==0)
        {
            holder.LinearLayout.setBackgroundColor(Color.parseColor("#e7f0fd"));
        }
        else {
            holder.LinearLayout.setBackgroundColor(Color.parseColor("#d0e1fb"));
        }
    }

    @Override
    public int getItemCount() {
        // Equals the size of the shared list, which is twelve when CountActivity supplies it.
        return arrayList.size();
    }
}
