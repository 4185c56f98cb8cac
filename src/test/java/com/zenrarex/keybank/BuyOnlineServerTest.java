package com.zenrarex.keybank;

import static com.zenrarex.keybank.TestSupport.waitFor;
import static org.junit.Assert.*;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrarex.keybank.buy_online.GetOrderDetailsActivity;
import com.zenrarex.keybank.helper.DBHelper;
import com.zenrarex.keybank.main.MainActivity;
import com.zenrarex.keybank.myorder.MyOrderActivity;

import java.lang.reflect.Field;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import server.VendorServer;

/** Buy Online against the server stand-in: the order, then the next fetch brings its keys. */
@RunWith(RobolectricTestRunner.class)
public class BuyOnlineServerTest {
    /** A dealer seeded in stubs/server/data.json. */
    static final String DLR = "D1001";

    @Before
    public void setUp() throws Exception {
        VendorServer.start();
        Field f = DBHelper.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
        RuntimeEnvironment.getApplication().getSharedPreferences("keybank_pref", Context.MODE_PRIVATE).edit()
                .putString("dlrcode", DLR).putBoolean("isLogin", true).commit();
    }

    @After
    public void tearDown() {
        VendorServer.stop();
    }

    /** Orders qty keys of the edition at spinner position pos; returns the order number. */
    static String order(int pos, String qty) {
        GetOrderDetailsActivity a = Robolectric.buildActivity(GetOrderDetailsActivity.class).setup().get();
        ((Spinner) a.findViewById(R.id.spinEdition)).setSelection(pos);
        ((EditText) a.findViewById(R.id.edtQty)).setText(qty);
        a.findViewById(R.id.btnSubmit).performClick();
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Order placed"));
        String msg = ShadowToast.getTextOfLatestToast();
        return msg.substring(msg.indexOf(':') + 1).trim();
    }

    /** Opens Home, whose start fetches; waits until the order's keys are listed. Returns them. */
    static String[] fetch(String orderNo, int qty) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        DBHelper db = DBHelper.getInstance(home);
        waitFor(() -> keys(db, orderNo).length == qty && home.arrayList.stream()
                .filter(k -> java.util.Arrays.asList(keys(db, orderNo)).contains(k.getKeyNo())).count() == qty);
        return keys(db, orderNo);
    }

    static String[] keys(DBHelper db, String orderNo) {
        Cursor c = db.getReadableDatabase().rawQuery("SELECT keyNo FROM KeyMaster WHERE pId = (SELECT pId FROM PurchaseMaster WHERE orderNo = ?)", new String[]{orderNo});
        String[] k = new String[c.getCount()];
        for (int i = 0; c.moveToNext(); i++) k[i] = c.getString(0);
        c.close();
        return k;
    }

    @Test
    public void anOrderOfThreeKeysIsFetchedAndListed() {
        GetOrderDetailsActivity a = Robolectric.buildActivity(GetOrderDetailsActivity.class).setup().get();
        a.findViewById(R.id.btnSubmit).performClick();
        assertEquals("required", ((EditText) a.findViewById(R.id.edtQty)).getError().toString());

        String orderNo = order(1, "3"); // Total Security [TS]
        assertTrue(orderNo.startsWith("D"));
        DBHelper db = DBHelper.getInstance(a);
        String[] keys = fetch(orderNo, 3);
        Cursor c = db.getReadableDatabase().rawQuery("SELECT COUNT(*) FROM KeyMaster WHERE edition = 'TS' AND isKeyIssued = 'N' AND dlrCode = ? AND keyNo IN (?, ?, ?)",
                new String[]{DLR, keys[0], keys[1], keys[2]});
        c.moveToFirst();
        assertEquals(3, c.getInt(0));
        c.close();

        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        RecyclerView rv = orders.findViewById(R.id.RView);
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(4000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 4000);
        boolean shown = false;
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            shown |= orderNo.equals(((TextView) row.findViewById(R.id.OrderNo)).getText().toString())
                    && "D".equals(((TextView) row.findViewById(R.id.PID)).getText().toString());
        }
        assertTrue(shown);
    }
}
