package com.zenrarex.keybank.server;

import static com.zenrarex.keybank.TestSupport.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zenrarex.keybank.R;
import com.zenrarex.keybank.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Jobs 3, 4 and 5: fetch keys, the sign-out check on start, and log out. */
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
        assertEquals(1, count("SELECT COUNT(*) FROM IssueMaster WHERE issueNo = 'SEEDISSUE000001' AND indate LIKE ?", NOW_ISO.substring(0, 7) + "%"));
        assertEquals(3, home.arrayList.size());
        assertTrue(server.purchases(DLR).get(1).fetched);
        assertFalse("another month's purchase stays", server.purchases(DLR).get(2).fetched);

        home.findViewById(R.id.btnFetchKey).performClick();
        waitForToast("No new keys for this period");
        assertEquals(5, count("SELECT COUNT(*) FROM KeyMaster"));
        assertEquals(1, count("SELECT COUNT(*) FROM IssueMaster"));
    }
}
