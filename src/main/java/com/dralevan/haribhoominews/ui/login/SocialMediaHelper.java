/*
 * Runs social sign-in and sign-out for a host Activity by handing work to a Facebook helper or a
 * Google helper, chosen by the current SocialType. The caller sets the type, calls initProcess to
 * start login, and forwards onActivityResult here so the same type routes the result to the helper
 * that started it. The Google helper is static, so every instance of this class shares it, and
 * clear() drops it for all of them. logoutSession signs out of both providers whatever type is
 * set.
 */
package com.dralevan.haribhoominews.ui.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.google.android.gms.common.api.GoogleApiClient;

/**
 * The type Social media helper.
 */
public class SocialMediaHelper {
    /**
     * The M activity.
     */
    Activity mActivity = null;
    /**
     * The M facebook helper.
     */
    private SocialFacebookHelper mFacebookHelper;
    /**
     * The M profile listener.
     */
    private SocialAuthListener mProfileListener;
    /**
     * Starts as DEFAULT, for which initProcess starts nothing; onActivityResult routes on this
     * value, so it must still match the provider whose login is running.
     */
    private SocialType mLoginType = SocialType.DEFAULT;
    /**
     * Static, so it outlives any one instance and keeps the Google client between logins;
     * initProcess points it at the newest Activity and listener.
     */
    private static SocialGoogleHelper socialGoogleHelper;
    /**
     * Only stored and returned here; nothing in this class reads it.
     */
    private String ssoReason = "";

    public String getSsoReason() {
        return ssoReason;
    }

    public void setSsoReason(String ssoReason) {
        this.ssoReason = ssoReason;
    }

    /**
     * Instantiates a new Social media helper.
     *
     * @param activity        the activity
     * @param profileListener the profile listener
     */
    public SocialMediaHelper(Activity activity, SocialAuthListener profileListener) {

        mActivity = activity;
        mProfileListener = profileListener;
    }

    /**
     * Logout session.
     */
    public void logoutSession() {
        SocialFacebookHelper.logout();
        logoutGoogleClient();

    }

    /**
     * Logout google client. A client not yet connected signs out once its connection is made.
     */
    public void logoutGoogleClient() {
        // Does nothing if Google login was never started or the helper was cleared.
        if (socialGoogleHelper != null && socialGoogleHelper.mGoogleApiClient != null) {
            if (!socialGoogleHelper.mGoogleApiClient.isConnected()) {
                // Captured in a local so the callback still reaches this helper even if clear()
                // nulls the static field before the connection completes.
                final SocialGoogleHelper helper = socialGoogleHelper;
                helper.mGoogleApiClient.registerConnectionCallbacks(new GoogleApiClient.ConnectionCallbacks() {
                    @Override
                    public void onConnected(Bundle bundle) {
                        // The callback removes itself first, so a later reconnect does not sign
                        // out again.
                        helper.mGoogleApiClient.unregisterConnectionCallbacks(this);
                        helper.signOut();
                    }

                    @Override
                    public void onConnectionSuspended(int cause) {
                    }
                });
                socialGoogleHelper.mGoogleApiClient.connect();
            }
            // connect() is asynchronous, so this check normally finds only a client that was
            // already connected on entry.
            if (socialGoogleHelper.mGoogleApiClient.isConnected()) {
                socialGoogleHelper.signOut();
            }
        }
    }

    /**
     * Clear.
     */
    public void clear() {
        mActivity = null;
        // This clears the shared static helper, so the next Google login builds and initializes a
        // new one.
        socialGoogleHelper = null;
        mFacebookHelper = null;
    }

    public SocialType getSocialType() {
        return mLoginType;
    }

    public void setSocialType(SocialType socialType) {
        mLoginType = socialType;
    }

    public void initProcess() {
        // APPLE, TRUE_CALLER and DEFAULT have no case and start nothing.
        switch (mLoginType) {
            case FACEBOOK:
                // Built once and reused; on later calls only the Activity and listener are swapped
                // in.
                if (mFacebookHelper == null) {
                    mFacebookHelper = new SocialFacebookHelper(mActivity, mProfileListener);
                } else mFacebookHelper.setActivity(mActivity, mProfileListener);
                mFacebookHelper.facebookLogin();
                break;
            case GOOGLE:
                if (socialGoogleHelper == null) {
                    // initialize() runs only when the helper is first built, never on reuse.
                    socialGoogleHelper = new SocialGoogleHelper(mActivity, mProfileListener);
                    socialGoogleHelper.initialize();
                } else socialGoogleHelper.setActivity(mActivity, mProfileListener);
                socialGoogleHelper.googleLogin();
                break;

        }
    }

    /**
     * On activity result.
     *
     * @param requestCode the request code
     * @param resultCode  the result code
     * @param data        the data
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (mLoginType) {
            case FACEBOOK:
                // Relies on initProcess having created the Facebook helper; its callback manager
                // consumes the result.
                mFacebookHelper.getCallbackManager().onActivityResult(requestCode, resultCode, data);
                break;
            case GOOGLE:
                // Results with other request codes are ignored while the type is GOOGLE.
                if (requestCode != SocialGoogleHelper.RC_SIGN_IN) return;
                socialGoogleHelper.onActivityResult(requestCode, resultCode, data);
                break;
            case APPLE:
                break;
            case TRUE_CALLER:
                break;
        }
    }
}
