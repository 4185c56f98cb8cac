/*
 * Checks the manual stock screen, opened through the Home drawer. Keys are typed one per line, and
 * when focus leaves the key field they are trimmed, upper-cased, checked for form and
 * de-duplicated; the count then fills both the label and the quantity. A submit with valid keys
 * reaches the network check, while a list with no valid key disables submit.
 */
package com.zenrarex.keybank;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.zenrarex.keybank.add_manual_stock.AddManualStockActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Manual stock keeps only well-formed keys, once each, and counts them. */
@RunWith(RobolectricTestRunner.class)
public class ManualStockTest extends LocalFixture {

    @Test
    public void keyChecksAndDeDuplication() {
        AddManualStockActivity stock = fromDrawer(R.id.AddManualStock, AddManualStockActivity.class);
        EditText keys = stock.findViewById(R.id.edtKeys);
        EditText amount = stock.findViewById(R.id.txtAmount);
        Button submit = stock.findViewById(R.id.btnSubmit);

        keys.requestFocus();
        // Trimmed and upper-cased, the first two lines are one key and the last is the other,
        // giving 2; the lines starting B-, too short, holding $, or lacking the dash are dropped.
        keys.setText(" s-abcd1234xy \nS-ABCD1234XY\nB-ABCD1234XY\nS-ABC\nS-AB$D1234XY\nSXABCD1234XY\nt-zzzz9999aa\n");
        amount.requestFocus(); // leaving the key field checks the keys
        assertEquals("Keys (2)", ((TextView) stock.findViewById(R.id.txtKeysCount)).getText().toString());
        assertEquals("2", ((EditText) stock.findViewById(R.id.txtQty)).getText().toString());
        // Calling onKeyValidate directly must give the same two keys, in input order.
        assertEquals("S-ABCD1234XY,T-ZZZZ9999AA", stock.onKeyValidate(keys.getText().toString()).stream()
                .reduce((a, b) -> a + "," + b).get());

        amount.setText("250");
        submit.performClick();
        // Valid keys reach the upload, which needs the network.
        assertEquals("No Internet Connection...!!!", ShadowToast.getTextOfLatestToast());

        keys.requestFocus();
        // With only invalid lines, the count falls to 0 and submit turns off.
        keys.setText("B-ABCD1234XY\nS-ABC");
        amount.requestFocus();
        assertEquals("Keys (0)", ((TextView) stock.findViewById(R.id.txtKeysCount)).getText().toString());
        assertFalse(submit.isEnabled());
    }
}
