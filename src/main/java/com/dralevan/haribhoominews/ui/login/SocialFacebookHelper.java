/*
 * Drives Facebook login and link sharing for an activity. The constructor initializes the SDK,
 * creates a callback manager and reads any current token. facebookLogin registers a callback and
 * starts the login flow; on success, a Graph "me" request fetches the profile, which is packed
 * into a SocialPojo and handed to the listener's onExecute. The callback manager only sees login
 * results if the owning activity forwards its activity results to the manager from
 * getCallbackManager. A cancelled login logs out, while SDK and JSON errors go to the listener's
 * onError.
 */
package com.dralevan.haribhoominews.ui.login;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginBehavior;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.facebook.share.model.ShareLinkContent;
import com.facebook.share.widget.ShareDialog;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialFacebookHelper {
    /**
     * The %1$s placeholder is replaced with the user id, so id 42 yields a path ending in
     * /42/picture.
     */
    private static final String PROFILE_IMAGE_URL = "http://graph.facebook.com/%1$s/picture";
    String TAG = "SocialFacebookHelper";
    /**
     * Starts as the SDK's current token, which may be null, and is replaced by the token from each
     * successful login.
     */
    private AccessToken accessToken;
    private Activity mActivity;
    private CallbackManager mCallbackManager;
    private SocialAuthListener mProfileListener;

    public SocialFacebookHelper(Activity context, SocialAuthListener listener) {
        mActivity = context;
        mProfileListener = listener;
        FacebookSdk.sdkInitialize(mActivity.getApplicationContext());
        mCallbackManager = CallbackManager.Factory.create();
        accessToken = AccessToken.getCurrentAccessToken();
    }

    /**
     * Static, so a session can be ended without an instance; any exception is logged and
     * swallowed.
     */
    public static void logout() {
        try {
            LoginManager loginManager = LoginManager.getInstance();
            if (loginManager != null) {
                loginManager.logOut();
            }
        } catch (Exception ex) {
            Log.d("error", ex.getMessage());
        }
    }

    /**
     * Points later callbacks and dialogs at another activity and listener, while the callback
     * manager and token are kept.
     */
    public void setActivity(Activity mActivity, SocialAuthListener mProfileListener) {
        this.mActivity = mActivity;
        this.mProfileListener = mProfileListener;
    }

    public CallbackManager getCallbackManager() {
        return mCallbackManager;
    }

    public void facebookLogin() {

        LoginManager loginManager = LoginManager.getInstance();
        // Prefers the installed Facebook app and falls back to a web login dialog when it is not
        // available.
        loginManager.setLoginBehavior(LoginBehavior.NATIVE_WITH_FALLBACK);
        // The callback is registered on the shared LoginManager on every call, before
        // logInWithReadPermissions starts the flow it will receive.
        LoginManager.getInstance().registerCallback(mCallbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        accessToken = loginResult.getAccessToken();
                        GraphRequest graphRequest = GraphRequest.newMeRequest(accessToken, new GraphRequest.GraphJSONObjectCallback() {
                            @Override
                            public void onCompleted(JSONObject data, GraphResponse graphResponse) {
                                // A null profile reports an error, and the check below then skips
                                // building the pojo, so onExecute is not called.
                                if (data == null) {
                                    mProfileListener.onError(new SocialAuthError("Null", new NullPointerException()));
                                }
                                try {
                                    SocialPojo socialDataPojo = new SocialPojo();
                                    socialDataPojo.setSocialType(SocialType.FACEBOOK.name());
                                    if (data != null) {
                                        // A missing id yields null rather than an exception.
                                        socialDataPojo.setProviderId(data.optString("id", null));
                                        if (data.has("name")) {
                                            // Splitting on single spaces keeps only the first two
                                            // words: "Alpha Beta Gamma" gives first name Alpha and
                                            // last name Beta.
                                            String[] nameParts = data.getString("name").split(" ");
                                            if (nameParts.length > 0) {
                                                socialDataPojo.setFirstName(nameParts[0]);
                                            }
                                            if (nameParts.length > 1) {
                                                socialDataPojo.setLastName(nameParts[1]);
                                            }
                                        } else {
                                            // Without a full name, the separate name fields are
                                            // used, each defaulting to an empty string.
                                            socialDataPojo.setFirstName(data.optString("first_name", ""));
                                            socialDataPojo.setLastName(data.optString("last_name", ""));
                                        }

                                        socialDataPojo.setProfileImageURL("http://graph.facebook.com/" + data.optString("id") + "/picture?type=square");
                                        socialDataPojo.setEmail(data.optString("email", null));
                                        if (data.has("gender")) {
                                            socialDataPojo.setGender(data.optString("gender", null));
                                        }
                                        // getString throws JSONException when id is absent, which
                                        // sends control to onError instead of onExecute.
                                        socialDataPojo.setProfileImageURL(String.format(PROFILE_IMAGE_URL, data.getString("id")));
                                        // The same access token string fills both the access token
                                        // and the id token fields.
                                        socialDataPojo.setAccessToken(accessToken.getToken());
                                        socialDataPojo.setIdToken(accessToken.getToken());

                                        Log.e(TAG, "***User Facebook First Name***" + socialDataPojo.getFirstName());
                                        Log.e(TAG, "***User Facebook Last Name***" + socialDataPojo.getLastName());
                                        Log.e(TAG, "***User Facebook Email***" + socialDataPojo.getEmail());

                                        // Reached only when data is non-null and every JSON lookup
                                        // above succeeded.
                                        mProfileListener.onExecute(SocialType.FACEBOOK, socialDataPojo);
                                    }
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                    mProfileListener.onError(new SocialAuthError("Exception",e));
                                }
                            }
                        });
                        Bundle graphParameters = new Bundle();
                        // Limits the Graph reply to these profile fields; email is read with a
                        // null default because it may be absent.
                        graphParameters.putString("fields", "id, name,first_name,last_name,age_range,email,gender,birthday");
                        graphRequest.setParameters(graphParameters);
                        graphRequest.executeAsync();
                    }

                    @Override
                    public void onCancel() {
                        logout();
                    }

                    @Override
                    public void onError(FacebookException exception) {
                        // SDK failures are wrapped so the listener receives the same error type
                        // the Google helper uses.
                        mProfileListener.onError(new SocialAuthError("Exception",exception));
                    }
                });

        // Asks for public profile and email read permissions; the result comes back through the
        // callback registered above once activity results are forwarded.
        loginManager.logInWithReadPermissions(mActivity, Arrays.asList("public_profile", "email"));

    }

    public void shareLink(String url, String message) {
        ShareDialog shareDialog;
        shareDialog = new ShareDialog(mActivity);
        // Shows the dialog only when link content can be shown; otherwise nothing happens and the
        // caller is not told.
        if (ShareDialog.canShow(ShareLinkContent.class)) {
            ShareLinkContent linkContent = new ShareLinkContent.Builder().setContentUrl(Uri.parse(url))
                    .setQuote(message)
                    .build();
            shareDialog.show(linkContent);
        }
    }

}
