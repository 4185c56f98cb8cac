/*
 * Checks the home screen against the vendor server: the fetch that opening Home starts, a repeat
 * fetch that finds nothing new, the sign-out check that wipes a refused dealer's data, log out,
 * and the toasts for network failures. Tests wait on row counts and toasts because the replies
 * reach the main looper from worker threads. The expected numbers are the server's data for DLR as
 * the assertions show it: two purchases, five keys, and one issue with two keys out.
 */
package com.zenrarex.keybank.server;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.Spinner;

import com.google.android.material.navigation.NavigationView;
import com.zenrarex.keybank.R;
import com.zenrarex.keybank.helper.DBHelper;
import com.zenrarex.keybank.login.LoginActivity1;
import com.zenrarex.keybank.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import server.VendorServer;

/** Fetch keys, the sign-out check on start, and log out. */
@RunWith(RobolectricTestRunner.class)
public class HomeServerTest extends ServerFixture {

    @Test
    public void fetchSavesKeysFlagsThemAndLoadsIssuesOnce() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The start runs the sign-out check and then the first fetch of this month.
        waitFor(() -> count("SELECT COUNT(*) FROM Keyoutmaster") == 2);
        assertEquals(2, count("SELECT COUNT(*) FROM PurchaseMaster WHERE dlrCode = ?", DLR));
        assertEquals(5, count("SELECT COUNT(*) FROM KeyMaster WHERE dlrCode = ?", DLR));
        assertEquals(2, count("SELECT COUNT(*) FROM KeyMaster WHERE isKeyIssued = 'Y' AND keyIssuedTo = 'SEEDISSUE000001'"));
        // The issue's indate is matched against the year and month of NOW_ISO, so it must be
        // stored in that ISO form.
        assertEquals(1, count("SELECT COUNT(*) FROM IssueMaster WHERE issueNo = 'SEEDISSUE000001' AND indate LIKE ?", NOW_ISO.substring(0, 7) + "%"));
        assertEquals(3, home.arrayList.size());
        // Fetched purchases are flagged on the server; the one from another month is neither
        // fetched nor flagged.
        assertTrue(server.purchases(DLR).get(1).fetched);
        assertFalse("another month's purchase stays", server.purchases(DLR).get(2).fetched);

        // A second fetch finds nothing new and must add no key and no issue.
        home.findViewById(R.id.btnFetchKey).performClick();
        waitForToast("No new keys for this period");
        assertEquals(5, count("SELECT COUNT(*) FROM KeyMaster"));
        assertEquals(1, count("SELECT COUNT(*) FROM IssueMaster"));
    }

    @Test
    @Config(qualifiers = "ar") // its own digits and AM/PM text
    public void fetchOnAPhoneInAnotherLanguageListsThisYearsKeys() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> count("SELECT COUNT(*) FROM Keyoutmaster") == 2);
        // Under the Arabic locale the year spinner must still select the four-digit year taken
        // from NOW_ISO, and no key may lack an inDate.
        assertEquals(NOW_ISO.substring(0, 4), ((Spinner) home.findViewById(R.id.spin_year)).getSelectedItem());
        assertEquals(0, count("SELECT COUNT(*) FROM KeyMaster WHERE inDate IS NULL"));
        assertEquals(3, home.arrayList.size());
    }

    @Test
    public void refusedSignOutCheckClearsTheDealersDataAndOpensLogin() {
        // Logs in as D1003, whose sign-out check this test expects to be refused, and gives that
        // dealer a purchase, a key and a party row.
        login("D1003");
        DBHelper h = DBHelper.getInstance(app);
        h.SaveToLocalDatabasePurchaseMaster(9, "O9", 1, "01-01-24 1:00 PM", "D1003", "10", h.getWritableDatabase());
        h.SaveToLocalDatabaseKeyMaster("T-TSZZ0001QZ", "D1003", "N", "", "", "Y", "", 9, "TS", NOW_ISO, h.getWritableDatabase());
        h.SaveToLocalDatabasePartyMaster("Firm", "P", "9800000000", "", "Pune", "", "D1003", h.getWritableDatabase());
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        assertEquals(LoginActivity1.class.getName(), waitForStart(home));
        assertTrue(home.isFinishing());
        // All three tables must be empty, and the dealer code gone from the preferences.
        assertEquals(0, count("SELECT COUNT(*) FROM KeyMaster") + count("SELECT COUNT(*) FROM PurchaseMaster")
                + count("SELECT COUNT(*) FROM partymaster"));
        assertFalse(prefs().contains("dlrcode"));
    }

    @Test
    public void logOutOpensLoginAndKeepsTheData() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> count("SELECT COUNT(*) FROM Keyoutmaster") == 2);
        NavigationView nav = home.findViewById(R.id.nav_view);
        // Calls the drawer handler directly with the logout item instead of opening the drawer.
        home.onNavigationItemSelected(nav.getMenu().findItem(R.id.logout));
        assertEquals(LoginActivity1.class.getName(), waitForStart(home));
        assertEquals("Logged out successfully", ShadowToast.getTextOfLatestToast());
        // Read with a default of true, so the key must be stored as false, not merely removed.
        assertFalse(prefs().getBoolean("isLogin", true));
        // Log out keeps the five fetched keys.
        assertEquals(5, count("SELECT COUNT(*) FROM KeyMaster"));
    }

    @Test
    public void networkErrorsAndNoNetworkShowToasts() {
        // With the server stopped before Home starts, its start-up request fails with its own
        // toast.
        VendorServer.stop();
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitForToast("Please check your internet connection in settings..");
        // A manual fetch that cannot connect shows a different toast.
        home.findViewById(R.id.btnFetchKey).performClick();
        waitForToast("Please check your Internet Connection");
        // With no active network the fetch is refused at once, so the toast is read without
        // waiting and no key is saved.
        offline();
        home.findViewById(R.id.btnFetchKey).performClick();
        assertEquals("No Internet Connection...!!!", ShadowToast.getTextOfLatestToast());
        assertEquals(0, count("SELECT COUNT(*) FROM KeyMaster"));
    }
}
