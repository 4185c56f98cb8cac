/*
 * Checks that starting Home registers for push messages: the instance token is saved under regId
 * in the ah_firebase preferences, and the global topic becomes subscribed. Both library singletons
 * are reset before each test so no token or subscription carries over from another test.
 */
package com.zenrarex.keybank;

import static org.junit.Assert.*;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.messaging.FirebaseMessaging;
import com.zenrarex.keybank.main.MainActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** Push registration: Home's token callback stores regId and the broadcast subscribes the global topic. */
@RunWith(RobolectricTestRunner.class)
public class PushRegistrationTest extends TestSupport {

    @Before
    public void freshSingletons() {
        // Setting the static instance fields to null makes the next getInstance() build a fresh
        // object.
        ReflectionHelpers.setStaticField(FirebaseInstanceId.class, "instance", null);
        ReflectionHelpers.setStaticField(FirebaseMessaging.class, "instance", null);
    }

    @Test
    public void homeStoresTokenAndSubscribesGlobal() {
        // Guards the premise: if the topic were already subscribed, the final check would prove
        // nothing.
        assertFalse(FirebaseMessaging.getInstance().getSubscribedTopics().contains("global"));
        offline(); // Home then sends no request to a server that isn't there
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The token is read back from the same singleton Home used, so the stored value must match
        // it exactly.
        String token = FirebaseInstanceId.getInstance().getInstanceId().getResult().getToken();
        assertEquals(token, home.getSharedPreferences("ah_firebase", 0).getString("regId", null));
        assertTrue(FirebaseMessaging.getInstance().getSubscribedTopics().contains("global"));
    }
}
