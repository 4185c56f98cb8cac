package com.zenrarex.keybank;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;
import com.zenrarex.keybank.helper.DBHelper;
import com.zenrarex.keybank.login.LoginActivity1;
import com.zenrarex.keybank.main.MainActivity;
import com.zenrarex.keybank.util.SharedPref;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import server.VendorServer;

/** Logging in through the form against the vendor server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginServerTest {

    VendorServer server;

    @Before
    public void setUp() {
        ReflectionHelpers.setStaticField(DBHelper.class, "sInstance", null);
        server = VendorServer.start();
    }

    @After
    public void tearDown() {
        VendorServer.stop();
    }

    private LoginActivity1 logIn(String code, String password) {
        LoginActivity1 login = Robolectric.buildActivity(LoginActivity1.class).setup().get();
        ((EditText) login.findViewById(R.id.txtDealerCode)).setText(code);
        ((EditText) login.findViewById(R.id.txtPassword)).setText(password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() {
        LoginActivity1 login = logIn("D1001", "wrong");
        TestSupport.waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Invalid Dealer Code or Password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        assertFalse(SharedPref.read("isLogin", false));
        assertFalse(server.isSignedIn("D1001"));
    }

    @Test
    public void rightPasswordOpensHomeWithTheDealersDetails() {
        VendorServer.Dealer dealer = server.dealer("D1001");
        LoginActivity1 login = logIn("D1001", dealer.password);
        TestSupport.waitFor(login::isFinishing);
        assertTrue(server.isSignedIn("D1001"));
        assertTrue(SharedPref.read("isLogin", false));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("Dealer Code : D1001", home.txtDealerCode.getText().toString());
        View header = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals(dealer.company, ((TextView) header.findViewById(R.id.textViewName)).getText().toString());
        assertEquals(dealer.email, ((TextView) header.findViewById(R.id.textViewEmail)).getText().toString());
        assertEquals(dealer.mobile, ((TextView) header.findViewById(R.id.textViewMobile)).getText().toString());
        // Home's sign-out check and key fetch run against the server too; let them finish.
        TestSupport.waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }
}
