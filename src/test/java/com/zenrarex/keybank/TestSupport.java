package com.zenrarex.keybank;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.DatabaseUtils;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrarex.keybank.helper.DBHelper;
import com.zenrarex.keybank.main.MainActivity;

import java.util.function.BooleanSupplier;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/**
 * What the tests share: a fresh local database before each, the login preferences, no network,
 * and helpers that drive the screens and wait for the answers that the Volley stand-in posts to
 * the main looper from its worker threads.
 */
public abstract class TestSupport {

    protected Context app;

    @Before
    public void freshApp() {
        app = RuntimeEnvironment.getApplication();
        freshPhone();
    }

    /** An empty local database, as on another phone. */
    protected void freshPhone() {
        // The singleton keeps the previous test's context and database file.
        ReflectionHelpers.setStaticField(DBHelper.class, "sInstance", null);
        app.deleteDatabase("SyncDB");
        // Set by Home's onCreate; the transfer log and the network monitor use it.
        MainActivity.dbHelper = DBHelper.getInstance(app);
    }

    protected SharedPreferences prefs() {
        return app.getSharedPreferences("keybank_pref", Context.MODE_PRIVATE);
    }

    protected void login(String dlrCode) {
        prefs().edit().clear().putString("dlrcode", dlrCode).putBoolean("isLogin", true).commit();
    }

    protected void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    protected long count(String sql, String... args) {
        return DatabaseUtils.longForQuery(DBHelper.getInstance(app).getReadableDatabase(), sql, args);
    }

    protected String string(String sql, String... args) {
        return DatabaseUtils.stringForQuery(DBHelper.getInstance(app).getReadableDatabase(), sql, args);
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until cond holds; fails after about 15 s. */
    public static void waitFor(BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            idle();
            if (cond.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not met within 15 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /**
     * Waits until no progress dialog shows: the screens show one from each request they send until
     * it is answered, and open the next one in the same answer, so every such request is done.
     */
    public static void waitForAnswers() {
        waitFor(() -> ShadowDialog.getShownDialogs().stream().noneMatch(d -> d instanceof ProgressDialog && d.isShowing()));
    }

    /** Waits until the latest toast reads text. */
    public static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the view, with the toasts of earlier taps forgotten. */
    public static void tap(View v) {
        ShadowToast.reset();
        v.performClick();
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    /** Lays the list out at a fixed size so its rows are bound. */
    public static RecyclerView laidOut(RecyclerView rv) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        return rv;
    }

    /** Lays the list out so its rows are bound, and returns row i. */
    public static View row(RecyclerView rv, int i) {
        return laidOut(rv).findViewHolderForAdapterPosition(i).itemView;
    }

    public static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
