/*
 * Exercises the whole login form against the local vendor server from ServerFixture. A wrong
 * password leaves the dealer signed out everywhere; the right one signs in on the server, stores
 * isLogin and opens Home with the dealer's details in the drawer header. Preferences are cleared
 * before each test so no earlier login lets the screen skip the form. The click starts an
 * asynchronous request, so each test waits for a visible outcome (a toast, or the screen
 * finishing) before checking state.
 */
package com.zenrarex.keybank;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.google.android.material.navigation.NavigationView;
import com.zenrarex.keybank.login.LoginActivity1;
import com.zenrarex.keybank.main.MainActivity;
import com.zenrarex.keybank.server.ServerFixture;
import com.zenrarex.keybank.util.SharedPref;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import server.VendorServer;

/** Logging in through the form against the vendor server stand-in. */
@RunWith(RobolectricTestRunner.class)
public class LoginServerTest extends ServerFixture {

    /** No dealer logged in yet. */
    @Before
    public void loggedOut() {
        // commit() writes synchronously, so the clear has landed before the test builds the login
        // screen.
        prefs().edit().clear().commit();
    }

    /**
     * Fills both fields of a fresh login screen and taps Login; the request is still in flight
     * when this returns.
     */
    private LoginActivity1 logIn(String code, String password) {
        LoginActivity1 login = Robolectric.buildActivity(LoginActivity1.class).setup().get();
        type(login, R.id.txtDealerCode, code);
        type(login, R.id.txtPassword, password);
        login.findViewById(R.id.btnLogin).performClick();
        return login;
    }

    @Test
    public void wrongPasswordIsRefusedWithTheServersMessage() {
        LoginActivity1 login = logIn(DLR, "wrong");
        // The refusal arrives asynchronously, so the test waits for any toast and then checks that
        // it holds the server's text.
        waitFor(() -> ShadowToast.getLatestToast() != null);
        assertEquals("Invalid Dealer Code or Password", ShadowToast.getTextOfLatestToast());
        assertFalse(login.isFinishing());
        // A refused login must leave both sides unchanged: no local isLogin flag and no server
        // session for the dealer.
        assertFalse(SharedPref.read("isLogin", false));
        assertFalse(server.isSignedIn(DLR));
    }

    @Test
    public void rightPasswordOpensHomeWithTheDealersDetails() {
        // The password and profile come from the server's own dealer record, so the test keeps no
        // copy of them that could drift.
        VendorServer.Dealer dealer = server.dealer(DLR);
        LoginActivity1 login = logIn(DLR, dealer.password);
        // The login screen finishing is the sign that the server accepted the login.
        waitFor(login::isFinishing);
        assertTrue(server.isSignedIn(DLR));
        assertTrue(SharedPref.read("isLogin", false));
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());

        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("Dealer Code : " + DLR, home.txtDealerCode.getText().toString());
        // Header view 0 of the drawer holds company, email and mobile, which must match the
        // server's record.
        View header = ((NavigationView) home.findViewById(R.id.nav_view)).getHeaderView(0);
        assertEquals(dealer.company, text(header, R.id.textViewName));
        assertEquals(dealer.email, text(header, R.id.textViewEmail));
        assertEquals(dealer.mobile, text(header, R.id.textViewMobile));
    }
}
