package com.zenrarex.keybank.server;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.zenrarex.keybank.TestSupport;
import com.zenrarex.keybank.helper.DBHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;

import server.VendorServer;

/**
 * Set-up for the tests of the screens that talk to the vendor's server: the server stand-in with
 * fresh state, a fresh local database, and dealer D1001 of its data file logged in.
 */
public abstract class ServerFixture extends TestSupport {

    protected static final String DLR = "D1001";
    static final String NOW_ISO = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    static final String NOW_12H = new SimpleDateFormat("dd-MM-yy hh:mm aa", Locale.US).format(new Date());

    protected VendorServer server;

    @Before
    public void serverSetUp() {
        server = VendorServer.start();
        login(DLR);
    }

    /** A sent issue still to upload, with its keys, as the send screen stores it. */
    void pendingIssue(String issueNo, String... keys) {
        DBHelper h = DBHelper.getInstance(app);
        for (String k : keys) {
            h.SaveToLocalDatabaseKeyMaster(k, DLR, "Y", issueNo, NOW_12H, "Y", "", 102, "TS", NOW_ISO, h.getWritableDatabase());
            h.SaveToLocalDatabaseKeyoutmaster(k, issueNo, NOW_ISO, DLR, 1, h.getWritableDatabase());
        }
        h.SaveToLocalDatabaseIssueMaster("9811111111", "Star Traders", "star@customer.example", "Pune", "", "S. Shah", NOW_ISO,
                "N", "", "", "", issueNo, DLR, 1, keys.length, "TS", NOW_12H, 1, 1, NOW_ISO.substring(0, 16), 0, "", "",
                h.getWritableDatabase());
    }

    /** True when the issue and its keys carry the flags 0 the server gave back. */
    boolean synced(String issueNo) {
        return count("SELECT COUNT(*) FROM IssueMaster WHERE issueNo = ? AND Sync_Status = 0 AND Sync_Status_Bill = 0", issueNo) == 1
                && count("SELECT COUNT(*) FROM Keyoutmaster WHERE issueNo = ? AND Sync_Status <> 0", issueNo) == 0;
    }

    /** No request is left for the next test's server: each started with a progress dialog is answered first. */
    @After
    public void serverTearDown() {
        waitForAnswers();
        VendorServer.stop();
    }

    /** Waits until the activity starts another one, and returns that one's class name. */
    static String waitForStart(Activity a) {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }
}
