/*
 * Stand-in for firebase-iid's com.google.firebase.iid.FirebaseInstanceId. Push can't be reached
 * here, so no token is ever generated: getToken() returns null, as the real one does before a
 * token exists (LoginActivity and RegisterActivity then send no device_token).
 */
package com.google.firebase.iid;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getToken() {
        return null;
    }
}
