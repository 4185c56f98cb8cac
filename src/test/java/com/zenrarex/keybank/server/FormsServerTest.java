/*
 * Submits three server-backed forms, manual stock, feedback and password change, to the vendor
 * server that ServerFixture provides. Each submit goes through tap, which clears earlier toasts,
 * and the test then waits for the exact toast the reply produces, since replies arrive on the main
 * looper from worker threads. Each test ends by stopping the server and checking the toast a
 * request that cannot connect produces.
 */
package com.zenrarex.keybank.server;

import static org.junit.Assert.assertEquals;

import android.widget.EditText;

import com.google.gson.JsonObject;
import com.zenrarex.keybank.FeedbackActivity;
import com.zenrarex.keybank.R;
import com.zenrarex.keybank.add_manual_stock.AddManualStockActivity;
import com.zenrarex.keybank.change_password.ChangePasswordActivity;
import com.zenrarex.keybank.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import server.VendorServer;

/** Add manual stock, feedback and change password. */
@RunWith(RobolectricTestRunner.class)
public class FormsServerTest extends ServerFixture {

    /**
     * Puts focus on the key field and fills it, then fills the amount, so submit is tapped with
     * that field still focused.
     */
    private static void stock(AddManualStockActivity a, String keys) {
        EditText edtKeys = a.findViewById(R.id.edtKeys);
        edtKeys.requestFocus();
        edtKeys.setText(keys);
        // Submit is tapped while the key field still has focus.
        type(a, R.id.txtAmount, "900");
        tap(a.findViewById(R.id.btnSubmit));
    }

    @Test
    public void manualStockReachesTheNextFetch() {
        AddManualStockActivity a = Robolectric.buildActivity(AddManualStockActivity.class).setup().get();
        // Of these four lines, two differ only in case and one is not a key, so the toast counts 2
        // keys under order M202.
        stock(a, "x-newk0001ab\nX-NEWK0001AB\nnot a key\nA-NEWK0002AB");
        waitForToast("Manual stock added: order M202, 2 key(s)");
        // Adding a key that is already in stock is refused and the toast names it.
        stock(a, "X-NEWK0001AB");
        waitForToast("Key X-NEWK0001AB is already in stock");
        // Starting Home runs its fetch, which must bring both manual keys into KeyMaster under
        // purchase 202, unissued.
        Robolectric.buildActivity(MainActivity.class).setup();
        waitFor(() -> count("SELECT COUNT(*) FROM KeyMaster WHERE pId = 202 AND isKeyIssued = 'N'") == 2);
        // The lower-case line and its upper-case twin make one row, stored in upper case with
        // edition ZS.
        assertEquals(1, count("SELECT COUNT(*) FROM KeyMaster WHERE keyNo = 'X-NEWK0001AB' AND edition = 'ZS'"));
        waitForAnswers(); // Home's flag update and issue download, before the server goes
        VendorServer.stop();
        // With the server stopped, the same submit now fails with the connection toast.
        stock(a, "A-NEWK0003AB");
        waitForToast("Please check internet connection in settings....!!!");
    }

    private static void feedback(FeedbackActivity f, String dlrCode) {
        type(f, R.id.edtName, "Ravi");
        type(f, R.id.edtMobile, "9811111111");
        type(f, R.id.txtDlrCode, dlrCode);
        type(f, R.id.edtMessage, "Keys arrive late");
        tap(f.findViewById(R.id.btnSubmit));
    }

    @Test
    public void feedbackReachesBothServices() {
        // isLogin is static, so it is set before the activity is built.
        FeedbackActivity.isLogin = true;
        FeedbackActivity f = Robolectric.buildActivity(FeedbackActivity.class).setup().get();
        feedback(f, DLR);
        waitForToast("Feedback sent to the support team");
        // One submit reaches both server lists: feedback keyed by dlrCode, and dealerFeedback by
        // DealerCode with the message.
        assertEquals(DLR, server.feedback().get(0).get("dlrCode").getAsString());
        JsonObject sent = server.dealerFeedback().get(0);
        assertEquals(DLR, sent.get("DealerCode").getAsString());
        assertEquals("Keys arrive late", sent.get("Message").getAsString());

        // An unknown dealer code is refused and adds no entry; the server-down submit adds none
        // either, so feedback ends with one entry.
        feedback(f, "D9999");
        waitForToast("Invalid Dealer Code");
        VendorServer.stop();
        feedback(f, DLR);
        waitForToast("Webserver is down plz try again later..");
        assertEquals(1, server.feedback().size());
    }

    private static void change(ChangePasswordActivity c, String old, String now) {
        type(c, R.id.txtOldPassword, old);
        type(c, R.id.txtNewPassword, now);
        type(c, R.id.txtConfirmPassword, now);
        tap(c.findViewById(R.id.btnSubmit));
    }

    @Test
    public void changePasswordRefusesAWrongOldOneAndThenAcceptsTheNewOne() {
        ChangePasswordActivity c = Robolectric.buildActivity(ChangePasswordActivity.class).setup().get();
        change(c, "wrong1", "newpass1");
        waitForToast("Old password is wrong");
        // alpha123 is the dealer's starting password; once changed, it is refused as the old one.
        change(c, "alpha123", "newpass1");
        waitForToast("Password changed successfully");
        change(c, "alpha123", "newpass2");
        waitForToast("Old password is wrong");
        change(c, "newpass1", "newpass2");
        waitForToast("Password changed successfully");
        // The server keeps only the last accepted password.
        assertEquals("newpass2", server.dealer(DLR).password);
        VendorServer.stop();
        change(c, "newpass2", "newpass3");
        // This toast ends in three dots, unlike the feedback one with two; the match is exact.
        waitForToast("Webserver is down plz try again later...");
    }
}
