package com.zenrarex.keybank.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.zenrarex.keybank.R;
import com.zenrarex.keybank.helper.DBHelper;
import com.zenrarex.keybank.key_transfer_log.KeyTransferLogActivity;
import com.zenrarex.keybank.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.VendorServer;

/** The dealer transfer log lists, searches and sends a pending transfer. */
@RunWith(RobolectricTestRunner.class)
public class TransferLogServerTest extends ServerFixture {

    /**
     * Keys are split on a comma plus a space, so "A, B" gives two keys but "A,B" gives one. Each
     * key is stored as DLR's unissued key before the KeyTransfer row that names them.
     */
    private void transfer(int id, String orderNo, String to, String keyNos, int qty) {
        DBHelper h = DBHelper.getInstance(app);
        for (String k : keyNos.split(", ")) {
            h.SaveToLocalDatabaseKeyMaster(k, DLR, "N", "", "", "Y", "", 102, "TS", NOW_ISO, h.getWritableDatabase());
        }
        h.SaveToLocalDatabaseKeyTransfer(id, orderNo, DLR, to, qty, keyNos, NOW_ISO, "TS", "9800000002", "Beta Infotech",
                "beta@dealer.example", "Nashik", "", "B. Rao", h.getWritableDatabase());
    }

    @Test
    public void searchAndSendAPendingTransferWhichTheReceiverFetches() throws Exception {
        // Two rows make the count label use its plural form. The Id 7 row is only listed; the Id 0
        // row is the one sent and looked up below.
        transfer(7, "TR0", "D1009", "A-AVAC0001QZ", 1);
        transfer(0, "TR1", "D1002", "T-TSAB0001QZ, T-TSAB0002QZ", 2);
        KeyTransferLogActivity log = Robolectric.buildActivity(KeyTransferLogActivity.class).setup().get();
        TextView size = log.findViewById(R.id.txtSize);
        RecyclerView rv = log.findViewById(R.id.RView);
        waitFor(() -> "Records : 2".equals(size.getText().toString()));

        ((SearchView) log.findViewById(R.id.searchView)).setQuery("d1002", false);
        waitFor(() -> "Record : 1".equals(size.getText().toString()));
        assertEquals("OrderNo : TR1", text(row(rv, 0), R.id.txtOrderNo));
        row(rv, 0).findViewById(R.id.btnSync).performClick();
        waitForToast("2 key(s) transferred to dealer D1002");
        waitFor(() -> count("SELECT COUNT(*) FROM IssueMaster WHERE SentMode = 5 AND Sync_Status = 0") == 1);
        // There is no WHERE clause, so the sent transfer must be the only local issue.
        String issueNo = string("SELECT issueNo FROM IssueMaster");
        assertTrue(synced(issueNo));
        assertEquals(View.GONE, row(rv, 0).findViewById(R.id.btnSync).getVisibility());
        assertEquals(0, count("SELECT COUNT(*) FROM KeyTransfer WHERE Id = 0"));
        assertEquals(2, count("SELECT COUNT(*) FROM KeyMaster WHERE isKeyIssued = 'Y' AND keyIssuedTo = ?", issueNo));
        JsonObject issue = server.issue(issueNo);
        assertEquals(5, issue.get("SentMode").getAsInt());
        assertEquals("D1002", issue.get("ToDlrCode").getAsString());

        // The receiving dealer's next fetch, on his own phone, brings the keys.
        freshPhone();
        login("D1002");
        Robolectric.buildActivity(MainActivity.class).setup();
        // Three unissued keys: the two moved here plus D1002's own stock from the freshly seeded
        // server.
        waitFor(() -> count("SELECT COUNT(*) FROM KeyMaster WHERE dlrCode = 'D1002' AND isKeyIssued = 'N'") == 3);
        assertEquals(1, count("SELECT COUNT(*) FROM PurchaseMaster WHERE orderNo = 'TR1'"));
    }

    @Test
    public void refusedOrFailedTransferStaysPending() {
        transfer(0, "TR2", "D9999", "T-TSAB0001QZ", 1);
        KeyTransferLogActivity log = Robolectric.buildActivity(KeyTransferLogActivity.class).setup().get();
        RecyclerView rv = log.findViewById(R.id.RView);
        row(rv, 0).findViewById(R.id.btnSync).performClick();
        waitForToast("Invalid Dealer Code");
        // With the server stopped the connection fails, which gives a different toast from the
        // refusal above.
        VendorServer.stop();
        row(rv, 0).findViewById(R.id.btnSync).performClick();
        waitForToast("Please Check Internet Connection in settings..");
        offline();
        row(rv, 0).findViewById(R.id.btnSync).performClick();
        waitForToast("No Internet Connection Is Available....!!!");
        // None of the three failures removes the pending row or creates a local issue.
        assertEquals(1, count("SELECT COUNT(*) FROM KeyTransfer WHERE Id = 0"));
        assertEquals(0, count("SELECT COUNT(*) FROM IssueMaster"));
    }
}
