/*
 * Drives the Buy Online and Home screens with Robolectric against the server fixture. order places
 * an order and reads its number back from the success toast. fetch opens Home so that it downloads
 * keys, then polls until they are in the database and in Home's list. keys reads them through the
 * purchase row for that order number. The single test chains these steps: an empty quantity is
 * refused, three keys are ordered and fetched, their stock columns are checked, and the order is
 * found in My Orders.
 */
package com.zenrarex.keybank;

import static org.junit.Assert.*;

import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrarex.keybank.buy_online.GetOrderDetailsActivity;
import com.zenrarex.keybank.helper.DBHelper;
import com.zenrarex.keybank.main.MainActivity;
import com.zenrarex.keybank.myorder.MyOrderActivity;
import com.zenrarex.keybank.server.ServerFixture;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Buy Online against the server stand-in: the order, then the next fetch brings its keys. */
@RunWith(RobolectricTestRunner.class)
public class BuyOnlineServerTest extends ServerFixture {

    /** Orders qty keys of the edition at spinner position pos; returns the order number. */
    static String order(int pos, String qty) {
        GetOrderDetailsActivity a = Robolectric.buildActivity(GetOrderDetailsActivity.class).setup().get();
        ((Spinner) a.findViewById(R.id.spinEdition)).setSelection(pos);
        type(a, R.id.edtQty, qty);
        a.findViewById(R.id.btnSubmit).performClick();
        // String.valueOf turns a missing toast into "null", so polling before any toast appears
        // does not throw.
        waitFor(() -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("Order placed"));
        String msg = ShadowToast.getTextOfLatestToast();
        // The order number is the text after the first colon, trimmed; for example, "Order placed:
        // D42" gives "D42".
        return msg.substring(msg.indexOf(':') + 1).trim();
    }

    /**
     * Opens Home, whose start fetches; waits until the order's keys are listed and Home's requests
     * are answered. Returns the keys.
     */
    static String[] fetch(String orderNo, int qty) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        DBHelper db = DBHelper.getInstance(home);
        // Waits for the rows in the database and for Home's list to hold all qty keys, because the
        // list can fill after the rows are stored.
        waitFor(() -> keys(db, orderNo).length == qty && home.arrayList.stream()
                .filter(k -> java.util.Arrays.asList(keys(db, orderNo)).contains(k.getKeyNo())).count() == qty);
        waitForAnswers();
        return keys(db, orderNo);
    }

    static String[] keys(DBHelper db, String orderNo) {
        // Finds the keys through the purchase row for the order number; an unknown order gives an
        // empty array.
        Cursor c = db.getReadableDatabase().rawQuery("SELECT keyNo FROM KeyMaster WHERE pId = (SELECT pId FROM PurchaseMaster WHERE orderNo = ?)", new String[]{orderNo});
        String[] k = new String[c.getCount()];
        // The array is sized from the cursor's count, and i advances once for each row moveToNext
        // reaches.
        for (int i = 0; c.moveToNext(); i++) k[i] = c.getString(0);
        c.close();
        return k;
    }

    @Test
    public void anOrderOfThreeKeysIsFetchedAndListed() {
        GetOrderDetailsActivity a = Robolectric.buildActivity(GetOrderDetailsActivity.class).setup().get();
        a.findViewById(R.id.btnSubmit).performClick();
        // Submitting with no quantity only sets the field error, before any order is attempted.
        assertEquals("required", ((EditText) a.findViewById(R.id.edtQty)).getError().toString());

        String orderNo = order(1, "3"); // Total Security [TS]
        assertTrue(orderNo.startsWith("D"));
        String[] keys = fetch(orderNo, 3);
        // All three fetched keys must be Total Security, unissued and owned by this dealer.
        assertEquals(3, count("SELECT COUNT(*) FROM KeyMaster WHERE edition = 'TS' AND isKeyIssued = 'N' AND dlrCode = ? AND keyNo IN (?, ?, ?)",
                DLR, keys[0], keys[1], keys[2]));

        MyOrderActivity orders = Robolectric.buildActivity(MyOrderActivity.class).setup().get();
        RecyclerView rv = laidOut(orders.findViewById(R.id.RView));
        boolean shown = false;
        for (int i = 0; i < rv.getChildCount(); i++) {
            View row = rv.getChildAt(i);
            // The |= lets any single row that has both the order number and "D" make the check
            // pass.
            shown |= orderNo.equals(text(row, R.id.OrderNo)) && "D".equals(text(row, R.id.PID));
        }
        assertTrue(shown);
    }
}
