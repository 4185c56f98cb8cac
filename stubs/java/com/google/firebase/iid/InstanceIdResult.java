// A small stand-in for Firebase's InstanceIdResult: the real one needs Google Play services and
// Google's servers.
package com.google.firebase.iid;

public class InstanceIdResult {

    private final String token;

    InstanceIdResult(String token) {
        this.token = token;
    }

    public String getToken() {
        return token;
    }
}
