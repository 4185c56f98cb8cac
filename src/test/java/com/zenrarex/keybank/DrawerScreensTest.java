/*
 * Runs three offline checks on screens opened from the drawer. Buy Online rejects an empty
 * quantity before sending any request. Dealer Info shows the company, email and mobile held in
 * preferences. Each social entry opens the web page screen with its own title and URL.
 */
package com.zenrarex.keybank;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;

import com.zenrarex.keybank.buy_online.GetOrderDetailsActivity;
import com.zenrarex.keybank.dealer_info.DealerInfoActivity;
import com.zenrarex.keybank.social.NPSocialActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Buy Online's local check, Dealer Info and the social pages, opened from the drawer, offline. */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest extends LocalFixture {

    @Test
    public void buyOnlineRefusesAnEmptyQuantity() {
        GetOrderDetailsActivity a = fromDrawer(R.id.BuyOnline, GetOrderDetailsActivity.class);
        // Records the toast count so the test can show that the click raised no toast at all.
        int toasts = ShadowToast.shownToastCount();
        a.findViewById(R.id.btnSubmit).performClick();
        assertEquals("required", ((EditText) a.findViewById(R.id.edtQty)).getError().toString());
        assertEquals(toasts, ShadowToast.shownToastCount()); // no request tried, not even the offline toast
    }

    @Test
    public void dealerInfoShowsWhatLoginStored() {
        // Writes the values that Dealer Info reads straight into preferences, without logging in.
        prefs().edit().putString("DlrCompany", "Acme Traders").putString("email", "acme@example.com").putString("mobile", "9876543210").commit();
        View v = fromDrawer(R.id.DealerInfo, DealerInfoActivity.class).getWindow().getDecorView();
        // Each field shows its label prefix followed by the stored value.
        assertEquals("Dealer Code : " + DLR, text(v, R.id.txtDealerCode));
        assertEquals("Company : Acme Traders", text(v, R.id.txtCompany));
        assertEquals("Email : acme@example.com", text(v, R.id.txtEmail));
        assertEquals("Mobile : 9876543210", text(v, R.id.txtMobile));
    }

    @Test
    public void eachSocialEntryOpensItsPage() {
        // Each row gives the drawer item, the expected toolbar title and the expected URL.
        Object[][] pages = {
                {R.id.Twitter, "Twitter", "https://twitter.com/examplevendor"},
                {R.id.Facebook, "Facebook", "https://www.facebook.com/ExampleVendor/"},
                {R.id.Blog, "Blog", "http://blog.example"},
                {R.id.FAQ, "FAQ", "http://docs.example"}};
        for (Object[] p : pages) {
            // The title and URL are static fields, so each loop checks the values that the latest
            // drawer tap wrote.
            NPSocialActivity a = fromDrawer((Integer) p[0], NPSocialActivity.class);
            assertEquals(p[1], a.getSupportActionBar().getTitle());
            // The shadow records the URL the web view was asked to load, without any network
            // access.
            assertEquals(p[2], shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
        }
    }
}
