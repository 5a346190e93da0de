// Stand-in for com.google.firebase.auth.FirebaseUser (Firebase Authentication): a user of the local sign-in, known by uid.
package com.google.firebase.auth;

public class FirebaseUser {
    private final String uid;

    FirebaseUser(String uid) {
        this.uid = uid;
    }

    public String getUid() {
        return uid;
    }
}
