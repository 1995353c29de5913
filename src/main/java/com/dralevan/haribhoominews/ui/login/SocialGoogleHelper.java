/*
 * Runs Google sign-in for an activity and reports the profile through a SocialAuthListener.
 * initialize must run first, building the GoogleApiClient with an id token and email request.
 * googleLogin then launches the sign-in screen, and the activity must forward its result to
 * onActivityResult. A successful result becomes a SocialPojo, an OAuth access token is fetched on
 * a background thread, and onExecute receives the pojo with that token; failures go to onError.
 */
package com.dralevan.haribhoominews.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;

import com.dralevan.haribhoominews.R;
import com.google.android.gms.auth.GoogleAuthException;
import com.google.android.gms.auth.GoogleAuthUtil;
import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInResult;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.io.IOException;

public class SocialGoogleHelper implements GoogleApiClient.OnConnectionFailedListener {

    /**
     * Marks the sign-in request; onActivityResult ignores every other request code.
     */
    public static final int RC_SIGN_IN = 9001;
    public GoogleApiClient mGoogleApiClient;
    Activity mActivity = null;
    private SocialAuthListener mProfileListener = null;

    /**
     * Leaves the activity and listener null, so setActivity must be called before any other
     * method.
     */
    public SocialGoogleHelper() {
    }

    public SocialGoogleHelper(Activity activity, SocialAuthListener listener) {
        mActivity = activity;
        mProfileListener = listener;
    }

    public void setActivity(Activity context, SocialAuthListener listener) {
        mActivity = context;
        mProfileListener = listener;
    }

    public void initialize() {
        // requestIdToken makes a successful result carry an id token issued for the web client id
        // held in resources.
        GoogleSignInOptions gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(mActivity.getString(R.string.default_web_client_id))
                .requestEmail()
                .build();

        mGoogleApiClient = new GoogleApiClient.Builder(mActivity)
                .addApi(Auth.GOOGLE_SIGN_IN_API, gso)
                .build();
    }

    public void googleLogin() {
        Intent signInIntent = Auth.GoogleSignInApi.getSignInIntent(mGoogleApiClient);
        // The result arrives in that activity's onActivityResult under RC_SIGN_IN.
        mActivity.startActivityForResult(signInIntent, RC_SIGN_IN);
    }

    @Override
    public void onConnectionFailed(ConnectionResult connectionResult) {
        // Connection failures reach the listener as a generic error that wraps a
        // NullPointerException.
        if (mProfileListener != null) {
            mProfileListener.onError(new SocialAuthError("Null", new NullPointerException()));
        }
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            GoogleSignInResult result = Auth.GoogleSignInApi.getSignInResultFromIntent(data);
            handleSignInResult(result);
        }
    }

    private void handleSignInResult(GoogleSignInResult result) {

        if (result != null && result.isSuccess()) {

            final GoogleSignInAccount acct = result.getSignInAccount();

            SocialPojo socialDataPojo = new SocialPojo();
            socialDataPojo.setSocialType(SocialType.GOOGLE.name());
            // Prefixing an empty string turns a null id into the text "null" rather than null.
            socialDataPojo.setProviderId("" + acct.getId());
            socialDataPojo.setIdToken(acct.getIdToken());

            //Get Names
            if (acct.getDisplayName() != null && !acct.getDisplayName().isEmpty()) {
                // Only the first two words are kept: "Alpha Beta Gamma" gives Alpha and Beta.
                String[] nameParts = acct.getDisplayName().split(" ");
                if (nameParts.length > 0) {
                    socialDataPojo.setFirstName(nameParts[0]);
                }
                if (nameParts.length > 1) {
                    socialDataPojo.setLastName(nameParts[1]);
                }
            }
            socialDataPojo.setEmail(acct.getEmail());
            // A missing photo url likewise becomes the text "null".
            socialDataPojo.setProfileImageURL("" + acct.getPhotoUrl());

            // GoogleAuthUtil.getToken makes a blocking network call, so it runs in doInBackground,
            // and the listener is called from onPostExecute on the main thread.
            AsyncTask<String, Void, String> task = new AsyncTask<String, Void, String>() {

                String accessToken;

                @Override
                protected String doInBackground(String... strings) {
                    try {
                        if (acct.getAccount() != null) {
                            // Requests a token for the email and profile scopes; with no account,
                            // or when the request fails, the token stays null and onExecute still
                            // runs with it.
                            accessToken = GoogleAuthUtil.getToken(mActivity, acct.getAccount(), "oauth2:email profile", new Bundle());
                            Log.d("access", "accessToken received");
                        }
                    } catch (IOException | GoogleAuthException e) {
                        e.printStackTrace();
                    }
                    return accessToken;
                }

                @Override
                protected void onPostExecute(String s) {
                    super.onPostExecute(s);
                    socialDataPojo.setAccessToken(s);
                    mProfileListener.onExecute(SocialType.GOOGLE, socialDataPojo);

                }
            };
            task.execute();

        } else {
            // Sign-in failed or was cancelled
            if (result != null) {
                Log.e("DEBUG", "handleSignInResult: " + result.getStatus().getStatusCode());
            }
            // A failed result and a null result report the same error; the status code is logged
            // only when a result exists.
            mProfileListener.onError(new SocialAuthError("Null", new NullPointerException()));
        }
    }

    /**
     * Needs the client built by initialize, as revokeAccess does.
     */
    public void signOut() {
        Auth.GoogleSignInApi.signOut(mGoogleApiClient);
    }

    private void revokeAccess() {
        Auth.GoogleSignInApi.revokeAccess(mGoogleApiClient);
    }
}
