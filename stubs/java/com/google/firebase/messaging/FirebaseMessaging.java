/*
 * Stand-in for firebase-messaging's com.google.firebase.messaging.FirebaseMessaging. Push can't be
 * reached here (and the real library needs an initialised FirebaseApp), so topic calls are accepted
 * and do nothing. The app ignores their result.
 */
package com.google.firebase.messaging;

public class FirebaseMessaging {

    private static final FirebaseMessaging INSTANCE = new FirebaseMessaging();

    private FirebaseMessaging() {
    }

    public static FirebaseMessaging getInstance() {
        return INSTANCE;
    }

    public void subscribeToTopic(String topic) {
    }

    public void unsubscribeFromTopic(String topic) {
    }
}
