/*
 * Drives the Send Key form with no network, checking the local rows and intents each send mode
 * produces and the refusals that write nothing. Most tests build the activity through form, which
 * fills the customer fields for edition TS, then tap submit and read the database straight after
 * the click through count and raw cursors. setUp seeds three unissued TS keys and one AV key, so
 * every stock limit and key count below is measured against those four rows. The last two tests
 * start from the home screen and check how a pending dealer transfer changes what its Send Key
 * button opens.
 */
package com.zenrarex.keybank.sendkey;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;

import com.zenrarex.keybank.LocalFixture;
import com.zenrarex.keybank.R;
import com.zenrarex.keybank.helper.DBHelper;
import com.zenrarex.keybank.key_transfer_log.KeyTransferLogActivity;
import com.zenrarex.keybank.main.MainActivity;
import com.zenrarex.keybank.pending_invoice.PendingInvoiceActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Send Key with no network: the local rows, the intents, and the checks that refuse. */
@RunWith(RobolectricTestRunner.class)
public class SendKeyActivityTest extends LocalFixture {
    /**
     * Fetched after the superclass has reset the singleton, so it points at this test's fresh
     * database file.
     */
    DBHelper db;

    @Before
    public void setUp() {
        db = DBHelper.getInstance(app);
        // Three unissued ('N') TS keys for this dealer; form picks TS, so the stock check counts
        // 3, and the AV key below is never eligible.
        for (String k : new String[]{"T-TSKEY001AA", "T-TSKEY002AA", "T-TSKEY003AA"})
            key(k, DLR, "N", "TS", 1, "2024-01-05 10:00:00");
        key("A-AVKEY001AA", DLR, "N", "AV", 1, "2024-01-05 10:00:00");
    }

    /**
     * Leaves the send-mode radios untouched; customerSendIssuesTheKeysAndSendsTheirText shows that
     * this default records SentMode 1 and sends an ACTION_SEND with an address.
     */
    SendKeyActivity form(String qty) {
        SendKeyActivity a = Robolectric.buildActivity(SendKeyActivity.class).setup().get();
        ((Spinner) a.findViewById(R.id.spinEdition)).setSelection(1); // Total Security [TS]
        // The quantity is typed as text, so tests can also pass a value the form must refuse, such
        // as 4.
        type(a, R.id.edtQty, qty);
        type(a, R.id.edtFirmName, "Acme Traders");
        type(a, R.id.edtContactPerson, "Ravi");
        type(a, R.id.edtMobile, "+919876543210");
        type(a, R.id.edtEmail, "ravi@acme.example");
        type(a, R.id.edtCity, "Pune");
        return a;
    }

    /**
     * Sums every row a send can write across five tables, so 0 proves a refused submit changed
     * nothing; setUp's keys are all 'N' and add nothing.
     */
    long rows() {
        return count("SELECT (SELECT COUNT(*) FROM KeyMaster WHERE isKeyIssued='Y') + (SELECT COUNT(*) FROM Keyoutmaster)"
                + " + (SELECT COUNT(*) FROM IssueMaster) + (SELECT COUNT(*) FROM partymaster) + (SELECT COUNT(*) FROM KeyTransfer)");
    }

