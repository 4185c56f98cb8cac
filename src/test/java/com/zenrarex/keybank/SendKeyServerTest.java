/*
 * Drives the Send Key form against the local server, after TS keys have been ordered and fetched,
 * for a send to a customer and for a send to another dealer. form() fills a two-key send. The
 * customer test checks the new local issue and key rows, waits for their sync flags, then asks the
 * server's list endpoint whether it holds the issue with both keys. The dealer test checks that
 * the transfer stays at Id 0 until the transfer log's sync button sends it. After that, the
 * transfer gets a server Id and an issue with SentMode 5 is synced.
 */
package com.zenrarex.keybank;

import static org.junit.Assert.*;

import android.widget.RadioButton;
import android.widget.Spinner;

import com.zenrarex.keybank.key_transfer_log.KeyTransferLogActivity;
import com.zenrarex.keybank.sendkey.SendKeyActivity;
import com.zenrarex.keybank.server.ServerFixture;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Calendar;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Send Key against the server stand-in, with keys ordered and fetched first. */
@RunWith(RobolectricTestRunner.class)
public class SendKeyServerTest extends ServerFixture {
    /** Another dealer seeded in stubs/server/data.json. */
    static final String DLR2 = "D1002";

    @Before
    public void setUp() {
        // Runs before each test, so each one starts from keys the server issued and the app
        // fetched, not from rows written by hand.
        BuyOnlineServerTest.fetch(BuyOnlineServerTest.order(1, "2"), 2); // 2 TS keys at least
    }

    SendKeyActivity form() {
        SendKeyActivity a = Robolectric.buildActivity(SendKeyActivity.class).setup().get();
        ((Spinner) a.findViewById(R.id.spinEdition)).setSelection(1);
        // Quantity 2 matches the drop of 2 in unissued TS keys checked below.
        type(a, R.id.edtQty, "2");
        type(a, R.id.edtFirmName, "Acme Traders");
        type(a, R.id.edtContactPerson, "Ravi");
        type(a, R.id.edtMobile, "9876543210");
        return a;
    }

    @Test
    public void customerSendIsUploadedAndHeldByTheServer() throws Exception {
        // The issues fetched from the server are stored already; this send adds the newest row.
        String maxId = string("SELECT IFNULL(MAX(id), 0) FROM IssueMaster");
        // A baseline of D1's unissued TS keys, so the check after the send needs no fixed total.
        long unissued = count("SELECT COUNT(*) FROM KeyMaster WHERE edition='TS' AND isKeyIssued='N' AND dlrCode=?", DLR);
        form().findViewById(R.id.btnSubmit).performClick();

        // The query expects the send to add exactly one IssueMaster row.
        String issueNo = string("SELECT issueNo FROM IssueMaster WHERE id > ?", maxId);
        assertEquals(unissued - 2, count("SELECT COUNT(*) FROM KeyMaster WHERE edition='TS' AND isKeyIssued='N' AND dlrCode=?", DLR));
        // Both keys written to Keyoutmaster for this issue must now be issued, with keyIssuedTo
        // set to the issue number.
        assertEquals(2, count("SELECT COUNT(*) FROM KeyMaster WHERE isKeyIssued='Y' AND keyIssuedTo=? AND keyNo IN (SELECT keyNo FROM Keyoutmaster WHERE issueNo=?)", issueNo, issueNo));
        // The upload answer is asynchronous, so the test waits until the issue, its bill flag and
        // both key-out rows read Sync_Status 0.
        waitFor(() -> count("SELECT COUNT(*) FROM IssueMaster WHERE issueNo=? AND Sync_Status=0 AND Sync_Status_Bill=0", issueNo) == 1
                && count("SELECT COUNT(*) FROM Keyoutmaster WHERE issueNo=? AND Sync_Status=0", issueNo) == 2);

        // Asks for D1's issues of the current year, with DataMonth left empty.
        JSONObject body = new JSONObject().put("DlrCode", DLR).put("DataYear", String.valueOf(Calendar.getInstance().get(Calendar.YEAR)))
                .put("DataMonth", "").put("AppVersion", "1.6.2").put("IsDataClear", true);
        // Data holds JSON as a string, so it is parsed a second time to reach the IssueMaster
        // array.
        JSONArray held = new JSONObject(post("https://portal.example/api/android/v.1.6.2/issue/getlistdlrwise", body).getString("Data")).getJSONArray("IssueMaster");
        boolean found = false;
        // The issue counts as held only if its KeyOut array has both keys.
        for (int i = 0; i < held.length(); i++)
            found |= issueNo.equals(held.getJSONObject(i).getString("IssueNo")) && held.getJSONObject(i).getJSONArray("KeyOut").length() == 2;
        assertTrue(found);
    }

    @Test
    public void dealerSendIsPendingUntilTheLogSendsIt() {
        SendKeyActivity a = form();
        ((RadioButton) a.findViewById(R.id.rbDealer)).setChecked(true);
        type(a, R.id.edtToDlrCode, DLR2);
        a.findViewById(R.id.btnSubmit).performClick();
        // Id 0 marks a transfer the server has not yet numbered.
        assertEquals(1, count("SELECT COUNT(*) FROM KeyTransfer WHERE Id=0 AND ToDlrCode=?", DLR2));
        // Only one KeyTransfer row exists here, so this reads its comma-separated key numbers.
        String[] keys = string("SELECT KeyNos FROM KeyTransfer").split(",");

        KeyTransferLogActivity log = Robolectric.buildActivity(KeyTransferLogActivity.class).setup().get();
        // Tapping sync on the log's first row sends the pending transfer.
        laidOut(log.findViewById(R.id.RView)).getChildAt(0).findViewById(R.id.btnSync).performClick();
        // The log's answer stores the transfer's Id and starts the issue's upload; that answers too.
        waitFor(() -> count("SELECT COUNT(*) FROM KeyTransfer WHERE Id<>0") == 1
                && count("SELECT COUNT(*) FROM IssueMaster WHERE SentMode=5 AND Sync_Status=0") == 1);
        // Both transferred keys are marked issued locally.
        assertEquals(2, count("SELECT COUNT(*) FROM KeyMaster WHERE isKeyIssued='Y' AND keyNo IN (?, ?)", keys));
        assertEquals(1, count("SELECT COUNT(*) FROM IssueMaster WHERE SentMode=5 AND ToDlrCode=?", DLR2));
    }

    /**
     * Posts the JSON body as UTF-8 and parses the reply as JSON; getInputStream throws on an error
     * status, which fails the test.
     */
    static JSONObject post(String url, JSONObject body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod("POST");
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "application/json");
        try (OutputStream out = c.getOutputStream()) {
            out.write(body.toString().getBytes("UTF-8"));
        }
        return new JSONObject(new String(c.getInputStream().readAllBytes(), "UTF-8"));
    }
}
