// Stand-in for com.google.firebase.auth.FirebaseAuth (Firebase Authentication): signs in locally from a Google ID token; the same account always gets the same uid.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

public class FirebaseAuth {
    private static FirebaseAuth instance;

    private FirebaseUser currentUser;

    public static synchronized FirebaseAuth getInstance() {
        if (instance == null)
            instance = new FirebaseAuth();
        return instance;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /**
     * The ID token must be one the local Google sign-in issued; its email names the user.
     */
    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        String email;
        try {
            email = new JSONObject(credential.idToken).getString("email");
        } catch (JSONException | NullPointerException e) {
            return Tasks.forException(new IllegalArgumentException("The supplied auth credential is malformed.", e));
        }
        // A name-based UUID of provider:email without dashes gives 32 hex digits, stable per
        // account.
        String uid = UUID.nameUUIDFromBytes((credential.provider + ":" + email).getBytes(StandardCharsets.UTF_8))
                .toString().replace("-", "");
        final FirebaseUser user = new FirebaseUser(uid);
        currentUser = user;
        return Tasks.forResult(() -> user);
    }
}
