// Stand-in for com.google.android.gms.auth.api.signin.GoogleSignIn (Google Sign-In): reads the account the local sign-in screen returned; never reaches a real account.
package com.google.android.gms.auth.api.signin;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.auth.api.signin.internal.SignInHubActivity;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public final class GoogleSignIn {
    private GoogleSignIn() {
    }

    public static GoogleSignInClient getClient(Activity activity, GoogleSignInOptions options) {
        return new GoogleSignInClient(activity, options);
    }

    /**
     * A result without an account (the screen was left with back) fails with SIGN_IN_CANCELLED.
     */
    public static Task<GoogleSignInAccount> getSignedInAccountFromIntent(Intent data) {
        String email = data == null ? null : data.getStringExtra(SignInHubActivity.EXTRA_EMAIL);
        if (email == null)
            return Tasks.forException(new ApiException(new Status(GoogleSignInStatusCodes.SIGN_IN_CANCELLED)));
        return Tasks.forResult(new GoogleSignInAccount(data.getStringExtra(SignInHubActivity.EXTRA_ID_TOKEN)));
    }
}
