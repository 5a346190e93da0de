// Stand-in for com.google.firebase.auth.AuthCredential (Firebase Authentication): a provider and the token it issued.
package com.google.firebase.auth;

public class AuthCredential {
    final String provider;
    final String idToken;

    AuthCredential(String provider, String idToken) {
        this.provider = provider;
        this.idToken = idToken;
    }
}
