/*
 * Hands out keys of one edition from the local key table, either to a customer at once or to
 * another dealer as a pending transfer. onCreate reads the dealer code, shares the DBHelper, fills
 * the edition spinner and keeps the stock label and the send-to fields in step with the
 * selections. Submit validates with isAllFieldsFill, refuses a quantity above getUnissuedCount,
 * then calls SendToDealer or SendToCustomer; both pick keys with getKeys and close this screen.
 * The customer path writes key, key-out, issue and party rows through one database handle, starts
 * a sync, opens the invoice list and hands the keys' text to sendKeys.
 */
package com.zenrarex.keybank.sendkey;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.zenrarex.keybank.R;
import com.zenrarex.keybank.helper.DBHelper;
import com.zenrarex.keybank.key_transfer_log.KeyTransferLogActivity;
import com.zenrarex.keybank.main.MainActivity;
import com.zenrarex.keybank.main.NetWorkMonitor;
import com.zenrarex.keybank.pending_invoice.PendingInvoiceActivity;
import com.zenrarex.keybank.util.SharedPref;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * Sends unissued keys of one edition. To a customer the keys are issued here and their text goes
 * out by SMS, Email, WhatsApp or Share; to a dealer a pending transfer is recorded, which the
 * transfer log sends.
 */
public class SendKeyActivity extends AppCompatActivity {

