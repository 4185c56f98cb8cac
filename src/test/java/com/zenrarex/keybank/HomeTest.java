/*
 * Seeds keys for the local fixture and drives Home offline. It checks that Home opens on the
 * current year and month and narrows as the month, edition and year spinners change. It also
 * checks the row format, the help dialog, and the exit confirmation in both its answers. A second
 * test binds a row's date under zh-rCN. A third starts the remaining drawer screens.
 */
package com.zenrarex.keybank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.Spinner;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.zenrarex.keybank.change_password.ChangePasswordActivity;
import com.zenrarex.keybank.key_transfer_log.KeyTransferLogActivity;
import com.zenrarex.keybank.main.KeyMaster;
import com.zenrarex.keybank.main.MainActivity;

import java.text.DateFormatSymbols;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Home's unissued key list with its filters, the help dialog and the exit confirm. */
@RunWith(RobolectricTestRunner.class)
public class HomeTest extends LocalFixture {

    @Test
    public void listFiltersHelpAndExit() {
        // Of the five keys, only this one is unsold, owned by this dealer and dated in the current
        // month; the rest differ by month, year, sold state or dealer.
        key("S-AVNOW0001AA", DLR, "N", "AV", 1, YEAR + "-" + MONTH + "-10 08:05:00");
        key("T-TSOTH0002BB", DLR, "N", "TS", 1, YEAR + "-" + OTHER_MONTH + "-11 17:30:00");
        key("T-TS20190003CC", DLR, "N", "TS", 2, "2019-06-10 08:00:00");
        key("S-AVSOLD004DD", DLR, "Y", "AV", 1, YEAR + "-" + MONTH + "-10 08:05:00");
        key("S-AVD2000005EE", "D2", "N", "AV", 3, YEAR + "-" + MONTH + "-10 08:05:00");

        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        // Offline: the sign-out check only says so, and the list reads the local table.
        assertEquals("No Internet Connection...!!!", ShadowToast.getTextOfLatestToast());
        RecyclerView rv = home.findViewById(R.id.RView);
        Spinner edition = home.findViewById(R.id.spin_category);
        Spinner year = home.findViewById(R.id.spin_year);
        Spinner month = home.findViewById(R.id.spin_month);

        // Opens on this year and month, all editions, unissued keys of this dealer only.
        assertEquals(YEAR, year.getSelectedItem());
        assertEquals(MONTH, month.getSelectedItem());
        assertEquals(List.of("S-AVNOW0001AA"), keys(home));
        View row = laidOut(rv).getChildAt(0);
        // The key is cut to its first seven characters and five dots: "S-AVNOW0001AA" becomes
        // "S-AVNOW.....".
        assertEquals("S-AVNOW.....", text(row, R.id.Keys));
        assertEquals("AV", text(row, R.id.edition));
        // An unsold "N" key shows as "NO".
        assertEquals("NO", text(row, R.id.isIssuedKey));
        // "…-10 08:05:00" shows as day 10, the first three letters of the month name in the
        // default locale, and a 12-hour time with no leading zero.
        assertEquals("10 " + new DateFormatSymbols().getMonths()[Integer.parseInt(MONTH) - 1].substring(0, 3) + " 8:05 AM", text(row, R.id.IssuedDate));

        select(month, 0);   // "Month": the whole year
        assertEquals(List.of("S-AVNOW0001AA", "T-TSOTH0002BB"), keys(home));
        select(edition, 2); // Total Security [TS]
        assertEquals(List.of("T-TSOTH0002BB"), keys(home));
        // The year's spinner position is the year minus 2017, so 2019 is position 2; the TS
        // edition and the whole-year month still apply.
        select(year, 2019 - 2017);
        assertEquals(List.of("T-TS20190003CC"), keys(home));
        select(edition, 1); // Anti Virus [AV]: none in 2019
        assertEquals(List.of(), keys(home));
        // An empty list shows the no-data text.
        assertEquals(View.VISIBLE, home.findViewById(R.id.txtNoData).getVisibility());

        home.findViewById(R.id.txtHelp).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        help.findViewById(R.id.btnCancel).performClick();
        assertFalse(help.isShowing());

        home.onBackPressed();
        AlertDialog exit = (AlertDialog) ShadowDialog.getLatestDialog();
        // Answering no closes the dialog and leaves Home running.
        exit.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        idle();
        assertFalse(exit.isShowing());
        assertFalse(home.isFinishing());
        home.onBackPressed();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertTrue(home.isFinishing());
    }

    /** The other screens of the drawer that exist today start from it too. */
    @Test
    @Config(qualifiers = "zh-rCN")
    public void rowsShowInALanguageWithShortMonthNames() {
        // Only a 2019 key, so the month is widened to the whole year before 2019 is chosen.
        key("T-TS20190003CC", DLR, "N", "TS", 2, "2019-06-10 08:00:00");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        idle();
        select(home.findViewById(R.id.spin_month), 0);
        select(home.findViewById(R.id.spin_year), 2019 - 2017);
        // June under zh-rCN is 六月, two characters, and the morning marker is 上午; the row binds and
        // shows both.
        assertEquals("10 六月 8:00 上午", text(laidOut(home.findViewById(R.id.RView)).getChildAt(0), R.id.IssuedDate));
    }

    @Test
    public void drawerStartsTheOtherScreens() {
        fromDrawer(R.id.KeyTransferLog, KeyTransferLogActivity.class);
        // Feedback opens with the dealer code visible.
        assertTrue(fromDrawer(R.id.Feedback, FeedbackActivity.class).findViewById(R.id.txtDealerCode).isShown());
        fromDrawer(R.id.ChangePassword, ChangePasswordActivity.class);
    }

    /**
     * Returns the key numbers from Home's backing list, in list order.
     */
    private static List<String> keys(MainActivity home) {
        List<String> out = new ArrayList<>();
        for (KeyMaster k : home.arrayList) {
            out.add(k.getKeyNo());
        }
        return out;
    }
}
