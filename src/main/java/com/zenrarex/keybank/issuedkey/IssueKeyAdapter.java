/*
 * Binds a list of KeyMaster records to rows of the issuekey_item layout, one row per record,
 * showing a serial number, key number, reformatted issued and in dates, edition and a Yes/NO
 * issued flag. The list passed to the constructor is kept by reference. A caller that clears and
 * refills that same list and then notifies the adapter therefore changes what getItemCount and
 * onBindViewHolder see. Each bind parses the two date strings and turns the month number into a
 * short month name through getMonthForInt. It then shades the row by its position and applies
 * fonts through setTypeFace.
 */
package com.zenrarex.keybank.issuedkey;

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
import com.zenrarex.keybank.main.KeyMaster;

import java.text.DateFormatSymbols;
import java.util.ArrayList;

public class IssueKeyAdapter extends RecyclerView.Adapter<IssueKeyAdapter.MyViewHolder> {
    /**
     * The constructor replaces this initial empty list with its argument, so the adapter reads the
     * caller's list.
     */
    private ArrayList<KeyMaster> arrayList = new ArrayList<KeyMaster>();
    Context context;
    Boolean flag;
    public IssueKeyAdapter(ArrayList<KeyMaster> arrayList1,Context context,Boolean flag) {
        arrayList = arrayList1;
        this.context = context;
        this.flag = flag;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View row = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.issuekey_item, parent, false);
        return new MyViewHolder(row);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position)  {
           // Serial numbers start at 1, so position 0 shows "1".
           holder.SrNo.setText(String.valueOf(position+1));

        String Keys = arrayList.get(position).getKeyNo();
        holder.Keys.setText(Keys);

        String IssuedDate = arrayList.get(position).getIssuedDate();
        // The issued date must split on '-' into at least three parts, and its third part must
        // split on single spaces into at least three tokens (the day, then two more), or the
        // indexing below throws; the month part must also be numeric for parseInt.
        String split_date[] = IssuedDate.split("\\-");
        String year = split_date[0];
        String mth1 = split_date[1];
        String fDt[] = split_date[2].split("\\ ");
        String day = fDt[0];
        String mt = fDt[1];
        String marker = fDt[2];
        String mm = getMonthForInt(Integer.parseInt(mth1));
        // Keeps at most the first three characters of the locale's month name, e.g. month 7 gives
        // "Jul" in an English locale; some languages' names are shorter.
        String mth = mm.substring(0, Math.min(3, mm.length()));
        // Shows year, short month, day, then the second and third space tokens (time and marker).
        holder.IssuedDate.setText(year +' '+ mth +' '+ day +' '+ mt +' '+ marker);


        String InDate = arrayList.get(position).getInDate();
        String split_date1[] = InDate.split("\\-");
        String year1 = split_date1[0];
        String mth1a = split_date1[1];
        String fDt1[] = split_date1[2].split("\\ ");
        String day1 = fDt1[0];
        String mt1 = fDt1[1];
        // The stored inDate is "yyyy-MM-dd HH:mm:ss": it shows year, short month, day and time.
        String mm1 = getMonthForInt(Integer.parseInt(mth1a));
        String mth2 = mm1.substring(0, Math.min(3, mm1.length()));
        holder.InDate.setText(year1 +' '+ mth2 +' '+ day1 +' '+ mt1);

        holder.edition.setText(arrayList.get(position).getEdition());

        //if keyNo Taken then IsKeyIssued = Y
        if(arrayList.get(position).getIsKeyIssued().equalsIgnoreCase("Y"))
        {
            // The test ignores case, so a stored "y" also shows Yes; any other value shows NO.
            holder.isIssuedKey.setText("Yes");
        }
        //if keyNo not Taken then IsKeyIssued = N
        else {
            holder.isIssuedKey.setText("NO");
        }

        // Even positions (serials 1, 3, 5) get the lighter shade and odd positions the darker one,
        // so neighbouring rows alternate.
        if (position % 2 == 0 ){
            holder.LinearLayout.setBackgroundColor(Color.parseColor("#e7f0fd"));
        }
        else {
            holder.LinearLayout.setBackgroundColor(Color.parseColor("#d0e1fb"));
        }
        setTypeFace(holder);
    }
    /**
     * Creates the three typefaces from assets on every call and sets the condensed regular face on
     * all six text views of the row.
     */
    public void setTypeFace(MyViewHolder holder){
        Typeface robotoRegular = Typeface.createFromAsset(context.getAssets(),"fonts/Roboto-Regular.ttf");
        Typeface robotoBold = Typeface.createFromAsset(context.getAssets(),"fonts/RobotoCondensed-Bold.ttf");
        Typeface robotoMedium = Typeface.createFromAsset(context.getAssets(),"fonts/RobotoCondensed-Regular.ttf");

        holder.SrNo.setTypeface(robotoMedium);
        holder.InDate.setTypeface(robotoMedium);
        holder.isIssuedKey.setTypeface(robotoMedium);
        holder.IssuedDate.setTypeface(robotoMedium);
        holder.edition.setTypeface(robotoMedium);
        holder.Keys.setTypeface(robotoMedium);
    }

    @Override
    public int getItemCount()
    {
            // Reports the current size of the shared list, so the count changes once the owner
            // refills it.
            return arrayList.size();
    }

    /**
     * Looks up each row's views once, when the row is inflated, so binding only sets text and
     * colours on stored references.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {

        TextView SrNo,IssuedDate,isIssuedKey,edition,InDate;
        TextView Keys;
        LinearLayout LinearLayout;
        public MyViewHolder(View itemView) {
            super(itemView);

            SrNo = itemView.findViewById(R.id.SrNo);
            InDate = itemView.findViewById(R.id.InDate);
            isIssuedKey = itemView.findViewById(R.id.isIssuedKey);
            IssuedDate = itemView.findViewById(R.id.IssuedDate);
            edition = itemView.findViewById(R.id.edition);
            LinearLayout = itemView.findViewById(R.id.linearLayout);
            Keys = itemView.findViewById(R.id.Keys);

        }
    }
    /**
     * Maps 1 to 12 to the full month name of the default locale through DateFormatSymbols; for
     * example, 7 gives months[6], which is July in English. Values above 12 and negative values
     * return "wrong", which the caller shortens to "wro".
     */
    String getMonthForInt(int num) {
        String month = "wrong";
        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] months = dfs.getMonths();
        if (num >= 0 && num <= 12 ) {
            month = months[num-1];
        }
        return month;
    }

}
