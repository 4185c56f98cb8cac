/*
 * Lists key transfer records as cards and lets the user narrow them by text. The adapter keeps the
 * full list and a shown list that starts as the same list; binding and item count use the shown
 * list, and the Filter swaps it for a matching subset and rewrites a record-count label. Each card
 * reformats its timestamp for display and, for records with id 0, shows a sync button that reports
 * the shown list and the tapped position back to the caller through KeyTransferAdapterListener.
 */
package com.zenrarex.keybank.key_transfer_log;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrarex.keybank.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class KeyTransferAdapter extends RecyclerView.Adapter<KeyTransferAdapter.MyViewHolder> implements Filterable {

    /**
     * Full list; the filter searches this one, so clearing the query brings every row back.
     */
    private List<KeyTransferLog> arrayList = new ArrayList<>();
    /**
     * Rows currently displayed; the same reference as arrayList until a filter result is
     * published.
     */
    private  List<KeyTransferLog> contactListFiltered;
    Context context;
    KeyTransferAdapterListener listener;
    /**
     * Label outside the list that publishResults rewrites with the current row count.
     */
    TextView txtListSize;

    public KeyTransferAdapter(List<KeyTransferLog> arrayList,Context context,TextView txtListSize,KeyTransferAdapterListener listener) {
        this.arrayList = arrayList;
        this.contactListFiltered=arrayList;
        this.context=context;
        this.listener=listener;
        this.txtListSize=txtListSize;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.key_trnsfer_log_adapter, parent, false);
        return new MyViewHolder(v);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, final int position) {
        holder.txtOrderNo.setText("OrderNo : "+contactListFiltered.get(position).getOrderNo());
        holder.txtKeyQty.setText(contactListFiltered.get(position).getKeyQty()+"");
        holder.txtEdition.setText(contactListFiltered.get(position).getKeyEdn());
        holder.txtFirmname.setText(" ("+contactListFiltered.get(position).getFirmname()+")");
        holder.ToDlrcode.setText(contactListFiltered.get(position).getToDlrCode());
        // Expects inDate in the "yyyy-MM-dd HH:mm:ss" form and turns it into day, short month
        // name, year and 12-hour time with a marker, e.g. a time of 14:07:00 ends as 02:07 PM; a
        // value that cannot be parsed gives empty text.
        String dt=formateDateFromstring("yyyy-MM-dd HH:mm:ss", "dd, MMM yyyy hh:mm a", contactListFiltered.get(position).getInDate());
        holder.txtInDate.setText(dt);
        // Id 0 picks the pending look, with the sync card visible and the clock image; any other
        // id hides the card and shows the check image. Both branches set both views because
        // holders are recycled.
        if(contactListFiltered.get(position).getId()==0){
            holder.btnSync.setVisibility(View.VISIBLE);
            holder.imgStatus.setImageResource(R.drawable.clock);
        }else {
            holder.btnSync.setVisibility(View.GONE);
            holder.imgStatus.setImageResource(R.drawable.check3);
        }
        // A new listener is set on every bind so a recycled card reports its current position.
        // That position indexes contactListFiltered, so the receiver must look it up in the list
        // it is given, not in the full list.
        holder.btnSync.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
              listener.onListSelected(context,contactListFiltered,position);
            }
        });
    }

    @Override
    public int getItemCount() {
        return contactListFiltered.size();
    }

    @Override
    public Filter getFilter() {
        return new Filter() {
            @Override
            protected FilterResults performFiltering(CharSequence constraint) {
                // An empty query restores the full list. Otherwise a row matches when its order
                // number or destination dealer code contains the query, ignoring case. This runs
                // off the main thread, so the shown list is only replaced in publishResults.
                String charString = constraint.toString();
                List<KeyTransferLog> shownList;
                if (charString.isEmpty()) {
                    shownList = arrayList;
                } else {
                    List<KeyTransferLog> filteredList = new ArrayList<>();
                    for (KeyTransferLog row : arrayList) {
                        if (row.getOrderNo().toLowerCase().contains(charString.toLowerCase()) ||
                                row.getToDlrCode().toLowerCase().contains(charString.toLowerCase()) ||
                                row.getOrderNo().toLowerCase().contains(charString.toLowerCase())) {
                            filteredList.add(row);
                        }
                    }

                    shownList = filteredList;
                }

                FilterResults filterResults = new FilterResults();
                filterResults.values = shownList;
                return filterResults;
            }

            @Override
            protected void publishResults(CharSequence constraint, FilterResults results) {
                // Swaps in the new shown list on the main thread and picks the label wording: more
                // than one row gives text like "Records : 3", while 0 or 1 rows use "Record".
                contactListFiltered = (ArrayList<KeyTransferLog>) results.values;
                if(contactListFiltered.size()>1) {
                    txtListSize.setText("Records : " + contactListFiltered.size());
                }else {
                    txtListSize.setText("Record : " + contactListFiltered.size());
                }
                // refresh the list with filtered data
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Parses inputDate with inputFormat and reformats it with outputFormat, both in the device's
     * default locale, so month names and the AM/PM marker follow that locale. On a ParseException
     * the empty starting value is returned.
     */
    public static String formateDateFromstring(String inputFormat, String outputFormat, String inputDate){
        Date parsed;
        String outputDate = "";
        SimpleDateFormat df_input = new SimpleDateFormat(inputFormat, Locale.getDefault());
        SimpleDateFormat df_output = new SimpleDateFormat(outputFormat, Locale.getDefault());
        try {
            parsed = df_input.parse(inputDate);
            outputDate = df_output.format(parsed);
        } catch (ParseException e) {
        }
        return outputDate;
    }

    /**
     * Inner holder that caches the card views for one record.
     */
    public class MyViewHolder extends RecyclerView.ViewHolder{
        TextView txtOrderNo,txtEdition,ToDlrcode,txtFirmname,txtKeyQty,txtInDate;
        ImageView  imgStatus;
        CardView btnSync;

        public MyViewHolder(View v) {
            super(v);
            txtOrderNo=v.findViewById(R.id.txtOrderNo);
            txtEdition=v.findViewById(R.id.txtEdition);
            ToDlrcode=v.findViewById(R.id.ToDlrcode);
            txtKeyQty=v.findViewById(R.id.txtKeyQty);
            txtInDate=v.findViewById(R.id.txtInDate);
            imgStatus=v.findViewById(R.id.imgStatus);
            btnSync=v.findViewById(R.id.btnSync);
            txtFirmname=v.findViewById(R.id.txtFirmname);
        }
    }

    /**
     * Callback for the sync button; it receives the context, the currently shown list and the
     * tapped index within that list.
     */
    public interface KeyTransferAdapterListener{
        void onListSelected(Context context,List<KeyTransferLog> arrayList,int pos);
    }
}