    Spinner spinEdition;
    RadioGroup rgSendTo, rgMode;
    RadioButton rbDealer;
    EditText edtQty, edtToDlrCode, edtFirmName, edtContactPerson, edtMobile, edtEmail, edtCity, edtComment;
    TextView txtDealerCode, txtStock;
    Button btnSubmit;
    /**
     * Logged-in dealer code from SharedPref. Every key query and every row written on this screen
     * carries it.
     */
    String Dlrcode1;
    /**
     * The single DBHelper from getInstance, used for every read and write on this screen.
     */
    public DBHelper dbHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.send_key_activity);

        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayShowHomeEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle("Send Key");

        SharedPref.init(this);
        Dlrcode1 = SharedPref.read("dlrcode", "");
        dbHelper = DBHelper.getInstance(this);
        // The transfer log and NetWorkMonitor reach the database through this static field, which
        // is still unset when this screen is the first one created.
        MainActivity.dbHelper = dbHelper;

        txtDealerCode = findViewById(R.id.txtDealerCode);
        txtStock = findViewById(R.id.txtStock);
        spinEdition = findViewById(R.id.spinEdition);
        rgSendTo = findViewById(R.id.rgSendTo);
        rgMode = findViewById(R.id.rgMode);
        rbDealer = findViewById(R.id.rbDealer);
        edtQty = findViewById(R.id.edtQty);
        edtToDlrCode = findViewById(R.id.edtToDlrCode);
        edtFirmName = findViewById(R.id.edtFirmName);
        edtContactPerson = findViewById(R.id.edtContactPerson);
        edtMobile = findViewById(R.id.edtMobile);
        edtEmail = findViewById(R.id.edtEmail);
        edtCity = findViewById(R.id.edtCity);
        edtComment = findViewById(R.id.edtComment);
        btnSubmit = findViewById(R.id.btnSubmit);

        txtDealerCode.setText("Dealer Code : " + Dlrcode1);

        ArrayAdapter<String> editionAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, getResources().getStringArray(R.array.editions));
        editionAdapter.setDropDownViewResource(android.R.layout.simple_list_item_1);
        spinEdition.setAdapter(editionAdapter);
        spinEdition.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Android also calls this when the spinner is first laid out, so the stock label
                // is filled without a tap.
                txtStock.setText("Unissued Keys : " + getUnissuedCount(getEdition()));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        // A dealer gets the keys through the transfer log, so only a customer has a way to send.
        rgSendTo.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Hiding rgMode does not clear its checked button. The dealer path never reads it,
                // because only SendToCustomer calls getSentMode.
                if (checkedId == R.id.rbDealer) {
                    edtToDlrCode.setVisibility(View.VISIBLE);
                    rgMode.setVisibility(View.GONE);
                } else {
                    edtToDlrCode.setVisibility(View.GONE);
                    rgMode.setVisibility(View.VISIBLE);
                }
            }
        });

        btnSubmit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isAllFieldsFill()) {
                    String edition = getEdition();
                    // isAllFieldsFill has already parsed this text and required it to be above 0,
                    // so qty is at least 1.
                    int qty = Integer.parseInt(edtQty.getText().toString());
                    int stock = getUnissuedCount(edition);
                    // Stock is counted again at click time rather than read from the label. For
                    // example, with 3 unissued keys and qty 5, the toast says "Only 3 unissued
                    // keys of ..." and nothing is written.
                    if (qty > stock) {
                        Toast.makeText(SendKeyActivity.this, "Only " + stock + " unissued keys of " + edition + " in stock", Toast.LENGTH_SHORT).show();
                    } else if (rbDealer.isChecked()) {
                        SendToDealer(edition, qty);
                    } else {
                        SendToCustomer(edition, qty);
                    }
                } else {
                    Toast.makeText(SendKeyActivity.this, "Please Fill All the Details", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * The edition code is the bracketed suffix of the selected entry.
     */
    public String getEdition() {
        String item = spinEdition.getSelectedItem().toString();
        return item.substring(item.indexOf('[') + 1, item.indexOf(']'));
    }

    public int getUnissuedCount(String edition) {
        // Passes null where getKeys passes the quantity, then counts the returned rows.
        Cursor cursor = dbHelper.ReadFromLocalDatabaseKeyMaster(dbHelper.getReadableDatabase(), edition, null, Dlrcode1);
        int count = cursor.getCount();
        // The cursor is closed before returning, and only the count leaves this method.
        cursor.close();
        return count;
    }

    /**
     * The qty oldest unissued keys of the edition.
     */
    public List<String> getKeys(String edition, int qty) {
        List<String> keyNos = new ArrayList<>();
        Cursor cursor = dbHelper.ReadFromLocalDatabaseKeyMaster(dbHelper.getReadableDatabase(), edition, String.valueOf(qty), Dlrcode1);
        // Keys come back in cursor order, one keyNo per row. If there are fewer than qty rows, the
        // list is shorter.
        while (cursor.moveToNext()) {
            keyNos.add(cursor.getString(cursor.getColumnIndex("keyNo")));
        }
        cursor.close();
        return keyNos;
    }

    /**
     * Marks every empty required field; focus goes to the first one. The dealer code is required
     * for a dealer, the email for the Email way, and an email given must be well formed.
     */
    public boolean isAllFieldsFill() {
        boolean result = true;
        // Length is checked first so an empty field never reaches parseInt. This check takes focus
        // unconditionally because it runs first.
        if (edtQty.length() <= 0 || Integer.parseInt(edtQty.getText().toString()) <= 0) {
            edtQty.setError("required");
            edtQty.requestFocus();
            result = false;
        }
        if (rbDealer.isChecked() && edtToDlrCode.length() <= 0) {
            edtToDlrCode.setError("required");
            if (result) edtToDlrCode.requestFocus();
            result = false;
        }
        if (edtFirmName.length() <= 0) {
            edtFirmName.setError("required");
            if (result) edtFirmName.requestFocus();
            result = false;
        }
        if (edtContactPerson.length() <= 0) {
            edtContactPerson.setError("required");
            if (result) edtContactPerson.requestFocus();
            result = false;
        }
        // Fewer than 10 characters fails: an empty field gets "required", 9 digits get the invalid
        // message, and 10 or more pass.
        if (edtMobile.length() < 10) {
            edtMobile.setError(edtMobile.length() == 0 ? "required" : "InValid Mobile Number");
            if (result) edtMobile.requestFocus();
            result = false;
        }
        // The email is required only for a customer sent by Email. Otherwise it may be empty, but
        // the else branch still checks the form of any typed text, so "abc" fails with the SMS
        // way.
        if (!rbDealer.isChecked() && rgMode.getCheckedRadioButtonId() == R.id.rbEmail && edtEmail.length() <= 0) {
            edtEmail.setError("required");
            if (result) edtEmail.requestFocus();
            result = false;
        } else if (edtEmail.length() > 0 && !Patterns.EMAIL_ADDRESS.matcher(edtEmail.getText().toString().trim()).matches()) {
            edtEmail.setError("InValid Email ID");
            if (result) edtEmail.requestFocus();
            result = false;
        }
        return result;
    }

    /**
     * Records the transfer with Id 0, which marks it pending, and opens the transfer log, where
     * the dealer sends it. The keys stay unissued until the server accepts the transfer.
     */
    public void SendToDealer(String edition, int qty) {
        List<String> keyNos = getKeys(edition, qty);
        // The entry time uses 24-hour form with seconds.
        String InDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
        // This KeyTransferLogActivity instance is built only to call its 15-character random
        // generator and is not started.
        String OrderNo = new KeyTransferLogActivity().randomAlphaNumeric(15);
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        // The keys go in as one comma-joined string, so keys A, B and C are stored as "A,B,C".
        dbHelper.SaveToLocalDatabaseKeyTransfer(0, OrderNo, Dlrcode1, edtToDlrCode.getText().toString().trim(), qty, TextUtils.join(",", keyNos), InDate, edition,
                edtMobile.getText().toString().trim(), edtFirmName.getText().toString().trim(), edtEmail.getText().toString().trim(),
                edtCity.getText().toString().trim(), edtComment.getText().toString().trim(), edtContactPerson.getText().toString().trim(), db);

        startActivity(new Intent(this, KeyTransferLogActivity.class));
        // finish drops this form from the stack once the transfer is recorded.
        finish();
    }

    /**
     * Issues the keys under one random issue number, as the transfer log does, records the issue
     * pending upload and the customer, uploads, opens the invoice list and sends the keys' text.
     */
    public void SendToCustomer(String edition, int qty) {
        List<String> keyNos = getKeys(edition, qty);
        String firmname = edtFirmName.getText().toString().trim();
        String contactPerson = edtContactPerson.getText().toString().trim();
        String mobile = edtMobile.getText().toString().trim();
        String email = edtEmail.getText().toString().trim();
        String city = edtCity.getText().toString().trim();
        String comment = edtComment.getText().toString().trim();
        // The mode is read once, before any rows are written, so the issue row and sendKeys use
        // the same value.
        int SentMode = getSentMode();

        // The invoice list reads indate with strftime, Date as year-month-day, time and marker, and
        // SentModeDate as year-month-day and time.
        String issuedDate = new SimpleDateFormat("yyyy-MM-dd hh:mm aa", Locale.ENGLISH).format(new Date());
        String keyOutDate = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH).format(new Date());
        String SentModeDate = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.ENGLISH).format(new Date());
        // One issue number ties together every key update, every key-out row and the issue row
        // below.
        String RandomStringIssue = new KeyTransferLogActivity().randomAlphaNumeric(15);

        // This one writable handle is passed to every write in the loop and after it.
        SQLiteDatabase db = dbHelper.getWritableDatabase();
        String msg = "";
        // Each key is marked "Y" under the issue number and gets a key-out row, and msg grows by
        // one line per key. For example, two keys give "key 1 :K1 " and "key 2 :K2 " on separate
        // lines.
        for (int j = 0; j < keyNos.size(); j++) {
            dbHelper.UpdataLocalDatabaseKeyMaster("Y", RandomStringIssue, issuedDate, keyNos.get(j), db);
            dbHelper.SaveToLocalDatabaseKeyoutmaster(keyNos.get(j), RandomStringIssue, keyOutDate, Dlrcode1, 1, db);
            msg = msg + "key " + (j + 1) + " :" + keyNos.get(j) + " \n";
        }
        dbHelper.SaveToLocalDatabaseIssueMaster(mobile, firmname, email, city, comment, contactPerson, keyOutDate, "N", "", "", "", RandomStringIssue,
                Dlrcode1, 1, qty, edition, issuedDate, 1, SentMode, SentModeDate, 0, "", "", db);
        // The party update or insert runs on the same handle, after the issue row.
        SavePartyMaster(firmname, contactPerson, mobile, email, city, comment, db);

        // Offline nothing is sent; the rows stay pending for the next sync.
        new NetWorkMonitor().sync(getApplicationContext(), Dlrcode1);

        // This static flag is read by PendingInvoiceActivity and is set before the start, so the
        // new screen sees false.
        PendingInvoiceActivity.flag = false;
        startActivity(new Intent(this, PendingInvoiceActivity.class));
        // Started last, so the sending app comes up over the invoice list.
        sendKeys(SentMode, mobile, email, getString(R.string.app_name) + " keys :\n" + msg);
        // finish runs after both starts, so this form is not returned to.
        finish();
    }

    /**
     * The customer is known by mobile number among this dealer's parties: updated when found,
     * saved otherwise.
     */
    public void SavePartyMaster(String firmname, String contactPerson, String mobile, String email, String city, String comment, SQLiteDatabase db) {
        // Only the first match is used, and its pid picks the row to update.
        Cursor cursor = db.rawQuery("SELECT pid FROM partymaster WHERE mobile = ? AND dlrCode = ?", new String[]{mobile, Dlrcode1});
        if (cursor.moveToFirst()) {
            dbHelper.UpdataLocalDatabasePartyMaster(firmname, contactPerson, mobile, email, city, comment, Dlrcode1, cursor.getString(0), db);
        } else {
            dbHelper.SaveToLocalDatabasePartyMaster(firmname, contactPerson, mobile, email, city, comment, Dlrcode1, db);
        }
        cursor.close();
    }

    /**
     * Modes 1 to 4: SMS, Email, WhatsApp, Share, as the invoice list's resend stores them.
     */
    public int getSentMode() {
        // Any other id, including -1 when nothing is checked, gives 1.
        int id = rgMode.getCheckedRadioButtonId();
        if (id == R.id.rbEmail) {
            return 2;
        } else if (id == R.id.rbWhatsApp) {
            return 3;
        } else if (id == R.id.rbShare) {
            return 4;
        }
        return 1;
    }

    /**
     * Sends the text the way the invoice list's resend does for the same mode.
     */
    public void sendKeys(int SentMode, String mobile, String email, String message) {
        if (SentMode == 1) {
            // The last 10 digits, after the country prefix.
            String mobileNo = mobile.length() > 10 ? mobile.substring(mobile.length() - 10) : mobile;
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("text/plain");
            intent.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
            intent.putExtra(Intent.EXTRA_TEXT, message);
            // For example, "09876543210" has 11 characters, so the last 10 are "9876543210" and
            // the address becomes "919876543210".
            intent.putExtra("address", "91" + mobileNo);
            startActivity(Intent.createChooser(intent, "Choose Message :"));
        } else if (SentMode == 2) {
            Intent emailIntent = new Intent(Intent.ACTION_SENDTO);
            emailIntent.setData(Uri.parse("mailto:"));
            // The mailto selector limits the chooser to mail apps, while the SEND intent carries
            // the recipient, subject and body.
            Intent intent2 = new Intent(Intent.ACTION_SEND);
            intent2.putExtra(Intent.EXTRA_EMAIL, new String[]{email});
            intent2.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name) + " Keys");
            intent2.putExtra(Intent.EXTRA_TEXT, message);
            intent2.setSelector(emailIntent);
            startActivity(Intent.createChooser(intent2, "Send email..."));
        } else if (SentMode == 3) {
            Intent whatsappIntent = new Intent(Intent.ACTION_SEND);
            whatsappIntent.setType("text/plain");
            // com.whatsapp is used when it is installed, otherwise com.whatsapp.w4b. If neither
            // exists, startActivity throws and the toast below shows.
            whatsappIntent.setPackage(appInstalledOrNot("com.whatsapp") ? "com.whatsapp" : "com.whatsapp.w4b");
            whatsappIntent.putExtra(Intent.EXTRA_TEXT, message);
            try {
                startActivity(whatsappIntent);
            } catch (ActivityNotFoundException ex) {
                Toast.makeText(this, "Whatsapp have not been installed.", Toast.LENGTH_SHORT).show();
            }
        } else {
            Intent sharingIntent = new Intent(Intent.ACTION_SEND);
            sharingIntent.setType("text/plain");
            sharingIntent.putExtra(Intent.EXTRA_TEXT, message);
            startActivity(Intent.createChooser(sharingIntent, "Share"));
        }
    }

    private boolean appInstalledOrNot(String uri) {
        try {
            // A missing package throws NameNotFoundException, which is turned into false.
            getPackageManager().getPackageInfo(uri, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                // Up and Back both start MainActivity and finish this form.
                startActivity(new Intent(this, MainActivity.class));
                finish();
                return true;
            default:
                return super.onOptionsItemSelected(item);
        }
    }

    @Override
    public void onBackPressed() {
        startActivity(new Intent(this, MainActivity.class));
        finish();
    }
}
