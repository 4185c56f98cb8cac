/*
 * Checks the uploads of pending issues to the vendor server: from the invoice list when it opens
 * with its flag set, after billing or resending a row, and from NetWorkMonitor on a connectivity
 * broadcast or a direct sync call. Issues are seeded with pendingIssue and the tests wait on
 * synced, so each check follows both the local sync state and the server's copy. Two tests change
 * a row while another upload is in flight and check that the reply marks synced only what it
 * carried.
 */
package com.zenrarex.keybank.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrarex.keybank.R;
import com.zenrarex.keybank.helper.DBHelper;
import com.zenrarex.keybank.main.MainActivity;
import com.zenrarex.keybank.main.NetWorkMonitor;
import com.zenrarex.keybank.pending_invoice.PendingInvoiceActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import server.VendorServer;

/** The invoice list's uploads, and the upload on a connectivity broadcast. */
@RunWith(RobolectricTestRunner.class)
public class InvoiceSyncServerTest extends ServerFixture {

    /**
     * Two 15-character issue numbers, the length the Send Key form generates.
     */
    static final String ISSUE = "INV000000000001";
    static final String OTHER = "INV000000000002";

    /**
     * Reads one field of ISSUE as the server stored it.
     */
    private String field(String name) {
        return server.issue(ISSUE).get(name).getAsString();
    }

    @Test
    public void invoiceListUploadsOnOpenAfterBillingAndAfterResend() {
        pendingIssue(ISSUE, "T-TSAB0001QZ", "T-TSAB0002QZ");
        // The static flag, set before the list is built, makes it upload on open.
        PendingInvoiceActivity.flag = true;
        PendingInvoiceActivity list = Robolectric.buildActivity(PendingInvoiceActivity.class).setup().get();
        waitFor(() -> synced(ISSUE));
        // Both seeded keys go up in the issue's KeyOut array.
        assertEquals(2, server.issue(ISSUE).getAsJsonArray("KeyOut").size());
        RecyclerView rv = list.findViewById(R.id.RView);

        // Billing opens a dialog for the invoice number and amount; its submit starts another
        // upload.
        row(rv, 0).findViewById(R.id.IsBillDone).performClick();
        Dialog bill = ShadowDialog.getLatestDialog();
        ((EditText) bill.findViewById(R.id.edtInvoiceNumber)).setText("INV-77");
        ((EditText) bill.findViewById(R.id.edtAmount)).setText("1500");
        bill.findViewById(R.id.btnSubmit).performClick();
        // Waits until the server holds the invoice number and the local row is marked synced
        // again.
        waitFor(() -> "INV-77".equals(field("InvoiceNumber")) && synced(ISSUE));
        assertEquals("Y", field("IsBillDone"));
        assertEquals("1500", field("InvoiceAmount"));

        // Resending by Share uploads ReSentMode 4.
        resend(row(PendingInvoiceActivity.recyclerView, 0));
        waitFor(() -> server.issue(ISSUE).get("ReSentMode").getAsInt() == 4 && synced(ISSUE));
    }

