package com.zenrarex.keybank;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.widget.Spinner;

import com.google.android.material.navigation.NavigationView;
import com.zenrarex.keybank.helper.DBHelper;
import com.zenrarex.keybank.main.MainActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.robolectric.Robolectric;

/**
 * Shared set-up for the offline tests: a logged-in dealer D1, no network (so no request leaves
 * the app), and writers for the rows the app stores.
 */
public abstract class LocalFixture extends TestSupport {

    protected static final String DLR = "D1";
    /** The current year and month, as the screens select them by default. */
    static final String YEAR = new SimpleDateFormat("yyyy", Locale.US).format(new Date());
    static final String MONTH = new SimpleDateFormat("MM", Locale.US).format(new Date());
    /** Another month of the current year. */
    static final String OTHER_MONTH = MONTH.equals("01") ? "02" : "01";

    @Before
    public void localSetUp() {
        offline();
        login(DLR);
    }

    /** The screens close the shared helper when they start, so each write opens it again. */
    SQLiteDatabase db() {
        return DBHelper.getInstance(app).getWritableDatabase();
    }

    /** A KeyMaster row as a fetch stores it; issued keys carry the issue stamp the send screen writes. */
    protected void key(String keyNo, String dlr, String issued, String edition, int pId, String inDate) {
        String issuedDate = issued.equals("Y") ? "2024-03-05 02:07 PM" : "";
        DBHelper.getInstance(app).SaveToLocalDatabaseKeyMaster(keyNo, dlr, issued, issued.equals("Y") ? "ISS" + keyNo : "",
                issuedDate, "Y", "", pId, edition, inDate, db());
    }

    /** An IssueMaster row as a send stores it: indate for filters, Date in the 12-hour form. */
    void issue(String issueNo, String firm, String indate, String billDone, String invNo, String invAmount, int qty, String edition) {
        DBHelper.getInstance(app).SaveToLocalDatabaseIssueMaster("9876543210", firm, firm + "@mail.example", "Pune", "note " + issueNo,
                "Person " + issueNo, indate, billDone, invNo, invNo.isEmpty() ? "" : indate, invAmount, issueNo, DLR, 0, qty, edition,
                "05-03-24 02:07 PM", 0, 1, "2024-03-05 14:07", 0, "", "", db());
    }

    void keyOut(String keyNo, String issueNo, String indate) {
        DBHelper.getInstance(app).SaveToLocalDatabaseKeyoutmaster(keyNo, issueNo, indate, DLR, 0, db());
    }

    /** Picks a spinner entry; its listener runs on the next layout. */
    static void select(Spinner s, int position) {
        s.setSelection(position);
        idle();
    }

    /** Opens Home, picks a drawer entry, checks the screen it starts, and starts that screen. */
    static <T extends Activity> T fromDrawer(int itemId, Class<T> cls) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        NavigationView nav = home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(nav.getMenu().findItem(itemId));
        Intent next = shadowOf(home).getNextStartedActivity();
        assertEquals(cls.getName(), next.getComponent().getClassName());
        return Robolectric.buildActivity(cls, next).setup().get();
    }
}
