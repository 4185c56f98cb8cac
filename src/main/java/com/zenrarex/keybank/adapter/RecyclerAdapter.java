/*
 * Fills one list row per KeyMaster record with a serial number, a date, a shortened key, the
 * edition and an issued flag. The Boolean given to the constructor picks the date: the stored
 * issued date as it is, or the in-date parsed from "yyyy-MM-dd HH:mm:ss" and shown as day, short
 * month name, clock time and AM/PM. Rows take alternating background colours by position, and each
 * bind reloads fonts from assets and sets them on the row's text views.
 */
package com.zenrarex.keybank.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrarex.keybank.R;
import com.zenrarex.keybank.main.KeyMaster;

import java.text.DateFormatSymbols;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class RecyclerAdapter extends RecyclerView.Adapter<RecyclerAdapter.MyViewHolder> {

    /**
     * The constructor replaces this empty list, and getItemCount and every bind then read from the
     * list they were given, by position.
     */
    private ArrayList<KeyMaster> arrayList = new ArrayList<>();
    Context context;
    /**
     * True shows each record's issued date unchanged; false shows its reformatted in-date.
     */
    Boolean flag;

    public RecyclerAdapter(ArrayList<KeyMaster> arrayList, Context context, Boolean flag) {
        this.arrayList = arrayList;
        this.context = context;
        this.flag = flag;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recyclerview, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder holder, int position) {

        // Serial numbers start at 1, so position 0 shows "1".
        holder.SrNo.setText(String.valueOf(position + 1));
        if (flag) {
            holder.IssuedDate.setText(arrayList.get(position).getIssuedDate());
        } else {
            // parseDateToddMMyyyy returns "dd-MM-yy h:mm a" or null. Splitting on '-' gives day,
            // month and "yy h:mm a". Splitting that on spaces gives the year (held in year and
            // dropped), the clock time and the AM/PM marker.
            String inDate = parseDateToddMMyyyy(arrayList.get(position).getInDate());
            // A null or empty result shows no date, not the one a recycled row last showed.
            holder.IssuedDate.setText("");
            if (inDate != null && !inDate.equalsIgnoreCase("")) {
                String str[] = inDate.split("\\-");
                String day = str[0];
                String month = str[1];
                String tm = str[2];
                String parts[] = tm.split("\\ ");
                String year = parts[0];
                String hr_min = parts[1];
                String a = parts[2];
                // The month number is 1-based (for example "03" maps to months[2]). At most the
                // first three letters of the month name are kept; some languages' names are shorter.
                String monthName = getMonthForInt(Integer.parseInt(month));
                String date = day + " " + monthName.substring(0, Math.min(3, monthName.length())) + " " + hr_min + " " + a;
                holder.IssuedDate.setText(date);

            }
        }
        // Keys must have at least seven characters: the first seven are kept and five dots
        // appended, so "S-ABCD123456" shows as "S-ABCD1.....".
        String key = arrayList.get(position).getKeyNo().substring(0, 7) + ".....";
        holder.Keys.setText(key);
        holder.txtEdition.setText(arrayList.get(position).getEdition());
        // The check ignores case, so "y" also counts; any other value shows "NO".
        if (arrayList.get(position).getIsKeyIssued().equalsIgnoreCase("Y")) {
            holder.isIssuedKey.setText("Yes");
        } else {
            holder.isIssuedKey.setText("NO");
        }
        // Even positions get the lighter blue and odd positions the darker one, giving banded
        // rows.
        if (position % 2 == 0) {
            holder.LinearLayout.setBackgroundColor(Color.parseColor("#e7f0fd"));

        } else {
            holder.LinearLayout.setBackgroundColor(Color.parseColor("#d0e1fb"));
        }
        setTypeFace(holder);
    }

    /**
     * Loads three typefaces from the assets folder on each call and sets the condensed regular one
     * on all five text views of the holder.
     */
    public void setTypeFace(MyViewHolder holder) {
        Typeface regular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface bold = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-Bold.ttf");
        Typeface condense = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-Regular.ttf");
        holder.SrNo.setTypeface(condense);
        holder.isIssuedKey.setTypeface(condense);
        holder.IssuedDate.setTypeface(condense);
        holder.txtEdition.setTypeface(condense);
        holder.Keys.setTypeface(condense);
    }

    @Override
    public int getItemCount() {
        return arrayList.size();
    }


    /**
     * Looks up the five text views and the row layout once per inflated row, so binds reuse them
     * without searching the view tree.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView SrNo, Keys, isIssuedKey, IssuedDate, txtEdition;
        LinearLayout LinearLayout;

        public MyViewHolder(@NonNull View itemView) {

            super(itemView);
            SrNo = itemView.findViewById(R.id.SrNo);
            Keys = itemView.findViewById(R.id.Keys);
            isIssuedKey = itemView.findViewById(R.id.isIssuedKey);
            IssuedDate = itemView.findViewById(R.id.IssuedDate);
            txtEdition = itemView.findViewById(R.id.edition);
            LinearLayout = itemView.findViewById(R.id.linearLayout);

        }
    }

    //returns the month for passed integer
    String getMonthForInt(int num) {
        // Stays "wrong" when num is outside the accepted range.
        String month = "wrong";
        DateFormatSymbols dfs = new DateFormatSymbols();
        // Month names come from the default locale, so they are not always English.
        String[] months = dfs.getMonths();
        if (num >= 0 && num <= 12) {
            month = months[num - 1];
        }
        return month;
    }

    /**
     * Reformats a timestamp: an input with hour 14 and minute 07 comes out as "2:07 PM" after a
     * two-digit day, month and year joined by dashes, which onBindViewHolder then splits apart.
     */
    public String parseDateToddMMyyyy(String time) {
        String inputPattern = "yyyy-MM-dd HH:mm:ss";
        String outputPattern = "dd-MM-yy h:mm a";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);
        SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
        Date date = null;
        String str = null;
        try {
            date = inputFormat.parse(time);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            System.out.println(e.getMessage());
        }

        return str;
    }

}
