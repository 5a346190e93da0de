// Stand-in for com.google.android.gms.auth.api.signin.internal.SignInHubActivity (Google Sign-In's screen): signs in the one local account of this machine, never a real one, and returns it at once.
package com.google.android.gms.auth.api.signin.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

public class SignInHubActivity extends Activity {
    public static final String EXTRA_SERVER_CLIENT_ID = "standin.serverClientId";
    public static final String EXTRA_EMAIL = "standin.email";
    public static final String EXTRA_ID_TOKEN = "standin.idToken";

    /** The only account there is. */
    static final String LOCAL_ACCOUNT = "local-user@localhost";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent result = new Intent().putExtra(EXTRA_EMAIL, LOCAL_ACCOUNT);
        String serverClientId = getIntent().getStringExtra(EXTRA_SERVER_CLIENT_ID);
        // Like the real one, an ID token is issued only when one was requested (for that client id).
        if (serverClientId != null) {
            try {
                // The token is plain JSON, not a signed JWT as Google issues.
                result.putExtra(EXTRA_ID_TOKEN, new JSONObject().put("aud", serverClientId).put("email", LOCAL_ACCOUNT).toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        setResult(RESULT_OK, result);
        finish();
    }
}
