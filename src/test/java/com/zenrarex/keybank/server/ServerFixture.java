package com.zenrarex.keybank.server;

import static com.zenrarex.keybank.TestSupport.waitFor;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrarex.keybank.helper.DBHelper;
import com.zenrarex.keybank.main.MainActivity;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.After;
import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.VendorServer;

/**
 * Set-up for the tests of the jobs that talk to the vendor's server: the server stand-in with
 * fresh state, a fresh local database, and dealer D1001 of its data file logged in.
 */
public abstract class ServerFixture {

    static final String DLR = "D1001";
    static final String NOW_ISO = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date());
    static final String NOW_12H = new SimpleDateFormat("dd-MM-yy hh:mm aa", Locale.US).format(new Date());

    Context app;
    VendorServer server;

    @Before
    public void serverSetUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        freshPhone();
        server = VendorServer.start();
        login(DLR);
    }

    /** An empty local database, as on another phone. */
    void freshPhone() throws Exception {
        // The singleton keeps the previous test's context and database file.
        Field f = DBHelper.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
        app.deleteDatabase("SyncDB");
        // Set by Home's onCreate; the transfer log and the network monitor use it.
        MainActivity.dbHelper = DBHelper.getInstance(app);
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

    @After
    public void serverTearDown() {
        VendorServer.stop();
    }

    void login(String dlrCode) {
        app.getSharedPreferences("keybank_pref", Context.MODE_PRIVATE).edit().clear()
                .putString("dlrcode", dlrCode).putBoolean("isLogin", true).commit();
    }

    void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    long count(String sql, String... args) {
        return DatabaseUtils.longForQuery(DBHelper.getInstance(app).getReadableDatabase(), sql, args);
    }

    /** Waits until the latest toast reads text. */
    static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the view, with the toasts of earlier taps forgotten. */
    static void tap(View v) {
        ShadowToast.reset();
        v.performClick();
    }

    static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Waits until the activity starts another one, and returns that one's class name. */
    static String waitForStart(Activity a) {
        waitFor(() -> shadowOf(a).peekNextStartedActivity() != null);
        return shadowOf(a).getNextStartedActivity().getComponent().getClassName();
    }

    /** Lays the list out so its rows are bound, and returns row i. */
    static View row(RecyclerView rv, int i) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv.findViewHolderForAdapterPosition(i).itemView;
    }
}
