// Stand-in for com.google.firebase.auth.AuthResult (Firebase Authentication): the user a sign-in produced.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
