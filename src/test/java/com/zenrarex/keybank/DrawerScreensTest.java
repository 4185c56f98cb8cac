package com.zenrarex.keybank;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.zenrarex.keybank.buy_online.GetOrderDetailsActivity;
import com.zenrarex.keybank.dealer_info.DealerInfoActivity;
import com.zenrarex.keybank.helper.DBHelper;
import com.zenrarex.keybank.main.MainActivity;
import com.zenrarex.keybank.social.NPSocialActivity;

import java.lang.reflect.Field;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Buy Online's local check, Dealer Info and the social pages, opened from the drawer, offline. */
@RunWith(RobolectricTestRunner.class)
public class DrawerScreensTest {
    MainActivity home;

    @Before
    public void setUp() throws Exception {
        Field f = DBHelper.class.getDeclaredField("sInstance");
        f.setAccessible(true);
        f.set(null, null);
        Application app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("keybank_pref", Context.MODE_PRIVATE).edit().putString("dlrcode", "D100")
                .putString("DlrCompany", "Acme Traders").putString("email", "acme@example.com").putString("mobile", "9876543210").commit();
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        home = Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    Intent open(int item) {
        NavigationView nav = home.findViewById(R.id.nav_view);
        home.onNavigationItemSelected(nav.getMenu().findItem(item));
        return shadowOf(home).getNextStartedActivity();
    }

    @Test
    public void buyOnlineRefusesAnEmptyQuantity() {
        Intent i = open(R.id.BuyOnline);
        GetOrderDetailsActivity a = Robolectric.buildActivity(GetOrderDetailsActivity.class, i).setup().get();
        int toasts = ShadowToast.shownToastCount();
        a.findViewById(R.id.btnSubmit).performClick();
        assertEquals("required", ((EditText) a.findViewById(R.id.edtQty)).getError().toString());
        assertEquals(toasts, ShadowToast.shownToastCount()); // no request tried, not even the offline toast
    }

    @Test
    public void dealerInfoShowsWhatLoginStored() {
        DealerInfoActivity a = Robolectric.buildActivity(DealerInfoActivity.class, open(R.id.DealerInfo)).setup().get();
        assertEquals("Dealer Code : D100", ((TextView) a.findViewById(R.id.txtDealerCode)).getText().toString());
        assertEquals("Company : Acme Traders", ((TextView) a.findViewById(R.id.txtCompany)).getText().toString());
        assertEquals("Email : acme@example.com", ((TextView) a.findViewById(R.id.txtEmail)).getText().toString());
        assertEquals("Mobile : 9876543210", ((TextView) a.findViewById(R.id.txtMobile)).getText().toString());
    }

    @Test
    public void eachSocialEntryOpensItsPage() {
        Object[][] pages = {
                {R.id.Twitter, "Twitter", "https://twitter.com/examplevendor"},
                {R.id.Facebook, "Facebook", "https://www.facebook.com/ExampleVendor/"},
                {R.id.Blog, "Blog", "http://blog.example"},
                {R.id.FAQ, "FAQ", "http://docs.example"}};
        for (Object[] p : pages) {
            Intent i = open((Integer) p[0]);
            assertEquals(NPSocialActivity.class.getName(), i.getComponent().getClassName());
            NPSocialActivity a = Robolectric.buildActivity(NPSocialActivity.class, i).setup().get();
            assertEquals(p[1], a.getSupportActionBar().getTitle());
            assertEquals(p[2], shadowOf((WebView) a.findViewById(R.id.webView)).getLastLoadedUrl());
        }
    }
}
