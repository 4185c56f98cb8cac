/*
 * Lists one dealer's key-issue records, one row per issue, with its date, quantity, invoice,
 * first-send mode, resend mode and sync state, and starts the per-row actions. Tapping a row opens
 * firm details or the issued keys, hands invoice and bill edits to PendingInvoiceActivity, or
 * starts a resend. A resend confirms, loads the keys into the shared msg and keyoutList fields,
 * offers SMS, Email, WhatsApp or Share, records the chosen mode locally through DBHelper and then
 * calls sync. sync posts this dealer's unsynced rows, writes the returned statuses back and
 * replaces the shown list with a fresh query for the selected year and month.
 */
package com.zenrarex.keybank.pending_invoice;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.error.VolleyError;
import com.android.volley.request.JsonObjectRequest;
import com.android.volley.toolbox.Volley;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.zenrarex.keybank.R;
import com.zenrarex.keybank.helper.DBHelper;
import com.zenrarex.keybank.pojo.IssueMaster;
import com.zenrarex.keybank.pojo.KeyOut;
import com.zenrarex.keybank.pojo.SyncUpdate;
import com.zenrarex.keybank.util.EPCustomProgressDialog;

import java.lang.reflect.Type;
import java.text.DateFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PendingInvoiceAdapter extends RecyclerView.Adapter<PendingInvoiceAdapter.MyViewHolder> {
    /**
     * Rows shown by the adapter. It starts as the list the constructor receives, and sync later
     * replaces it with a freshly queried list.
     */
    private ArrayList<IssueMaster> arrayList = new ArrayList<>();
    /**
     * Image that the year-and-month reload makes visible when no rows match and hides otherwise.
     */
    ImageView txtNodata;
    /**
     * Year and month filter of the screen. sync reuses them when it reloads, so the refreshed list
     * keeps the same period.
     */
    String selectedmonth,selectedyear;
    Context context;
    /**
     * Static, so each new adapter replaces the helper for every instance. The constructor sets it
     * from DBHelper.getInstance.
     */
    public  static  DBHelper dbHelper;
    /**
     * Reassigned on each bind. Click handlers read this field when they run, not when they are
     * created, so they use the handle from the latest bind.
     */
    SQLiteDatabase sqLiteDatabase;

    /**
     * Keys of the row whose quantity or resend was last tapped. The send dialogs and selectAction
     * clear it after a send.
     */
    ArrayList<KeyOut> keyoutList = new ArrayList<>();
    /**
     * Numbered key text built by the quantity and resend handlers. updateMobileDialog and
     * updateEmailDialog read this field, not a parameter, so it has to be filled before their
     * buttons are pressed.
     */
    String msg = "";

    /**
     * Unsynced rows that sync last serialized into the request body.
     */
    ArrayList<IssueMaster> IssueMasterData = new ArrayList<>();
    /**
     * Key list of the last row read by the three-argument getDataFromDatabaseIssueMaster,
     * overwritten for each row.
     */
    ArrayList<KeyOut> keyOutData = new ArrayList<>();

    /**
     * SyncUpdate holds the latest parsed response; SyncUpdate1 collects the entries of the reply
     * being applied.
     */
    List<SyncUpdate> SyncUpdate = new ArrayList<>();
    List<SyncUpdate> SyncUpdate1 = new ArrayList<>();
    /**
     * Set to true by the Update button and to false by Skip or by opening a dialog. It is then
     * passed into the local resend record.
     */
    Boolean flag=false;

    /**
     * Stores the caller's list reference directly, so sync's clear empties that same list object.
     * It also fetches the shared DBHelper instance.
     */
    PendingInvoiceAdapter(ArrayList<IssueMaster>  arraylist, Context context, ImageView txtNodata, String selectedyear, String selectedmonth){
        this.arrayList = arraylist;
        this.context = context;
        this.txtNodata = txtNodata;
        this.selectedyear = selectedyear;
        this.selectedmonth = selectedmonth;
        dbHelper = DBHelper.getInstance(context);
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflates pending_invoice_item without attaching it; the RecyclerView attaches the view
        // itself.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.pending_invoice_item,parent,false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // Fetches a readable handle on every bind, because the year-and-month reload in sync
        // closes the handle it is given.
        sqLiteDatabase  = dbHelper.getReadableDatabase();

        holder.Edition.setText(String.valueOf(arrayList.get(position).getEdition()));

        String qty = String.valueOf(arrayList.get(position).getQty());
        // The underline marks the quantity as tappable; its click handler below lists the issued
        // keys.
        holder.Quantity.setText(Html.fromHtml("<u> " + qty + " </u>"));
        holder.IssueNo.setText(arrayList.get(position).getIssueNo());
        holder.FirmName.setText(Html.fromHtml("<u> " + arrayList.get(position).getFirmname() + " </u>"));
        holder.InDate.setText(arrayList.get(position).getInDate());

        String tm = arrayList.get(position).getToDlrCode();
        // Null or empty dealer codes show "NA".
        if(TextUtils.isEmpty(tm)){
            holder.txtToDlrCode.setText("NA");
        } else {
            holder.txtToDlrCode.setText(tm);
        }


        int st = arrayList.get(position).getSentMode();
        String sd = arrayList.get(position).getSentModeDate();


        // A non-empty send date must have the form "YYYY-MM-DD hh:mm", the same form selectAction
        // writes. Empty or null dates take the else branch and are appended unparsed.
        if(!TextUtils.isEmpty(sd)) {


            // Splitting on "-" gives year, month and "DD hh:mm". Splitting that on a space gives
            // the day and the time, so "YYYY-MM-DD hh:mm" is shown as "DD-MM-YYYY". Without a
            // space after the day, items6[1] throws.
            String[] items5 = sd.split("\\-");
                String year = items5[0];
                String month = items5[1];
                String date5 = items5[2];

            String[] items6 = date5.split("\\ ");
            String date6 = items6[0];
            String time4 = items6[1];

            // Mode codes are 1 SMS, 2 Email, 3 WhatsApp, 4 Share and 5 Dealer. Any other value,
            // including 0, is shown as "NA". Codes 1 to 4 are the ones the resend flow writes.
            if (st == 1) {
                holder.txtSentMode.setText("SMS -  " + date6 + "-" + month + "-" +year);
            } else if(st == 2){
                holder.txtSentMode.setText("Email -  " + date6 + "-" + month + "-" + year);
            } else if(st == 3){
                holder.txtSentMode.setText("WhatsApp -  " + date6 + "-" + month + "-" + year);
            } else if(st == 4){
                holder.txtSentMode.setText("Share -  " + date6 + "-" + month + "-" + year);
            } else if(st == 5){
                holder.txtSentMode.setText("Dealer -  " + date6 + "-" + month + "-" + year);
            } else {
                holder.txtSentMode.setText("NA - " + date6 + "-" + month + "-" + year);
            }
        } else {
            if (st == 1) {
                holder.txtSentMode.setText("SMS - " + sd);
            } else if(st == 2){
                holder.txtSentMode.setText("Email - " + sd);
            } else if(st == 3){
                holder.txtSentMode.setText("WhatsApp - " + sd);
            } else if(st == 4){
                holder.txtSentMode.setText("Share - " + sd);
            } else if(st == 5){
                holder.txtSentMode.setText("Dealer - " + sd);
            } else {
                holder.txtSentMode.setText("NA - " + sd);
            }
        }

        // Resend mode uses the same codes and the same date split as the first send, into its own
        // text view.
        int rst = arrayList.get(position).getReSentMode();
        String rsd = arrayList.get(position).getReSentModeDate();

        if(!TextUtils.isEmpty(rsd)) {


            // Example: "YYYY-MM-DD hh:mm" gives year1, month1 and "DD hh:mm", which is split again
            // below into the day and an unused time.
            String[] items7 = rsd.split("\\-");
            String year1 = items7[0];
            String month1 = items7[1];
            String date7 = items7[2];

            String[] items8 = date7.split("\\ ");
            String date8 = items8[0];
            String time5 = items8[1];

            if (rst == 1) {
                holder.txtReSentMode.setText("SMS -  " + date8 + "-" + month1 + "-" + year1);
            } else if (rst == 2) {
                holder.txtReSentMode.setText("Email -  " + date8 + "-" + month1 + "-" + year1);
            } else if (rst == 3) {
                holder.txtReSentMode.setText("WhatsApp -  " + date8 + "-" + month1 + "-" + year1);
            } else if (rst == 4) {
                holder.txtReSentMode.setText("Share -  " + date8 + "-" + month1 + "-" + year1);
            } else if (rst == 5) {
                holder.txtReSentMode.setText("Dealer -  " + date8 + "-" + month1 + "-" + year1);
            } else {
                holder.txtReSentMode.setText("NA -  " + date8 + "-" + month1 + "-" + year1);
            }
        } else {
            if (rst == 1) {
                holder.txtReSentMode.setText("SMS - " + rsd);
            } else if (rst == 2) {
                holder.txtReSentMode.setText("Email - " + rsd);
            } else if (rst == 3) {
                holder.txtReSentMode.setText("WhatsApp - " + rsd);
            } else if (rst == 4) {
                holder.txtReSentMode.setText("Share - " + rsd);
            } else if (rst == 5) {
                holder.txtReSentMode.setText("Dealer - " + rsd);
            } else {
                holder.txtReSentMode.setText("NA - " + rsd);
            }
        }

        // The invoice date must not be null. When not empty, it must hold at least ten characters
        // after trimming, and only the first ten, the "YYYY-MM-DD" part, are shown.
        if (arrayList.get(position).getInvoiceDate().equalsIgnoreCase("")) {
            holder.InvoiceDate.setText("NA");
        }
        else {
            holder.InvoiceDate.setText(arrayList.get(position).getInvoiceDate().trim().substring(0,10));
        }

        // An empty amount shows "NA". A null amount would throw at equalsIgnoreCase, so the column
        // must hold a string.
        if (arrayList.get(position).getInvoiceAmount().equalsIgnoreCase("")) {
            holder.InvoiceAmount.setText("NA");
        } else {
            holder.InvoiceAmount.setText(arrayList.get(position).getInvoiceAmount());
        }

        // Without an invoice number the cell is disabled, and a disabled view does not deliver the
        // click below. With one, it is blue, underlined and enabled, and because views are
        // recycled both states are set every time.
        String inv = arrayList.get(position).getInvoiceNumber();
        if (inv.equalsIgnoreCase("")) {
            holder.InvoiceNumber.setText("NA");
            holder.InvoiceNumber.setEnabled(false);
        } else {
            holder.InvoiceNumber.setText(Html.fromHtml("<u> " + inv + " </u>"));
            holder.InvoiceNumber.setTextColor(Color.parseColor("#3F51B5"));
            holder.InvoiceNumber.setEnabled(true);
        }

        // Reads the row's values when tapped, through the position captured at bind time, and
        // hands them with the screen filters to callBackInvoiceUpdate.
        holder.InvoiceNumber.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String issueNo = arrayList.get(position).getIssueNo();
                String dlrCode = arrayList.get(position).getDlrCode();
                String invoiceNumber = arrayList.get(position).getInvoiceNumber();
                String invoiceAmount = arrayList.get(position).getInvoiceAmount();
                new PendingInvoiceActivity().callBackInvoiceUpdate(context, issueNo, invoiceNumber, invoiceAmount, dlrCode, txtNodata, selectedyear, selectedmonth);
            }
        });

        // The Date column must split into year, month and a day part. After the day, the space
        // split must give at least three pieces, or items33[2] throws.
        String date10 = arrayList.get(position).getDate();
        String[] items3 = date10.split("\\-");
        String year = items3[0];
        String month = items3[1];
        String date3 = items3[2];

        String[] items33 = date3.split("\\ ");
        String time2 = items33[1];
        String zero = items33[2];

        // The month number becomes the default-locale month name cut to at most three letters:
        // "03" gives "March", then "Mar", so the cell shows "YYYY Mar".
        String date_Sub = getMonthForInt((Integer.parseInt(month)));
        // Math.min guards against names shorter than three letters, so substring cannot go out of
        // range.
        date_Sub = date_Sub.substring(0, Math.min(3, date_Sub.length()));

        holder.Date.setText(year+" "+date_Sub);

        // "Y" shows a green, disabled "Yes". "N" shows a blue, underlined, enabled "No". Any other
        // value leaves the text and enabled state that the recycled view already had.
        String bill = arrayList.get(position).getIsBillDone();
        if(bill.equalsIgnoreCase("Y")){
            holder.IsBillDone.setText("Yes");
            holder.IsBillDone.setTextColor(Color.parseColor("#36700C"));
            holder.IsBillDone.setEnabled(false);
        }
        if(bill.equalsIgnoreCase("N")){
            holder.IsBillDone.setText(Html.fromHtml("<u> " + "No" + " </u>"));
            holder.IsBillDone.setTextColor(Color.parseColor("#3F51B5"));
            holder.IsBillDone.setEnabled(true);
        }

        // Both flags 0 gives a green row with a double tick. Both 1 gives a red row with an empty
        // box. One of each gives a red row with a single tick, for example 0 and 1.
        int listSyncStatus = arrayList.get(position).getSync_Status();
        int listSyncStatusBill = arrayList.get(position).getSync_Status_Bill();

        // Both the background and the drawable are set in every branch, so a recycled row never
        // keeps another record's sync look.
        if (listSyncStatus == 0 && listSyncStatusBill == 0) {
            holder.IsBillDone.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.doubletick,0);
            holder.LinearLayout.setBackgroundColor(Color.parseColor("#e6ffe6"));
        }
        else if(listSyncStatus == 1 && listSyncStatusBill == 1){
            holder.LinearLayout.setBackgroundColor(Color.parseColor("#ffcccc"));
            holder.IsBillDone.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.emptybox,0);
        }
        else {
            holder.LinearLayout.setBackgroundColor(Color.parseColor("#ffcccc"));
            holder.IsBillDone.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.singletick, 0);
        }

        // Shows the stored contact fields of the row's firm in the firm detail dialog.
        holder.FirmName.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String FirmName = arrayList.get(position).getFirmname();
                String ContactPerson = arrayList.get(position).getContactPerson();
                String Mobile = arrayList.get(position).getMobile();
                String Email = arrayList.get(position).getEmail();
                String City = arrayList.get(position).getCity();
                String Comment = arrayList.get(position).getComment();

                dialog(context, FirmName, ContactPerson, Mobile, Email, City,Comment);
            }
        });

        // Builds one line per key, for example two keys A and B give "key 1 : A \nkey 2 : B \n",
        // and shows them in dialog1. An empty lookup shows a toast instead.
        holder.Quantity.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // msg is reset first because it is a shared field that a previous tap or resend
                // may have filled.
                msg = "";
                String IssueN = arrayList.get(position).getIssueNo();
                String DlrCode = arrayList.get(position).getDlrCode();
                // Keys are matched on both issue number and dealer code, using the handle stored
                // by the latest bind.
                keyoutList =  getDataFromDatabaseKeyOutMaster(IssueN,DlrCode,sqLiteDatabase);
                int counter = 1;
                for(int i=0; i<keyoutList.size();i++) {

                    String keyNo = keyoutList.get(i).getKeyNo();
                    msg = msg + "key "+ counter +" : "+ keyNo +" \n";
                    counter++;
                }

                if (keyoutList.isEmpty()) {
                    Toast.makeText(context, "No data Found", Toast.LENGTH_SHORT).show();
                }
                else {
                    dialog1(context, msg, IssueN);
                }
            }
        });

        // Mode 5 swaps in the dealer icon without changing enabled state. The click handler checks
        // mode 5 again and only shows a toast for it.
        int sentModeType = arrayList.get(position).getSentMode();

        if (sentModeType == 5) {
            holder.Resend.setImageResource(R.drawable.dealer);
        } else {
            holder.Resend.setImageResource(R.drawable.resend);
            holder.Resend.setEnabled(true);
        }

        // For any mode but 5, asks for confirmation, then loads the keys and opens the channel
        // chooser with the row's mobile and email as defaults.
        holder.Resend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The mode is read again at click time rather than taken from sentModeType, so the
                // current row value decides.
                int SM = arrayList.get(position).getSentMode();

                String code = arrayList.get(position).getToDlrCode();
                if (SM == 5) {
                    Toast.makeText(context, "Keys Transferred to Dukan App Dealer "+ code.trim() +"\n(So cannot Resend keys). Kindly ask the Dealer \nto install NPAV Dukan App.", Toast.LENGTH_LONG).show();
                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // Set Cancelable false for when the user clicks on the outside the Dialog Box then it will remain show
                    builder.setCancelable(false);
                    builder.setMessage("Are you sure want to Resend Keys?");
                    // Set the positive button with yes name OnClickListener method is use of DialogInterface interface.
                    builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // msg and keyoutList are refilled here and stay in the fields, because
                            // the SMS and Email dialogs opened later through selectAction read msg
                            // directly.
                            msg = "";
                            String IssueN = arrayList.get(position).getIssueNo();
                            String DlrCode1 = arrayList.get(position).getDlrCode();
                            keyoutList = getDataFromDatabaseKeyOutMaster(IssueN, DlrCode1,sqLiteDatabase);
                            int counter1 = 1;
                            for (int i = 0; i < keyoutList.size(); i++) {
                                // Same numbering as the quantity handler, but without a space
                                // after the colon.
                                msg = msg + "key " + counter1 + " :" + keyoutList.get(i).getKeyNo() + " \n";
                                counter1++;
                            }
                            if (keyoutList.isEmpty()) {
                                Toast.makeText(context, "No Data Found", Toast.LENGTH_SHORT).show();
                            } else {
                                // Passes the key list object held in keyoutList, so clearing it
                                // inside selectAction also empties the field.
                                selectAction(msg, arrayList.get(position).getMobile(), arrayList.get(position).getEmail(), keyoutList, DlrCode1, IssueN,sqLiteDatabase);
                            }
                        }
                    });

                    // Set the Negative button with No name OnClickListener method is use of DialogInterface interface.
                    builder.setNegativeButton("No", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                        }
                    });

                    // Create the Alert dialog
                    AlertDialog alertDialog = builder.create();
                    // Show the Alert Dialog box
                    alertDialog.show();
                }
            }
        });

        // Bill state "Y" disables this view, so in practice the tap arrives for "N" rows. The tap
        // hands the issue number, dealer code and filters to PendingInvoiceActivity.callBack.
        holder.IsBillDone.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                    String IssueN = arrayList.get(position).getIssueNo();
                    String DlrCode = arrayList.get(position).getDlrCode();
                    new PendingInvoiceActivity().callBack(context, IssueN, DlrCode, txtNodata, selectedyear, selectedmonth);
            }
        });
    }

    /**
     * Loads three faces from assets on each call and applies the condensed regular face to ten of
     * the text cells. The send-mode, resend-mode and dealer-code cells keep the layout's face.
     */
    public void setTypeFace(MyViewHolder holder) {
        Typeface tf_regular = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        Typeface tf_bold = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-Bold.ttf");
        Typeface tf_rg = Typeface.createFromAsset(context.getAssets(), "fonts/RobotoCondensed-Regular.ttf");
        holder.Edition.setTypeface(tf_rg);
        holder.Quantity.setTypeface(tf_rg);
        holder.IsBillDone.setTypeface(tf_rg);
        holder.FirmName.setTypeface(tf_rg);
        holder.IssueNo.setTypeface(tf_rg);
        holder.InDate.setTypeface(tf_rg);
        holder.InvoiceDate.setTypeface(tf_rg);
        holder.InvoiceAmount.setTypeface(tf_rg);
        holder.InvoiceNumber.setTypeface(tf_rg);
        holder.Date.setTypeface(tf_rg);
    }


    /**
     * Lets the user confirm or edit the mobile and email before an SMS resend. Update and Skip run
     * the same steps except for the flag value. Cancel closes the dialog without sending or
     * recording.
     */
    public void updateMobileDialog(final Context context, String mo, String em, final String dlrc, final String issn, final String myDate2, String mode) {

        final Dialog dialog = new Dialog(context, R.style.cust_dialog);
        dialog.setTitle("Update Mobile or Email");
        dialog.setContentView(R.layout.update_mobile_or_email_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        final EditText mobile = dialog.findViewById(R.id.edtMobile);
        final EditText email = dialog.findViewById(R.id.edtEmail);
        // Resets the shared flag each time the dialog opens, so a value left over from an earlier
        // dialog is not used.
        flag = false;
        mobile.setText(mo);
        email.setText(em);
        Button btnSkip = dialog.findViewById(R.id.btnSkip);
        Button btnUpdate = dialog.findViewById(R.id.btnUpdate);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnUpdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Set before validation, so a failed Update still leaves flag true until the next
                // open or Skip.
                flag = true;

                String mbl = mobile.getText().toString().trim();
                String eml = email.getText().toString();

                if (isAllFieldsFill(mobile, email)) {
                    String mobileNo;
                    // Keeps only the last ten characters, so a twelve-character number starting
                    // with "91" becomes its ten-digit tail. sendSMS then adds "91" back in front.
                    if (mbl.length() > 10) {
                        mobileNo = mbl.substring(mbl.length() - 10);
                    } else {
                        mobileNo = mbl;
                    }
                    // Sends the shared msg field built by the resend handler, not the message
                    // passed to selectAction.
                    sendSMS(mobileNo, "NPAV keys :\n" + msg);
                    keyoutList.clear();


                    // Records mode 1, matching the SMS code shown in onBindViewHolder, with the
                    // send time and the entered mobile and email. The untrimmed mobile text is
                    // stored, not the ten-digit form.
                    dbHelper.UpdataLocalDatabaseIssuemasterResendKey(1, myDate2, 1, issn, mbl,eml, flag, sqLiteDatabase);
                    // The local record is written before sync, so sync reads the updated row when
                    // it builds its request.
                    sync(context,dlrc, txtNodata);

                    dialog.dismiss();

                } else {
                    Toast.makeText(context, "Please Fill All The Details....", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnSkip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Skip runs the same send, record and sync steps as Update, but passes flag as
                // false to the local record.
                flag=false;
                String mbl = mobile.getText().toString().trim();
                String eml = email.getText().toString();

                if (isAllFieldsFill(mobile, email)) {
                    String mobileNo;
                    if (mbl.length() > 10) {
                        mobileNo = mbl.substring(mbl.length() - 10);
                    } else {
                        mobileNo = mbl;
                    }
                    sendSMS(mobileNo, "NPAV keys :\n" + msg);
                    keyoutList.clear();

                    dbHelper.UpdataLocalDatabaseIssuemasterResendKey(1, myDate2, 1, issn, mbl,eml, flag, sqLiteDatabase);
                    sync(context,dlrc, txtNodata);

                    dialog.dismiss();
                } else {
                    Toast.makeText(context, "Please Fill All The Details....", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Email counterpart of updateMobileDialog with the same layout and validation. It records mode
     * 2, and the mobile is neither trimmed nor shortened.
     */
    public void updateEmailDialog(final Context context, String mo, String em, final String dlrc, final String issn, final String myDate2, String mode) {

        final Dialog dialog = new Dialog(context, R.style.cust_dialog);
        dialog.setTitle("Update Mobile or Email");
        dialog.setContentView(R.layout.update_mobile_or_email_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        final EditText mobile = dialog.findViewById(R.id.edtMobile);
        final EditText email = dialog.findViewById(R.id.edtEmail);
        flag = false;
        mobile.setText(mo);
        email.setText(em);
        Button btnSkip = dialog.findViewById(R.id.btnSkip);
        Button btnUpdate = dialog.findViewById(R.id.btnUpdate);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        btnUpdate.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                flag = true;
                String mbl = mobile.getText().toString();
                        String eml = email.getText().toString();

                        if (isAllFieldsFill(mobile, email)) {
                            // The mailto selector limits the chooser to apps that handle mailto,
                            // while the ACTION_SEND intent carries the address, subject and key
                            // text.
                            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                            emailIntent.setData(Uri.parse("mailto:"));

                            Intent intent2 = new Intent(Intent.ACTION_SEND);
                            intent2.putExtra(Intent.EXTRA_EMAIL, new String[]{eml});
                            intent2.putExtra(Intent.EXTRA_SUBJECT, "Npav Dukan App Keys");
                            intent2.putExtra(Intent.EXTRA_TEXT, "NPAV keys :\n" + msg);
                            intent2.setSelector(emailIntent);
                            context.startActivity(Intent.createChooser(intent2, "Send email..."));

                            keyoutList.clear();


                    // Written right after the chooser opens, so the resend is recorded even if the
                    // user then backs out of the mail app.
                    dbHelper.UpdataLocalDatabaseIssuemasterResendKey(2, myDate2, 1, issn, mbl,eml, flag, sqLiteDatabase);
                    sync(context,dlrc, txtNodata);


                    dialog.dismiss();

                } else {
                    Toast.makeText(context, "Please Fill All The Details....", Toast.LENGTH_SHORT).show();
                }
            }
        });

        btnSkip.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Same steps as Update except that flag is false.
                flag=false;
                String mbl = mobile.getText().toString();
                        String eml = email.getText().toString();

                        if (isAllFieldsFill(mobile, email)) {
                            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
                            emailIntent.setData(Uri.parse("mailto:"));

                            Intent intent2 = new Intent(Intent.ACTION_SEND);
                            intent2.putExtra(Intent.EXTRA_EMAIL, new String[]{eml});
                            intent2.putExtra(Intent.EXTRA_SUBJECT, "Npav Dukan App Keys");
                            intent2.putExtra(Intent.EXTRA_TEXT, "NPAV keys :\n" + msg);
                            intent2.setSelector(emailIntent);
                            context.startActivity(Intent.createChooser(intent2, "Send email..."));

                            keyoutList.clear();


                    dbHelper.UpdataLocalDatabaseIssuemasterResendKey(2, myDate2, 1, issn, mbl,eml, flag, sqLiteDatabase);
                    sync(context,dlrc,txtNodata);


                    dialog.dismiss();
                } else {
                    Toast.makeText(context, "Please Fill All The Details....", Toast.LENGTH_SHORT).show();
                }
            }
        });
        dialog.show();
    }

    /**
     * Needs at least ten characters of mobile and a non-empty email. For example, nine digits and
     * an empty email flag both fields, and focus ends on email because the mobile is not empty. An
     * empty mobile and an empty email leave focus on mobile.
     */
    public boolean isAllFieldsFill(EditText mobile, EditText email) {
        boolean isFill = true;
        int mblLength = mobile.length();
        int eLength = email.length();
        if (mblLength < 10) {
            mobile.setError("required");
            mobile.requestFocus();
            isFill = false;
        }
        if (eLength <= 0) {
            email.setError("required");
            if (mblLength != 0) {
                email.requestFocus();
            }
            isFill = false;
        }
        return isFill;
    }

    @Override
    public int getItemCount() {
        // Row count follows the current list, which sync replaces before it calls
        // notifyDataSetChanged.
        return arrayList.size();
    }

    /**
     * Looks up each cell of a pending_invoice_item row once, so binding only sets values.
     */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView Edition, Quantity, IsBillDone, FirmName, IssueNo,  InDate, InvoiceDate, InvoiceAmount, InvoiceNumber, Date, txtSentMode, txtReSentMode, txtToDlrCode;
        ImageView Resend;
        LinearLayout LinearLayout;

        public MyViewHolder(View view) {
            super(view);
            Date = view.findViewById(R.id.Date);
            Edition = view.findViewById(R.id.Edition);
            Quantity = view.findViewById(R.id.Quantity);
            IsBillDone = view.findViewById(R.id.IsBillDone);
            FirmName = view.findViewById(R.id.FirmName);
            IssueNo = view.findViewById(R.id.IssueNo);
            InDate = view.findViewById(R.id.InDate);
            LinearLayout = view.findViewById(R.id.linearLayout);
            InvoiceDate = view.findViewById(R.id.InvoiceDate);
            InvoiceAmount = view.findViewById(R.id.InvoiceAmount);
            InvoiceNumber = view.findViewById(R.id.InvoiceNumber);
            txtSentMode = view.findViewById(R.id.txtSentMode);
            txtReSentMode = view.findViewById(R.id.txtReSentMode);
            Resend = view.findViewById(R.id.Resend);
            txtToDlrCode =view.findViewById(R.id.txtToDlrCode);
        }
    }


    /**
     * Returns the keys issued under one issue number to one dealer, in cursor order. No match
     * gives an empty list, and the cursor is closed in both cases.
     */
    public ArrayList<KeyOut> getDataFromDatabaseKeyOutMaster(String IssueN, String dlrcd, SQLiteDatabase sqLiteDatabase) {
        String query = "SELECT * FROM Keyoutmaster where issueNo = ? and dlrCode = ?";
        KeyOut info;
        ArrayList<KeyOut> infoArrayList = new ArrayList<KeyOut>();

        Cursor cursor = sqLiteDatabase.rawQuery(query, new String[]{String.valueOf(IssueN), String.valueOf(dlrcd)});

        if (cursor.moveToFirst()) {
            do {
                info = new KeyOut();
                Integer id = cursor.getInt(cursor.getColumnIndex("id"));
                String KeyNo1 = cursor.getString(cursor.getColumnIndex("keyNo"));
                String IssueNo = cursor.getString(cursor.getColumnIndex("issueNo"));
                String InDate = cursor.getString(cursor.getColumnIndex("indate"));
                String DlrCode = cursor.getString(cursor.getColumnIndex("dlrCode"));

                info.setId(id);
                info.setKeyNo(KeyNo1);
                info.setIssueNo(IssueNo);
                info.setInDate(InDate);
                info.setDlrCode(DlrCode);

                infoArrayList.add(info);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return infoArrayList;
    }

    /**
     * Read-only dialog listing the keys text k, titled with the issue number, closed by its Cancel
     * button or the back key but not by touching outside.
     */
    public void dialog1(final Context context, String k, final String issueno) {
        final Dialog dialog = new Dialog(context, R.style.cust_dialog);
        dialog.setTitle("Issued Keys For " + issueno);
        dialog.setContentView(R.layout.myorder_keys_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        TextView keys = dialog.findViewById(R.id.keys);
        Button btnCancel = dialog.findViewById(R.id.btnCancel);

        keys.setText(k);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * Shows the firm's stored fields with fixed labels. A null value is printed as "null" by
     * string concatenation.
     */
    public void dialog(Context context, String FirmName, String ContactPerson, String Mobile, String Email, String City, String Comment) {
        final Dialog dialog = new Dialog(context, R.style.cust_dialog);
        dialog.setTitle("Firm Details");
        dialog.setContentView(R.layout.firm_detail_dialog);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setCancelable(true);
        TextView FirmNameN = dialog.findViewById(R.id.FirmName);
        TextView ContactPersonN = dialog.findViewById(R.id.contactperson);
        TextView MobileN = dialog.findViewById(R.id.mobile);
        TextView EmailN = dialog.findViewById(R.id.email);
        TextView CityN = dialog.findViewById(R.id.city);
        TextView CommentN = dialog.findViewById(R.id.comment);

        Button btnCancel = dialog.findViewById(R.id.btnCancel);
        FirmNameN.setText("FirmName : " + FirmName);
        ContactPersonN.setText("Person : " + ContactPerson);
        MobileN.setText("Mobile : " + Mobile);
        EmailN.setText("Email : " + Email);
        CityN.setText("City : " + City);
        CommentN.setText("Comment : " + Comment);

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }

    /**
     * The tapped label picks the branch, so the text comparisons below must match these labels
     * exactly.
     */
    private void selectAction(String message, String mobile, String email, ArrayList<KeyOut> keyoutList, String dlrcode, String issueNo,  SQLiteDatabase sqLiteDatabase) {
        // The dialog reports the tapped index, and options[which] turns it back into the label
        // compared below.
        final CharSequence[] options = {"SMS", "Email", "WhatsApp", "Share"};
        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle("Choose an Action!");

        builder.setItems(options, new DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                // Taken when a channel is picked, in "yyyy-MM-dd HH:mm" with an English locale.
                // onBindViewHolder splits exactly this form back into day, month and year.
                String currentDateTimeString2 = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(new Date());
                if (options[which].equals("SMS")) {
                    updateMobileDialog(context,mobile,email,dlrcode,issueNo, currentDateTimeString2, "SMS");
                } else if (options[which].equals("Email")) {
                    updateEmailDialog(context,mobile,email,dlrcode,issueNo, currentDateTimeString2, "Email");
                } else if (options[which].equals("WhatsApp")) {
                    // Uses the com.whatsapp package when it is installed. Otherwise it tries
                    // com.whatsapp.w4b, and a failed start there shows the toast.
                    if (appInstalledOrNot("com.whatsapp")){
                        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                        whatsappIntent.setType("text/plain");
                        whatsappIntent.setPackage("com.whatsapp");
                        whatsappIntent.putExtra(Intent.EXTRA_TEXT, "NPAV keys :\n" + message);
                        try {
                            context.startActivity(whatsappIntent);
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(context, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
                            // Returning on failure skips clearing, recording and sync, so a send
                            // that never opened leaves no local mode 3 record.
                            return;
                        }
                    }
                    else {
                        Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
                        whatsappIntent.setType("text/plain");
                        whatsappIntent.setPackage("com.whatsapp.w4b");
                        whatsappIntent.putExtra(Intent.EXTRA_TEXT, "NPAV keys :\n" + message);
                        try {
                            context.startActivity(whatsappIntent);
                        } catch (ActivityNotFoundException ex) {
                            Toast.makeText(context, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
                            return;
                        }
                    }
                    // Reached only when WhatsApp opened: the key list is cleared and the local
                    // record updated with mode 3.
                    keyoutList.clear();

                    // Records mode 3 with empty mobile and email and flag false. WhatsApp needs no
                    // address, so none is stored.
                    dbHelper.UpdataLocalDatabaseIssuemasterResendKey(3, currentDateTimeString2, 1, issueNo, "","", false, sqLiteDatabase);
                        sync(context, dlrcode,txtNodata);
                } else if (options[which].equals("Share")) {
                    // Share opens the system chooser without checking what the user picks, then
                    // records mode 4 and syncs right away.
                    Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                    sharingIntent.setType("text/plain");
                    sharingIntent.putExtra(Intent.EXTRA_TEXT, "NPAV keys :\n" + message);
                    context.startActivity(Intent.createChooser(sharingIntent,("Share")));

                    keyoutList.clear();
                    dbHelper.UpdataLocalDatabaseIssuemasterResendKey(4, currentDateTimeString2, 1, issueNo, "","", false, sqLiteDatabase);
                    sync(context, dlrcode,txtNodata);
                }
            }
        });
        builder.show();
    }

    /**
     * For 1 to 12 returns the default-locale month name at index num - 1, for example 3 gives the
     * March name. Values above 12 or below 0 return "wrong".
     */
    String getMonthForInt(int num) {
        String month = "wrong";
        DateFormatSymbols dfs = new DateFormatSymbols();
        String[] months = dfs.getMonths();
        if (num >= 0 && num <= 12) {
            month = months[num-1];
        }
        return month;
    }

    /**
     * The package is taken as installed when the PackageManager can return its info. A
     * NameNotFoundException means it is absent.
     */
    private boolean appInstalledOrNot(String uri)
    {
        PackageManager pm = context.getPackageManager();
        boolean app_installed;
        try
        {
            pm.getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            app_installed = true;
        }
        catch (PackageManager.NameNotFoundException e)
        {
            app_installed = false;
        }
        return app_installed;
    }

    /**
     * Opens a chooser for a plain-text ACTION_SEND with the app name as subject. It puts "91" in
     * front of the number in the "address" extra, so ten digits d become "91" followed by d.
     */
    public void sendSMS(String mobile, String message) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, context.getString(R.string.app_name));
        intent.putExtra(Intent.EXTRA_TEXT, message);
        intent.putExtra("address","91"+mobile);
        context.startActivity(Intent.createChooser(intent, "Choose Message :"));
    }

    /**
     * Returns true only when an active network exists and reports itself connected.
     */
    public boolean CheckInternetConnection(Context context) {
        ConnectivityManager connectivity = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetwork = connectivity.getActiveNetworkInfo();
        return activeNetwork != null && activeNetwork.isConnected();
    }

    /**
     * Selects this dealer's rows where either sync flag is 1, meaning rows still to send.
     * tableName is pasted into the SQL, so it must be a fixed table name, while the dealer code is
     * bound as a parameter.
     */
    public ArrayList<IssueMaster> getDataFromDatabaseIssueMaster(String dealerCode, String tableName, SQLiteDatabase sqLiteDatabase) {
        String query = "SELECT * FROM " + tableName + " WHERE dlrCode = ? and (Sync_Status = 1 or Sync_Status_Bill = 1);";
        IssueMaster info;

        ArrayList<IssueMaster> infoArrayList = new ArrayList<IssueMaster>();

        Cursor cursor = sqLiteDatabase.rawQuery(query, new String[]{String.valueOf(dealerCode)});

        if (cursor.moveToFirst()) {
            do {
                info = new IssueMaster();
                Integer id = cursor.getInt(cursor.getColumnIndex("id"));
                String Mobile = cursor.getString(cursor.getColumnIndex("mobile"));
                String Firmname = cursor.getString(cursor.getColumnIndex("firmname"));
                String Email = cursor.getString(cursor.getColumnIndex("email"));
                String City = cursor.getString(cursor.getColumnIndex("city"));
                String Comment = cursor.getString(cursor.getColumnIndex("comment"));
                String ContactPerson = cursor.getString(cursor.getColumnIndex("contactPerson"));
                String InDate = cursor.getString(cursor.getColumnIndex("indate"));
                String IsBillDone = cursor.getString(cursor.getColumnIndex("isBillDone"));
                String InvoiceNumber = cursor.getString(cursor.getColumnIndex("invoiceNumber"));
                String InvoiceDate = cursor.getString(cursor.getColumnIndex("invoiceDate"));
                String InvoiceAmount = cursor.getString(cursor.getColumnIndex("invoiceAmount"));
                String IssueNo = cursor.getString(cursor.getColumnIndex("issueNo"));
                String edition = cursor.getString(cursor.getColumnIndex("edition"));
                String DlrCode = cursor.getString(cursor.getColumnIndex("dlrCode"));
                int Sync_Status = cursor.getInt(cursor.getColumnIndex("Sync_Status"));
                int Sync_Status_Bill = cursor.getInt(cursor.getColumnIndex("Sync_Status_Bill"));
                int qty = cursor.getInt(cursor.getColumnIndex("qty"));
                String date = cursor.getString(cursor.getColumnIndex("Date"));
                int sentmode = cursor.getInt(cursor.getColumnIndex("SentMode"));
                String sentmodedate = cursor.getString(cursor.getColumnIndex("SentModeDate"));
                int resentmode = cursor.getInt(cursor.getColumnIndex("ReSentMode"));
                String resentmodedate = cursor.getString(cursor.getColumnIndex("ReSentModeDate"));
                String todlrcode = cursor.getString(cursor.getColumnIndex("ToDlrCode"));

                // Attaches every Keyoutmaster row for this issue number, whatever its dealer code,
                // so the JSON built by sync nests the keys inside each issue.
                keyOutData = getDataFromDatabaseKeyOut("Keyoutmaster", IssueNo,sqLiteDatabase);

                info.setId(id);
                info.setMobile(Mobile);
                info.setFirmname(Firmname);
                info.setEmail(Email);
                info.setCity(City);
                info.setComment(Comment);
                info.setContactPerson(ContactPerson);
                info.setInDate(InDate);
                info.setIsBillDone(IsBillDone);
                info.setInvoiceNumber(InvoiceNumber);
                info.setInvoiceDate(InvoiceDate);
                info.setInvoiceAmount(InvoiceAmount);
                info.setIssueNo(IssueNo);
                info.setEdition(edition);
                info.setDlrCode(DlrCode);
                info.setSync_Status(Sync_Status);
                info.setSync_Status_Bill(Sync_Status_Bill);
                info.setQty(qty);
                info.setDate(date);
                info.setSentMode(sentmode);
                info.setSentModeDate(sentmodedate);
                info.setReSentMode(resentmode);
                info.setReSentModeDate(resentmodedate);
                info.setToDlrCode(todlrcode);
                info.setKeyOut(keyOutData);
                infoArrayList.add(info);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return infoArrayList;

    }

    /**
     * Returns all rows of tableName for one issue number, with no dealer filter, in cursor order.
     * No match gives an empty list.
     */
    public ArrayList<KeyOut> getDataFromDatabaseKeyOut(String tableName, String IssueN,  SQLiteDatabase sqLiteDatabase) {
        String query = "SELECT * FROM " + tableName + " WHERE issueNo = ?";
        KeyOut info;
        ArrayList<KeyOut> infoArrayList = new ArrayList<KeyOut>();
        Cursor cursor = sqLiteDatabase.rawQuery(query, new String[]{String.valueOf(IssueN)});

        if (cursor.moveToFirst()) {
            do {
                info = new KeyOut();
                Integer id = cursor.getInt(cursor.getColumnIndex("id"));
                String KeyNo1 = cursor.getString(cursor.getColumnIndex("keyNo"));
                String IssueNo = cursor.getString(cursor.getColumnIndex("issueNo"));
                String InDate = cursor.getString(cursor.getColumnIndex("indate"));
                String DlrCode = cursor.getString(cursor.getColumnIndex("dlrCode"));

                info.setId(id);
                info.setKeyNo(KeyNo1);
                info.setIssueNo(IssueNo);
                info.setInDate(InDate);
                info.setDlrCode(DlrCode);

                infoArrayList.add(info);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return infoArrayList;
    }

    /**
     * Without a network it does nothing and shows nothing. Otherwise it posts the unsynced rows
     * and applies the reply, and when nothing is pending it sends no request.
     */
    public void sync(final Context context, final String dlrcode_str, ImageView img) {

        if (CheckInternetConnection(context)) {
            SQLiteDatabase sqLiteDatabase  = dbHelper.getReadableDatabase();

            Gson gson = new Gson();
            JSONArray IsArr = null;

            JSONObject jsonObject = new JSONObject();
            try {
                // Rows come from the three-argument query, so only records with a sync flag of 1
                // are sent, each with its key list.
                IssueMasterData= getDataFromDatabaseIssueMaster(dlrcode_str,"IssueMaster", sqLiteDatabase);
                // Gson serializes the IssueMaster list to a JSON array string, which is re-parsed
                // so it can be put into an org.json object.
                String str = gson.toJson(IssueMasterData);

                try {
                    IsArr = new JSONArray(str);
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // With no pending rows the "IssueMaster" key is left out, so jsonObject stays "{}"
                // and the check below skips the request.
                if (!IsArr.toString().equals("[]")) {
                    jsonObject.put("IssueMaster", IsArr);
                }

                System.out.println("Main Json :" + jsonObject);

            } catch (JSONException e) {
                e.printStackTrace();

            }

         if (!jsonObject.toString().equals("{}")) {

            // The progress bar shown here is dismissed in the error listener and in both Status
            // branches of the success listener.
            EPCustomProgressDialog.showProgressBar(context, "Loading", true);

            // A new queue is built for each sync and stopped by whichever listener runs, so its
            // worker threads do not outlive the request.
            RequestQueue requestQueue = Volley.newRequestQueue(context);

        String url = "https://api.example/api/android/v.1.6.2/issue/addissuekeyout";

        // Create a new JsonObjectRequest with the JSON
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, url, jsonObject, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Stops this call's queue first, since a single request is its only work.
                requestQueue.stop();
                try {
                    // When Status is false, only the progress bar is dismissed. Local rows and the
                    // shown list stay as they were.
                    boolean status = response.getBoolean("Status");
                    if (status) {

                        // A fresh handle is fetched because the reload below closes the handle it
                        // receives.
                        SQLiteDatabase sqLiteDatabase1  = dbHelper.getReadableDatabase();
                        String data = response.getString("Data");
                        // "Data" comes as a string holding a JSON array. An empty "[]" skips
                        // parsing, and the update loops below then have nothing to apply.
                        SyncUpdate1.clear();
                        if (!data.equalsIgnoreCase("[]")) {
                            JSONArray array = new JSONArray(data);
                            Gson gson = new Gson();
                            Type type = new TypeToken<List<SyncUpdate>>() {
                            }.getType();
                            SyncUpdate = gson.fromJson(array.toString(), type);
                            // SyncUpdate1 is cleared above for each successful response, so only
                            // this reply's entries are applied, not those of earlier syncs.
                            for (SyncUpdate quotes : SyncUpdate) {
                                SyncUpdate1.add(quotes);
                            }
                        }

                        // All IssueMaster updates run first, each with the returned Sync_Status
                        // and 0 as second argument. The Keyoutmaster updates for the same issue
                        // numbers follow in a second pass.
                        for (int j = 0; j < SyncUpdate1.size(); j++) {
                            dbHelper.UpdataLocalDatabaseIssuemaster(SyncUpdate1.get(j).getSync_Status(), 0, SyncUpdate1.get(j).getIssueNo(), sqLiteDatabase1);
                        }

                        for (int j = 0; j < SyncUpdate1.size(); j++) {
                            dbHelper.UpdataLocalDatabaseKeyOutMaster(SyncUpdate1.get(j).getSync_Status(), SyncUpdate1.get(j).getIssueNo(), sqLiteDatabase1);
                        }

                        arrayList.clear();
                        // This calls the six-argument overload, which filters by the screen's year
                        // and month. The three-argument one above would return only
                        // unsynced rows. clear() empties the list object held until now, which
                        // after construction is the caller's own list. The field is then pointed
                        // at the fresh list before notifyDataSetChanged.
                        arrayList = getDataFromDatabaseIssueMaster("IssueMaster", dlrcode_str, selectedyear, selectedmonth, img, sqLiteDatabase1);
                        notifyDataSetChanged();

                        // The success toast and dismissal come after notifyDataSetChanged, so the
                        // refreshed list is already requested when the bar closes.
                        Toast.makeText(context, "Updated Successfully", Toast.LENGTH_SHORT).show();
                        EPCustomProgressDialog.dismissProgressBar();
                    } else {
                        EPCustomProgressDialog.dismissProgressBar();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Failures and timeouts after the retries end here. They only stop the queue,
                // dismiss the progress bar and show a connection toast.
                requestQueue.stop();
                EPCustomProgressDialog.dismissProgressBar();
                Toast.makeText(context, "Please check your internet connection in settings..", Toast.LENGTH_SHORT).show();
            }
        });
        // Sets a 20-second timeout, up to three retries and a backoff multiplier of 1, in Volley's
        // DefaultRetryPolicy argument order.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20 * 1000, 3, 1));
        requestQueue.add(jsonObjectRequest);
        }
        }
    }


    /**
     * Returns the dealer's rows whose inDate falls in year1, as a four-digit string, and month1,
     * as a two-digit string such as "03", newest first. It also shows or hides img and closes the
     * given handle.
     */
    public ArrayList<IssueMaster> getDataFromDatabaseIssueMaster(String tableName, String dealerCode, String year1, String month1, ImageView img,  SQLiteDatabase sqLiteDatabase) {
        // An empty month matches every month of the year
        String query = "SELECT * FROM " + tableName + " WHERE dlrCode = ? AND strftime('%Y',inDate) = ? AND (strftime('%m',inDate) = ? OR ? = '') order by indate desc";
        IssueMaster info;
        ArrayList<IssueMaster> infoArrayList = new ArrayList<IssueMaster>();

        // month1 is bound twice, once for the month match and once for the empty-month test. Both
        // must be given, or the placeholder count would not match.
        Cursor cursor = sqLiteDatabase.rawQuery(query, new String[]{dealerCode, String.valueOf(year1), String.valueOf(month1), String.valueOf(month1)});

        if (cursor.moveToFirst()) {
            do {
                info = new IssueMaster();
                Integer id = cursor.getInt(cursor.getColumnIndex("id"));
                String Mobile = cursor.getString(cursor.getColumnIndex("mobile"));
                String Firmname = cursor.getString(cursor.getColumnIndex("firmname"));
                String Email = cursor.getString(cursor.getColumnIndex("email"));
                String City = cursor.getString(cursor.getColumnIndex("city"));
                String Comment = cursor.getString(cursor.getColumnIndex("comment"));
                String ContactPerson = cursor.getString(cursor.getColumnIndex("contactPerson"));
                String InDate = cursor.getString(cursor.getColumnIndex("indate"));
                String IsBillDone = cursor.getString(cursor.getColumnIndex("isBillDone"));
                String InvoiceNumber = cursor.getString(cursor.getColumnIndex("invoiceNumber"));
                String InvoiceDate = cursor.getString(cursor.getColumnIndex("invoiceDate"));
                String InvoiceAmount = cursor.getString(cursor.getColumnIndex("invoiceAmount"));
                String IssueNo = cursor.getString(cursor.getColumnIndex("issueNo"));
                String DlrCode = cursor.getString(cursor.getColumnIndex("dlrCode"));
                int Sync_Status = cursor.getInt(cursor.getColumnIndex("Sync_Status"));
                int Sync_Status_Bill = cursor.getInt(cursor.getColumnIndex("Sync_Status_Bill"));
                int qty = cursor.getInt(cursor.getColumnIndex("qty"));
                String edition = cursor.getString(cursor.getColumnIndex("edition"));
                String date = cursor.getString(cursor.getColumnIndex("Date"));
                int sentmode = cursor.getInt(cursor.getColumnIndex("SentMode"));
                String sentmodedate = cursor.getString(cursor.getColumnIndex("SentModeDate"));
                int resentmode = cursor.getInt(cursor.getColumnIndex("ReSentMode"));
                String resentmodedate = cursor.getString(cursor.getColumnIndex("ReSentModeDate"));
                String todlrcode = cursor.getString(cursor.getColumnIndex("ToDlrCode"));
                info.setId(id);
                info.setMobile(Mobile);
                info.setFirmname(Firmname);
                info.setEmail(Email);
                info.setCity(City);
                info.setComment(Comment);
                info.setContactPerson(ContactPerson);
                info.setInDate(InDate);
                info.setIsBillDone(IsBillDone);
                info.setInvoiceNumber(InvoiceNumber);
                info.setInvoiceDate(InvoiceDate);
                info.setInvoiceAmount(InvoiceAmount);
                info.setIssueNo(IssueNo);
                info.setDlrCode(DlrCode);
                info.setSync_Status(Sync_Status);
                info.setQty(qty);
                info.setEdition(edition);
                info.setDate(date);
                info.setSync_Status_Bill(Sync_Status_Bill);
                info.setSentMode(sentmode);
                info.setSentModeDate(sentmodedate);
                info.setReSentMode(resentmode);
                info.setReSentModeDate(resentmodedate);
                info.setToDlrCode(todlrcode);
                infoArrayList.add(info);
            } while (cursor.moveToNext());
        }
        cursor.close();
        // The empty image is switched here, so every reload through this method keeps the no-data
        // image in step with the list.
        if(infoArrayList.isEmpty()) {
            img.setVisibility(View.VISIBLE);
        }
        else {
            img.setVisibility(View.GONE);
        }
        // Closes the handle passed in, so callers fetch a new one before their next query, as
        // onBindViewHolder and sync do.
        sqLiteDatabase.close();
        return infoArrayList;
    }
}