    @Test
    public void resendReplyMarksOnlyTheIssuesItCarries() {
        pendingIssue(ISSUE, "T-TSAB0001QZ");
        pendingIssue(OTHER, "T-TSAB0002QZ");
        PendingInvoiceActivity.flag = true;
        Robolectric.buildActivity(PendingInvoiceActivity.class).setup();
        waitFor(() -> synced(ISSUE) && synced(OTHER));
        // OTHER is resent and settles first, so only ISSUE's resend is in flight below.
        resend(rowOf(OTHER));
        waitFor(() -> synced(OTHER));
        resend(rowOf(ISSUE));
        // While that upload runs, the network drops and the other row is billed, so it stays pending.
        offline();
        // Billing OTHER makes it pending again, and with no network its own upload cannot run.
        rowOf(OTHER).findViewById(R.id.IsBillDone).performClick();
        Dialog bill = ShadowDialog.getLatestDialog();
        ((EditText) bill.findViewById(R.id.edtInvoiceNumber)).setText("INV-78");
        ((EditText) bill.findViewById(R.id.edtAmount)).setText("900");
        bill.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> synced(ISSUE));
        // ISSUE's reply must leave OTHER's Sync_Status_Bill at 1, since that reply did not carry
        // OTHER's bill.
        assertEquals(1, count("SELECT Sync_Status_Bill FROM IssueMaster WHERE issueNo = ?", OTHER));
    }

    /**
     * The order of the rows is not fixed, so the IssueNo text of row 0 picks position 0 or 1;
     * exactly two rows are assumed.
     */
    private View rowOf(String issueNo) {
        RecyclerView rv = PendingInvoiceActivity.recyclerView;
        return row(rv, text(row(rv, 0), R.id.IssueNo).equals(issueNo) ? 0 : 1);
    }

    /** Resends a row's keys by Share. */
    private void resend(View row) {
        // Resend asks for confirmation, then shows the list of modes; the wait covers that list
        // dialog replacing the confirmation.
        row.findViewById(R.id.Resend).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> ((AlertDialog) ShadowDialog.getLatestDialog()).getListView() != null);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 3, 3); // Share
    }

    @Test
    public void failedUploadLeavesTheRowsPending() {
        pendingIssue(ISSUE, "T-TSAB0001QZ");
        // With the server stopped, the upload on open fails with a toast and the row keeps
        // Sync_Status 1.
        VendorServer.stop();
        PendingInvoiceActivity.flag = true;
        Robolectric.buildActivity(PendingInvoiceActivity.class).setup();
        waitForToast("Please check your internet connection in settings...");
        assertEquals(1, count("SELECT COUNT(*) FROM IssueMaster WHERE Sync_Status = 1"));
    }

    @Test
    public void connectivityBroadcastUploadsPendingIssues() {
        // Home's fetch is let finish before the issue is seeded, so only the broadcast can send
        // it.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> count("SELECT COUNT(*) FROM Keyoutmaster") == 2);
        pendingIssue(ISSUE, "T-TSAB0001QZ");
        // The server has no copy yet, so the upload below comes from the broadcast alone.
        assertNull(server.issue(ISSUE));
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        waitFor(() -> synced(ISSUE));
        // The party's firm name travels with the issue.
        assertEquals("Star Traders", field("Firmname"));
    }

    @Test
    public void aLaterSyncWritesBackOnlyItsOwnReplyAndStopsItsQueue() {
        // Counts the queue's worker threads before the syncs, so the last wait can prove each
        // queue a sync made has stopped.
        long queues = volleyThreads();
        NetWorkMonitor monitor = new NetWorkMonitor();
        pendingIssue(ISSUE, "T-TSAB0001QZ");
        monitor.sync(app, DLR);
        waitFor(() -> synced(ISSUE));
        // A second issue starts a new sync after the first one has finished.
        pendingIssue("INV000000000002", "T-TSAB0002QZ");
        monitor.sync(app, DLR);
        // The first issue is billed while the second upload is under way, so it is pending again.
        DBHelper h = DBHelper.getInstance(app);
        // Billing ISSUE while the second upload runs sets its Sync_Status_Bill to 1; the second
        // reply must not clear it.
        h.UpdataLocalDatabaseIssuemaster1("INV-9", NOW_ISO, "700", "Y", 1, ISSUE, h.getWritableDatabase());
        waitFor(() -> synced("INV000000000002"));
        assertEquals(1, count("SELECT COUNT(*) FROM IssueMaster WHERE issueNo = ? AND Sync_Status_Bill = 1", ISSUE));
        // A thread count back to the starting value means every queue the syncs made has stopped.
        waitFor(() -> volleyThreads() <= queues);
    }

    /**
     * Counts live threads across the JVM by their exact name.
     */
    private static long volleyThreads() {
        return Thread.getAllStackTraces().keySet().stream().filter(t -> t.getName().equals("volley-stand-in")).count();
    }
}