    @Test
    public void customerSendIssuesTheKeysAndSendsTheirText() {
        SendKeyActivity a = form("2");
        // No network is involved, so the rows can be read straight after the click without
        // waiting.
        a.findViewById(R.id.btnSubmit).performClick();

        Cursor c = db.getReadableDatabase().rawQuery("SELECT * FROM IssueMaster", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        String issueNo = c.getString(c.getColumnIndex("issueNo"));
        // The activity generates the issue number; only its length is fixed here, and the value is
        // reused to join the key rows below.
        assertEquals(15, issueNo.length());
        assertEquals(2, c.getInt(c.getColumnIndex("qty")));
        assertEquals("TS", c.getString(c.getColumnIndex("edition")));
        assertEquals(1, c.getInt(c.getColumnIndex("SentMode")));
        assertEquals(1, c.getInt(c.getColumnIndex("Sync_Status")));
        assertEquals(1, c.getInt(c.getColumnIndex("Sync_Status_Bill")));
        // indate is stored with seconds, Date carries one more word after hours and minutes, and
        // SentModeDate stops at minutes; the patterns check shape only.
        assertTrue(c.getString(c.getColumnIndex("indate")).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        assertTrue(c.getString(c.getColumnIndex("Date")).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d \\S+"));
        assertTrue(c.getString(c.getColumnIndex("SentModeDate")).matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d"));
        c.close();
        // The two keys issued under that number are exactly the two Keyoutmaster rows; the third stays.
        assertEquals(2, count("SELECT COUNT(*) FROM KeyMaster WHERE isKeyIssued='Y' AND keyIssuedTo=? AND keyNo IN "
                + "(SELECT keyNo FROM Keyoutmaster WHERE issueNo=? AND Sync_Status=1 AND dlrCode=?)", issueNo, issueNo, DLR));
        // 3 TS keys minus the 2 sent leaves exactly 1 unissued.
        assertEquals(1, count("SELECT COUNT(*) FROM KeyMaster WHERE isKeyIssued='N' AND edition='TS'"));
        assertEquals(1, count("SELECT COUNT(*) FROM partymaster WHERE firmname='Acme Traders' AND mobile='+919876543210' AND dlrCode=?", DLR));

        // Newest first: the sending app, started over the invoice list.
        Intent sms = shadowOf(a).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // The second pop is the earlier start: the invoice list, opened with
        // PendingInvoiceActivity.flag cleared.
        Intent list = shadowOf(a).getNextStartedActivity();
        assertEquals(PendingInvoiceActivity.class.getName(), list.getComponent().getClassName());
        assertFalse(PendingInvoiceActivity.flag);
        assertEquals(Intent.ACTION_SEND, sms.getAction());
        // The address is the typed mobile +919876543210 with its leading '+' dropped.
        assertEquals("919876543210", sms.getStringExtra("address"));
        String text = sms.getStringExtra(Intent.EXTRA_TEXT);
        // Every key-out row's key number must appear in the message body, which ties the text to
        // the keys actually issued.
        Cursor k = db.getReadableDatabase().rawQuery("SELECT keyNo FROM Keyoutmaster", null);
        while (k.moveToNext()) assertTrue(text.contains(k.getString(0)));
        k.close();
        // The form closes itself once it has started both activities.
        assertTrue(a.isFinishing());
    }

    @Test
    @Config(qualifiers = "ar") // its own digits and AM/PM text
    public void keysSentOnAPhoneInAnotherLanguageAreListedThisYear() {
        // Sends one key under the Arabic locale, then opens the invoice list: the issue saved with
        // that locale's date text must still be listed for this year.
        form("1").findViewById(R.id.btnSubmit).performClick();
        PendingInvoiceActivity list = Robolectric.buildActivity(PendingInvoiceActivity.class).setup().get();
        // idle runs whatever the list posted to the main looper before its array is read.
        idle();
        assertEquals(1, list.arrayList.size());
    }

    @Test
    public void eachWaySendsItsIntent() {
        // The index order matters: 0 is email, 1 rbWhatsApp, 2 share, and the branches below key
        // on it.
        int[] modes = {R.id.rbEmail, R.id.rbWhatsApp, R.id.rbShare};
        for (int i = 0; i < modes.length; i++) {
            SendKeyActivity a = form("1");
            ((RadioButton) a.findViewById(modes[i])).setChecked(true);
            a.findViewById(R.id.btnSubmit).performClick();
            // A new activity is built on each pass, so this first started activity is always the
            // one from this pass's submit.
            Intent sent = shadowOf(a).getNextStartedActivity();
            if (i == 0) {
                // Like the SMS case, email wraps its real intent in EXTRA_INTENT, and a mailto:
                // selector limits it to mail handlers.
                Intent mail = sent.getParcelableExtra(Intent.EXTRA_INTENT);
                assertArrayEquals(new String[]{"ravi@acme.example"}, mail.getStringArrayExtra(Intent.EXTRA_EMAIL));
                assertEquals("mailto:", mail.getSelector().getDataString());
            } else if (i == 1) {
                // This mode targets one fixed package instead of going through a chooser.
                assertEquals("com.whatsapp.w4b", sent.getPackage());
            } else {
                assertEquals(Intent.ACTION_CHOOSER, sent.getAction());
            }
        }
        // All three sends are recorded with SentMode 2, 3 or 4; which number goes with which mode
        // is not asserted.
        assertEquals(3, count("SELECT COUNT(*) FROM IssueMaster WHERE SentMode IN (2,3,4)"));
        // The same mobile keeps one party row.
        assertEquals(1, count("SELECT COUNT(*) FROM partymaster"));
    }

    @Test
    public void knownCustomerIsUpdated() {
        // A party with the same mobile already exists under another name with an empty city; the
        // send must rewrite that row rather than add one.
        db.SaveToLocalDatabasePartyMaster("Old Name", "X", "+919876543210", "", "", "", DLR, db.getWritableDatabase());
        form("1").findViewById(R.id.btnSubmit).performClick();
        assertEquals(1, count("SELECT COUNT(*) FROM partymaster"));
        assertEquals(1, count("SELECT COUNT(*) FROM partymaster WHERE firmname='Acme Traders' AND city='Pune'"));
    }

    @Test
    public void quantityAboveStockIsRefusedAndNothingWritten() {
        // 3 TS keys (4 keys in all): 4 of TS is too many.
        SendKeyActivity a = form("4");
        // Four TS keys are asked for while setUp gave only three.
        a.findViewById(R.id.btnSubmit).performClick();
        // The toast names the edition and the count from setUp.
        assertEquals("Only 3 unissued keys of TS in stock", ShadowToast.getTextOfLatestToast());
        assertEquals(0, rows());
        // No activity is started, so the refusal happens before any hand-off.
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    @Test
    public void emptyRequiredFieldsAreMarked() {
        // Built without form so every field is empty; choosing the dealer radio makes the dealer
        // code required as well.
        SendKeyActivity a = Robolectric.buildActivity(SendKeyActivity.class).setup().get();
        ((RadioButton) a.findViewById(R.id.rbDealer)).setChecked(true);
        a.findViewById(R.id.btnSubmit).performClick();
        for (int id : new int[]{R.id.edtQty, R.id.edtToDlrCode, R.id.edtFirmName, R.id.edtContactPerson, R.id.edtMobile})
            assertEquals("required", ((EditText) a.findViewById(id)).getError().toString());
        // City is optional, so it carries no error.
        assertNull(((EditText) a.findViewById(R.id.edtCity)).getError());
        assertEquals(0, rows());
    }

    @Test
    public void dealerSendRecordsAPendingTransferAndOpensTheLog() {
        SendKeyActivity a = form("2");
        ((RadioButton) a.findViewById(R.id.rbDealer)).setChecked(true);
        // D200 receives the keys; the sender is the fixture's DLR.
        type(a, R.id.edtToDlrCode, "D200");
        a.findViewById(R.id.btnSubmit).performClick();

        Cursor c = db.getReadableDatabase().rawQuery("SELECT * FROM KeyTransfer", null);
        assertEquals(1, c.getCount());
        c.moveToFirst();
        // Stored with Id 0, the same value homeSendKeyWithAPendingTransferOffersTheLog uses when
        // it seeds a pending transfer.
        assertEquals(0, c.getInt(c.getColumnIndex("Id")));
        assertEquals(DLR, c.getString(c.getColumnIndex("FrDlrCode")));
        assertEquals("D200", c.getString(c.getColumnIndex("ToDlrCode")));
        assertEquals(2, c.getInt(c.getColumnIndex("KeyQty")));
        assertEquals("TS", c.getString(c.getColumnIndex("KeyEdn")));
        // KeyNos joins the chosen key numbers with commas, one per unit of KeyQty, here 2.
        assertEquals(2, c.getString(c.getColumnIndex("KeyNos")).split(",").length);
        c.close();
        // The keys are issued only when the log's transfer is accepted.
        assertEquals(0, count("SELECT COUNT(*) FROM KeyMaster WHERE isKeyIssued='Y'"));
        // Instead of the invoice list, the dealer path opens the transfer log.
        assertEquals(KeyTransferLogActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeSendKeyWithAPendingTransferOffersTheLog() {
        // Seeds one pending transfer from DLR to D200 directly, with Id 0 as the dealer send
        // writes it.
        db.SaveToLocalDatabaseKeyTransfer(0, "ORD1", DLR, "D200", 1, "T-TSKEY001AA", "2024-01-05 10:00:00", "TS", "", "", "", "", "", "", db.getWritableDatabase());
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btnSendKey).performClick();
        // With a transfer pending, the button shows a dialog instead of opening the form.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // idle runs the work the click posted so that the start is recorded.
        idle();
        assertEquals(KeyTransferLogActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void homeSendKeyWithNothingPendingOpensTheForm() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        home.findViewById(R.id.btnSendKey).performClick();
        // With no KeyTransfer row the form opens at once, with no dialog.
        assertEquals(SendKeyActivity.class.getName(), shadowOf(home).getNextStartedActivity().getComponent().getClassName());
    }
}
