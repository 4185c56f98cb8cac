/*
 * Drives the pending invoice screen offline on seeded issues and issued keys. It checks the year
 * and month spinners and each row's firm, keys and billing dialogs. It also covers the invoice
 * edit dialog, the date-range filter, and both CSV exports read back with opencsv. The helpers
 * read list rows from the shared activity field, billing columns from IssueMaster, and the one
 * file an export writes. Two further tests cover an issue with a null transfer code through the
 * filter and resend, and a row's date under zh-rCN.
 */
package com.zenrarex.keybank;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Environment;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.opencsv.CSVReader;
import com.zenrarex.keybank.pending_invoice.PendingInvoiceActivity;

import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The invoice list offline: by year and month, its dialogs and both CSV exports. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceListTest extends LocalFixture {

    /**
     * The activity under test; each test sets it before issues, row or export are called.
     */
    private PendingInvoiceActivity inv;

    @Test
    public void listDialogsAndExports() throws Exception {
        String ym = YEAR + "-" + MONTH;
        // Two current-month issues, I1 unbilled and I2 billed as INV-7 for 700, plus I3 in 2019.
        issue("I1", "Firm1", ym + "-05 10:00:00", "N", "", "", 2, "AV");
        issue("I2", "Firm2", ym + "-06 11:00:00", "Y", "INV-7", "700", 1, "TS");
        issue("I3", "Firm3", "2019-06-10 09:00:00", "N", "", "", 5, "TS");
        // Two keys issued under I1, listed by its keys dialog and by the keys export.
        keyOut("S-KEYONE01AA", "I1", ym + "-05 10:00:00");
        keyOut("S-KEYTWO02BB", "I1", ym + "-05 10:00:00");

        inv = fromDrawer(R.id.PendingInvoice, PendingInvoiceActivity.class);
        assertTrue(PendingInvoiceActivity.flag);
        idle();
        // The month starts on "Month": the whole current year, newest first.
        assertEquals(List.of("I2", "I1"), issues());
        Spinner year = inv.findViewById(R.id.spin_year);
        Spinner month = inv.findViewById(R.id.spin_month);
        // Month positions match month numbers because position 0 is "Month", and no issue falls in
        // OTHER_MONTH.
        select(month, Integer.parseInt(OTHER_MONTH));
        assertEquals(List.of(), issues());
        assertEquals(View.VISIBLE, inv.findViewById(R.id.txtNodata1).getVisibility());
        select(month, 0);
        select(year, 2019 - 2017);
        assertEquals(List.of("I3"), issues());
        select(year, Integer.parseInt(YEAR) - 2017);
        // Back to the current year and month, which again gives I2 on the 6th above I1 on the 5th.
        select(month, Integer.parseInt(MONTH));
        assertEquals(List.of("I2", "I1"), issues());

        // Firm and keys dialogs of a row.
        row(1).findViewById(R.id.FirmName).performClick();
        Dialog firm = ShadowDialog.getLatestDialog();
        assertEquals("FirmName : Firm1", ((TextView) firm.findViewById(R.id.FirmName)).getText().toString());
        assertEquals("Mobile : 9876543210", ((TextView) firm.findViewById(R.id.mobile)).getText().toString());
        firm.findViewById(R.id.btnCancel).performClick();
        row(1).findViewById(R.id.Quantity).performClick();
        Dialog keys = ShadowDialog.getLatestDialog();
        // Keys are listed in order as "key n : keyNo " lines, each ending with a space and a
        // newline.
        assertEquals("key 1 : S-KEYONE01AA \nkey 2 : S-KEYTWO02BB \n", ((TextView) keys.findViewById(R.id.keys)).getText().toString());
        keys.dismiss();

        // Billing dialog: both fields required; the save is local and marked pending.
        row(1).findViewById(R.id.IsBillDone).performClick();
        Dialog bill = ShadowDialog.getLatestDialog();
        bill.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Please Fill All The Details....", ShadowToast.getTextOfLatestToast());
        assertTrue(bill.isShowing());
        ((EditText) bill.findViewById(R.id.edtInvoiceNumber)).setText("INV-1");
        ((EditText) bill.findViewById(R.id.edtAmount)).setText("1000");
        bill.findViewById(R.id.btnSubmit).performClick();
        assertFalse(bill.isShowing());
        assertEquals("INV-1 1000 Y 1", stored("I1"));
        assertEquals("INV-1", text(row(1), R.id.InvoiceNumber).trim());

        // Invoice edit dialog: prefilled, no bill-done choice, saved as billed and pending.
        row(0).findViewById(R.id.InvoiceNumber).performClick();
        Dialog edit = ShadowDialog.getLatestDialog();
        EditText amount = edit.findViewById(R.id.edtAmount);
        assertEquals("INV-7", ((EditText) edit.findViewById(R.id.edtInvoiceNumber)).getText().toString());
        assertEquals("700", amount.getText().toString());
        assertEquals(View.GONE, edit.findViewById(R.id.radioGroup).getVisibility());
        amount.setText("750");
        edit.findViewById(R.id.btnSubmit).performClick();
        // Only the amount changed; the invoice number and billed flag stay the same.
        assertEquals("INV-7 750 Y 1", stored("I2"));

        // Filter dialog: a date range needs both ends, From strictly before To.
        inv.findViewById(R.id.imgFilter).performClick();
        Dialog filter = ShadowDialog.getLatestDialog();
        idle();
        EditText from = filter.findViewById(R.id.edtFromDate);
        EditText to = filter.findViewById(R.id.edtToDate);
        from.setText(ym + "-06");
        // With only a From date, submitting asks for the To date.
        filter.findViewById(R.id.btnSubmit).performClick();
        assertEquals("ToDate is required..", ShadowToast.getTextOfLatestToast());
        // An equal To date is refused, and so is an earlier one below; the dialog stays open.
        to.setText(ym + "-06");
        filter.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Select ToDate greater than FromDate", ShadowToast.getTextOfLatestToast());
        to.setText(ym + "-01");
        filter.findViewById(R.id.btnSubmit).performClick();
        assertEquals("Select ToDate greater than FromDate", ShadowToast.getTextOfLatestToast());
        assertTrue(filter.isShowing());
        // From the 6th to the 7th keeps I2 (the 6th, 11:00) and drops I1 (the 5th).
        to.setText(ym + "-07");
        filter.findViewById(R.id.btnSubmit).performClick();
        assertFalse(filter.isShowing());
        assertEquals(List.of("I2"), issues());

        // Both exports write a CSV file under Downloads.
        shadowOf(inv).clickMenuItem(R.id.ExportInvoice);
        List<String[]> invoices = export("Invoice_List_");
        // A header plus one row for each of the three stored issues, although the list shows only
        // I2, so the export does not follow the screen's filter.
        assertEquals(4, invoices.size());
        assertArrayEquals(new String[]{"1", "05-03-24 02:07 PM", "AV", "2", "I1", "Firm1", "", "9876543210",
                "Firm1@mail.example", "Person I1", "Pune", "note I1"}, invoices.get(1));
        shadowOf(inv).clickMenuItem(R.id.ExportKeys);
        List<String[]> keyRows = export("Keys_List_");
        // A header plus the two keys of I1; each key row holds a serial number, the issue number,
        // the key and the issue time.
        assertEquals(3, keyRows.size());
        assertArrayEquals(new String[]{"2", "I1", "S-KEYTWO02BB", ym + "-05 10:00:00"}, keyRows.get(2));
    }

    @Test
    public void rowWithoutATransferCodeIsFilteredAndResent() {
        issue("I1", "Firm1", YEAR + "-" + MONTH + "-05 10:00:00", "N", "", "", 2, "AV");
        // A fetched issue that came without a transfer code is stored with a null one.
        db().execSQL("UPDATE IssueMaster SET ToDlrCode = NULL");
        inv = Robolectric.buildActivity(PendingInvoiceActivity.class).setup().get();
        // Position 0 submits the filter without changing the type; the second pass checks the
        // customer type first.
        for (int type : new int[]{0, R.id.rbTypeCustomer}) {
            inv.findViewById(R.id.imgFilter).performClick();
            Dialog filter = ShadowDialog.getLatestDialog();
            idle();
            if (type != 0) {
                ((RadioButton) filter.findViewById(type)).setChecked(true);
            }
            filter.findViewById(R.id.btnSubmit).performClick();
            // The issue with a null transfer code is still listed under both filter choices.
            assertEquals(List.of("I1"), issues());
        }
        row(0).findViewById(R.id.Resend).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void rowsBindWhereMonthNamesAreShort() {
        issue("I1", "Firm1", YEAR + "-" + MONTH + "-05 10:00:00", "N", "", "", 2, "AV");
        // Built directly rather than from the drawer, which is enough to bind its rows.
        inv = Robolectric.buildActivity(PendingInvoiceActivity.class).setup().get();
        idle();
        // Date "05-03-24 02:07 PM" gives "05" and month 3, whose Chinese name has two letters.
        assertEquals("05 三月", text(row(0), R.id.Date));
    }

    /**
     * Reads IssueNo from each adapter position through its laid-out row, in list order.
     */
    private List<String> issues() {
        List<String> out = new ArrayList<>();
        RecyclerView rv = inv.findViewById(R.id.RView);
        for (int i = 0; i < rv.getAdapter().getItemCount(); i++) {
            out.add(text(row(i), R.id.IssueNo));
        }
        return out;
    }

    private View row(int i) {
        return laidOut((RecyclerView) inv.findViewById(R.id.RView)).getChildAt(i);
    }

    private String stored(String issueNo) {
        Cursor c = db().rawQuery("SELECT invoiceNumber, invoiceAmount, isBillDone, Sync_Status_Bill FROM IssueMaster WHERE issueNo = ?",
                new String[]{issueNo});
        // An unknown issueNo leaves the cursor before any row, and the reads that follow throw.
        c.moveToFirst();
        // Joins invoice number, amount, bill flag and bill sync status with spaces.
        String s = c.getString(0) + " " + c.getString(1) + " " + c.getString(2) + " " + c.getInt(3);
        c.close();
        return s;
    }

    /** Waits for the export task, then reads the one file it wrote. */
    private List<String[]> export(String prefix) throws Exception {
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), "Demo Store App");
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Export created"));
        assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Export created successfully"));
        // Resetting the toasts makes the next export wait for its own success toast instead of
        // matching this one.
        ShadowToast.reset();
        // Both exports write to the same folder, so the name prefix picks out this export's file,
        // and there must be exactly one.
        File[] files = dir.listFiles((d, n) -> n.startsWith(prefix) && n.endsWith(".csv"));
        assertNotNull(files);
        assertEquals(1, files.length);
        try (CSVReader r = new CSVReader(new FileReader(files[0]))) {
            return r.readAll();
        }
    }
}
