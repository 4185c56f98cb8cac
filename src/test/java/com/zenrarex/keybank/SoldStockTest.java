/*
 * Seeds KeyMaster rows and opens Sold Stock from the drawer. The checks are that only D1's issued
 * keys appear, that their dates are shown with month names from the locale, and that the edition
 * spinner narrows the list. The second test runs under a Chinese locale, so the same dates show
 * other month names. The keys helper reads the activity's backing list rather than its views.
 */
package com.zenrarex.keybank;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.Spinner;

import androidx.recyclerview.widget.RecyclerView;

import com.zenrarex.keybank.issuedkey.IssuedKeyActivity;
import com.zenrarex.keybank.main.KeyMaster;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

/** Drawer Sold Stock opens the issued key list, all editions and one edition. */
@RunWith(RobolectricTestRunner.class)
public class SoldStockTest extends LocalFixture {

    @Test
    public void issuedKeysByEdition() {
        key("S-AVSOLD01AA", DLR, "Y", "AV", 1, "2019-06-10 08:00:00");
        key("T-TSSOLD02BB", DLR, "Y", "TS", 1, YEAR + "-" + MONTH + "-01 21:15:00");
        // Not issued, so it stays off the list.
        key("S-AVFREE03CC", DLR, "N", "AV", 1, "2019-06-10 08:00:00");
        // Issued but owned by D2, so it stays off D1's list.
        key("S-AVD2SO04DD", "D2", "Y", "AV", 2, "2019-06-10 08:00:00");

        IssuedKeyActivity sold = fromDrawer(R.id.SoldStock, IssuedKeyActivity.class);
        // Lets any loading posted during setup() finish before the list is read.
        idle();
        assertEquals(List.of("S-AVSOLD01AA", "T-TSSOLD02BB"), keys(sold));
        View row = laidOut((RecyclerView) sold.findViewById(R.id.RView)).getChildAt(0);
        assertEquals("S-AVSOLD01AA", text(row, R.id.Keys));
        assertEquals("Yes", text(row, R.id.isIssuedKey));
        // From "2019-06-10 08:00:00": the month number becomes its short name and the dashes
        // become spaces.
        assertEquals("2019 Jun 10 08:00:00", text(row, R.id.InDate));
        // From the fixture's fixed stamp "2024-03-05 02:07 PM", keeping its 12-hour time.
        assertEquals("2024 Mar 05 02:07 PM", text(row, R.id.IssuedDate));

        Spinner edition = sold.findViewById(R.id.spin_category);
        // Position 2 keeps only the TS key; position 3 matches none, so the no-data label shows.
        select(edition, 2); // Total Security
        assertEquals(List.of("T-TSSOLD02BB"), keys(sold));
        select(edition, 3); // Internet Security: none
        assertEquals(View.VISIBLE, sold.findViewById(R.id.txtNoData).getVisibility());
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void issuedKeysInALanguageWithShortMonthNames() {
        key("S-AVSOLD01AA", DLR, "Y", "AV", 1, "2019-06-10 08:00:00");
        IssuedKeyActivity sold = fromDrawer(R.id.SoldStock, IssuedKeyActivity.class);
        idle();
        View row = laidOut((RecyclerView) sold.findViewById(R.id.RView)).getChildAt(0);
        // Same dates as in the first test, but the month names come from the zh-CN locale.
        assertEquals("2019 六月 10 08:00:00", text(row, R.id.InDate));
        assertEquals("2024 三月 05 02:07 PM", text(row, R.id.IssuedDate));
    }

    private static List<String> keys(IssuedKeyActivity a) {
        List<String> out = new ArrayList<>();
        // Reads the activity's arrayList, so order and content are checked without laying out
        // rows.
        for (KeyMaster k : a.arrayList) {
            out.add(k.getKeyNo());
        }
        return out;
    }
}
