package com.zenrarex.keybank;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.navigation.NavigationView;
import com.zenrarex.keybank.helper.DBHelper;
import com.zenrarex.keybank.main.MainActivity;

import java.lang.reflect.Field;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/**
 * Shared set-up for the local-job tests: a logged-in dealer D1, no network (so no request leaves
 * the app), a fresh DBHelper singleton, and writers for the rows the app stores.
 */
public abstract class LocalFixture {

    static final String DLR = "D1";
    /** The current year and month, as the screens select them by default. */
    static final String YEAR = new SimpleDateFormat("yyyy", Locale.US).format(new Date());
    static final String MONTH = new SimpleDateFormat("MM", Locale.US).format(new Date());
    /** Another month of the current year. */
    static final String OTHER_MONTH = MONTH.equals("01") ? "02" : "01";

    Context app;

    @Before
    public void localSetUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // The singleton keeps the previous test's context and database file.
        Field f = DBHelper.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(cm).setActiveNetworkInfo(null);
        app.getSharedPreferences("keybank_pref", Context.MODE_PRIVATE).edit()
                .putString("dlrcode", DLR).putBoolean("isLogin", true).commit();
    }

    /** The screens close the shared helper when they start, so each write opens it again. */
    SQLiteDatabase db() {
        return DBHelper.getInstance(app).getWritableDatabase();
    }

    /** A KeyMaster row as a fetch stores it; issued keys carry the issue stamp the app writes. */
    void key(String keyNo, String dlr, String issued, String edition, int pId, String inDate) {
        String issuedDate = issued.equals("Y") ? "05-03-24 02:07 PM" : "";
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

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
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

    /** Lays the list out at a fixed size so its rows are bound. */
    static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
