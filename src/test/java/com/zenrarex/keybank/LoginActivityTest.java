/*
 * Drives LoginActivity1 under Robolectric with no server involved: a stored login skipping
 * straight to Home, the required-field errors, the no-connection toast, and the feedback link.
 * Each test builds a fresh screen with setup() and finds out what it opened from its shadow's next
 * started intent. Where a test needs the next screen, it builds that screen from the same intent.
 * The inherited login and offline helpers set the state, and the tests call them either before or
 * after the screen is built, as each case needs.
 */
package com.zenrarex.keybank;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

import com.zenrarex.keybank.login.LoginActivity1;
import com.zenrarex.keybank.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** The login screen's parts that need no server. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest extends TestSupport {

    @Test
    public void restartGoesStraightToHome() {
        // The login is stored before the screen is built, so the checks below expect the screen to
        // finish during setup() and start Home without any click.
        login("D001");
        offline(); // Home then sends no request to a server that isn't there
        LoginActivity1 login = Robolectric.buildActivity(LoginActivity1.class).setup().get();
        assertTrue(login.isFinishing());
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Home is built from the intent the login screen started, so it gets whatever that intent
        // carries, and its label shows the stored code.
        MainActivity home = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        assertEquals("Dealer Code : D001", home.txtDealerCode.getText().toString());
    }

    @Test
    public void emptyFieldsAreMarkedRequired() {
        LoginActivity1 login = Robolectric.buildActivity(LoginActivity1.class).setup().get();
        EditText code = login.findViewById(R.id.txtDealerCode);
        EditText password = login.findViewById(R.id.txtPassword);
        // With both fields blank, a single click must flag each of them as "required".
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("required", String.valueOf(code.getError()));
        assertEquals("required", String.valueOf(password.getError()));

        code.setText("D001");
        // The errors are cleared by hand so the next click's result shows only what that click
        // set; otherwise the code field would still hold the first error and assertNull would
        // fail.
        code.setError(null);
        password.setError(null);
        login.findViewById(R.id.btnLogin).performClick();
        // With the code filled and the password blank, only the password is flagged and given
        // focus, and no screen is started.
        assertNull(code.getError());
        assertEquals("required", String.valueOf(password.getError()));
        assertTrue(password.hasFocus());
        assertNull(shadowOf(login).getNextStartedActivity());
    }

    @Test
    public void offlineShowsTheNoConnectionToast() {
        LoginActivity1 login = Robolectric.buildActivity(LoginActivity1.class).setup().get();
        // Going offline after setup() means the click, not start-up, meets the missing connection.
        offline();
        type(login, R.id.txtDealerCode, "D001");
        type(login, R.id.txtPassword, "secret");
        login.findViewById(R.id.btnLogin).performClick();
        assertEquals("No Internet Connection...!!!", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void feedbackLinkOpensFeedbackOutsideLogin() {
        // Preset to true so the check after the click shows that the link itself sets the static
        // flag to false.
        FeedbackActivity.isLogin = true;
        LoginActivity1 login = Robolectric.buildActivity(LoginActivity1.class).setup().get();
        login.findViewById(R.id.txtFeedback).performClick();
        assertFalse(FeedbackActivity.isLogin);
        Intent next = shadowOf(login).getNextStartedActivity();
        assertEquals(FeedbackActivity.class.getName(), next.getComponent().getClassName());
        // Login stays open beneath Feedback, so back from Feedback only has to finish to return
        // here.
        assertFalse(login.isFinishing());

        // isLogin false: no dealer code label, and back only finishes, returning to the login.
        FeedbackActivity feedback = Robolectric.buildActivity(FeedbackActivity.class, next).setup().get();
        assertEquals(View.GONE, feedback.findViewById(R.id.txtDealerCode).getVisibility());
        feedback.onBackPressed();
        assertTrue(feedback.isFinishing());
        assertNull(shadowOf(feedback).getNextStartedActivity());
    }
}
