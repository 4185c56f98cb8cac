/*
 * Seeds purchase orders and keys for dealer D1 and for one other dealer. It then opens My Orders
 * from the drawer and checks each order row's fields, including its issued/ordered count, and taps
 * an order to open its key list. Only D1's orders appear, newest first. KeyListActivity.pid is set
 * to the tapped order's id, and that list shows only that order's D1 keys.
 */
package com.zenrarex.keybank;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrarex.keybank.helper.DBHelper;
import com.zenrarex.keybank.key_list.KeyListActivity;
import com.zenrarex.keybank.myorder.MyOrderActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** My Orders shows issued/ordered per order; a tap on it lists that order's keys. */
@RunWith(RobolectricTestRunner.class)
public class MyOrderTest extends LocalFixture {

    @Test
    public void ordersAndKeysOfOne() {
        DBHelper h = DBHelper.getInstance(app);
        h.SaveToLocalDatabasePurchaseMaster(11, "D1001", 3, "2024-03-05 10:00:00", DLR, "1500", db());
        h.SaveToLocalDatabasePurchaseMaster(12, "M2002", 2, "2024-01-05 10:00:00", DLR, "900", db());
        // Order 13 belongs to D2, so My Orders shows 2 rows, not 3.
        h.SaveToLocalDatabasePurchaseMaster(13, "P3003", 1, "2024-04-05 10:00:00", "D2", "100", db());
        key("S-ORD11A01AA", DLR, "Y", "AV", 11, "2024-03-05 10:00:00");
        key("S-ORD11B02BB", DLR, "Y", "AV", 11, "2024-03-05 10:00:00");
        key("S-ORD11C03CC", DLR, "N", "AV", 11, "2024-03-05 10:00:00");
        key("S-ORD12A04DD", DLR, "N", "TS", 12, "2024-01-05 10:00:00");
        // This issued key is on order 11 but belongs to D2, so it must count neither in "2/3" nor
        // in the key list.
        key("S-ORD11D05EE", "D2", "Y", "AV", 11, "2024-03-05 10:00:00");

        MyOrderActivity orders = fromDrawer(R.id.MyOrder, MyOrderActivity.class);
        RecyclerView rv = laidOut((RecyclerView) orders.findViewById(R.id.RView));
        assertEquals(2, rv.getAdapter().getItemCount());
        // Row 0 is order 11, dated March, so it comes before order 12 from January.
        View newest = rv.getChildAt(0);
        // "2/3": two of D1's keys on order 11 are issued ("Y"), against the ordered quantity of 3
        // passed when the order was saved.
        assertEquals("D D1001 2/3 1500", text(newest, R.id.PID) + " " + text(newest, R.id.OrderNo) + " "
                + text(newest, R.id.Qty).trim() + " " + text(newest, R.id.Amount));
        View older = rv.getChildAt(1);
        // Order 12's only key is unissued, so it reads 0 of 2 ordered.
        assertEquals("M 0/2", text(older, R.id.PID) + " " + text(older, R.id.Qty).trim());

        newest.findViewById(R.id.Qty).performClick();
        Intent next = shadowOf(orders).getNextStartedActivity();
        assertEquals(KeyListActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(11, KeyListActivity.pid);
        KeyListActivity list = Robolectric.buildActivity(KeyListActivity.class, next).setup().get();
        RecyclerView keys = laidOut((RecyclerView) list.findViewById(R.id.RView));
        // Three rows: all of D1's keys on order 11, issued or not.
        assertEquals(3, keys.getAdapter().getItemCount());
        // Issued keys show in full, the one still in stock is masked.
        assertEquals("S-ORD11A01AA Y", text(keys.getChildAt(0), R.id.Key) + " " + text(keys.getChildAt(0), R.id.Issue));
        // Row 2 is the key still in stock; only its first seven characters show, followed by five
        // dots.
        assertEquals("S-ORD11C03CC".substring(0, 7) + ".....", text(keys.getChildAt(2), R.id.Key));
    }
}
