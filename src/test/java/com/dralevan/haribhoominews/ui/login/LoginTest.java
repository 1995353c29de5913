/*
 * Drives login from the home toolbar through AppRun, which setUp starts for each test and tearDown
 * closes. The toolbar item titled Login or Logout opens LoginActivity, and each test then takes
 * one path. The paths are a mobile number with an OTP checked against the back end's last OTP,
 * Google sign-in answered by handing back a signed-in account as the activity result, Facebook
 * sign-in through two Robolectric shadows that answer the login dialog and the Graph call, or
 * skip. Success shows in the stored user data, WebEngage's user and the toolbar title after the
 * main activity resumes.
 */
package com.dralevan.haribhoominews.ui.login;

import static com.dralevan.haribhoominews.AppRun.idle;
import static com.dralevan.haribhoominews.AppRun.open;
import static com.dralevan.haribhoominews.AppRun.toolbarItem;
import static com.dralevan.haribhoominews.AppRun.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.widget.EditText;

import androidx.appcompat.widget.Toolbar;

import com.dralevan.haribhoominews.AppRun;
import com.dralevan.haribhoominews.MainActivity;
import com.dralevan.haribhoominews.R;
import com.dralevan.haribhoominews.model.LoginPojo;
import com.dralevan.haribhoominews.utils.ReadWriteFromSP;
import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookRequestError;
import com.facebook.GraphRequest;
import com.facebook.GraphRequestBatch;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.webengage.sdk.android.User;
import com.webengage.sdk.android.WebEngage;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;

/**
 * Login from the home toolbar: mobile number and OTP, Google, Facebook, skip and logout. The sign-in
 * services are out of reach: their answers are handed in where the libraries receive them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {LoginTest.FacebookLoginAnswer.class, LoginTest.FacebookGraphAnswer.class},
        instrumentedPackages = "com.facebook")
public class LoginTest {

    private AppRun app;
    private MainActivity main;

    @Before
    public void setUp() throws Exception {
        app = new AppRun();
        main = app.start();
    }

    @After
    public void tearDown() {
        // Closing the app here means each test begins with a fresh app and back end from setUp.
        app.close();
    }

    @Test
    public void aNumberAndTheRightOtpLogTheReaderIn() {
        // With no stored user, the toolbar item reads Login.
        assertEquals("Login", title());
        LoginActivity login = openLogin();
        EditText number = login.findViewById(R.id.email_or_mobile_et);
        // A five-digit number is rejected with a toast when Send OTP is tapped.
        number.setText("98765");
        login.findViewById(R.id.btnSendOtp).performClick();
        assertEquals("Please enter a valid mobile number.", ShadowToast.getTextOfLatestToast());
        number.setText("9876543210");
        login.findViewById(R.id.btnSendOtp).performClick();
        // A valid ten-digit number sends the registration request, and the login screen finishes
        // to hand over to OTP verification.
        waitFor(login::isFinishing);
        assertTrue(app.backend.received.contains("GET /userRegister?mobile_no=9876543210"));

        // open() picks up the verify activity that the login screen started.
        VerifyOtpLoginActivity verify = open(login, VerifyOtpLoginActivity.class);
        String otp = app.backend.lastOtp;
        // A wrong code of the same length is made by changing only the first digit: 9 becomes 0
        // and anything else becomes 9, so 1234 turns into 9234 and 9234 into 0234.
        type(verify, (otp.charAt(0) == '9' ? "0" : "9") + otp.substring(1));
        assertEquals("Please enter correct OTP", ShadowToast.getTextOfLatestToast());
        assertFalse(verify.isFinishing());
        // The wrong code stores no user, and the screen stays open for another try.
        assertNull(ReadWriteFromSP.readUserData(verify, "user_data"));
        type(verify, otp);
        assertEquals("Login Successful", ShadowToast.getTextOfLatestToast());
        assertTrue(verify.isFinishing());
        assertEquals("9876543210", ReadWriteFromSP.readUserData(verify, "user_data").getRegister().getData().getMobile_no());

        // The title is read after the main activity pauses and resumes, by which point it must
        // read Logout.
        app.main.pause().resume();
        assertEquals("Logout", title());
    }

    @Test
    public void googleSignInStoresTheReaderAndLogoutForgetsThem() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.btnGoogle).performClick();
        // The Google button starts sign-in for a result, using the helper's request code.
        ShadowActivity.IntentForResult signIn = shadowOf(login).getNextStartedActivityForResult();
        assertEquals(SocialGoogleHelper.RC_SIGN_IN, signIn.requestCode);
        GoogleSignInAccount account = GoogleSignInAccount.fromAccount(new Account("reader@example.com", "com.google"));
        // The result comes straight back with an account in the googleSignInAccount extra, in
        // place of the sign-in screen.
        shadowOf(login).receiveResult(signIn.intent, Activity.RESULT_OK, new Intent().putExtra("googleSignInAccount", account));
        waitFor(login::isFinishing);
        // The email goes to the back end URL-encoded, so the @ appears as %40.
        assertTrue(app.backend.received.stream().anyMatch(r -> r.startsWith("POST /userRegister") && r.contains("email_id=reader%40example.com")));
        assertEquals("reader@example.com", ReadWriteFromSP.readUserData(login, "user_data").getRegister().getData().getEmail_id());
        User user = WebEngage.get().user();
        assertEquals("reader@example.com", user.email);

        app.main.pause().resume();
        assertEquals("Logout", title());
        // Tapping the same item while logged in logs out: WebEngage's user id is cleared, the
        // stored user is removed and the title returns to Login.
        toolbarItem(main, R.id.action_logout);
        assertNull(user.userId);
        assertNull(ReadWriteFromSP.readUserData(main, "user_data"));
        assertEquals("Login", title());
    }

    @Test
    public void facebookSignInStoresTheReader() throws Exception {
        LoginActivity login = openLogin();
        login.findViewById(R.id.btnFacebook).performClick();
        ShadowActivity.IntentForResult dialog = shadowOf(login).getNextStartedActivityForResult();
        assertEquals("com.facebook.FacebookActivity", dialog.intent.getComponent().getClassName());
        // Set before the result is delivered, because the shadows read these static fields when
        // the login manager and the Graph batch run.
        FacebookLoginAnswer.token = new AccessToken("token", "0000000000", "77", null, null, null, null, null, null, null);
        FacebookGraphAnswer.me = new JSONObject().put("id", "77").put("name", "Asha Rao").put("email", "asha@example.com");
        // An empty result intent is enough, since FacebookLoginAnswer ignores it and answers with
        // the token set above.
        shadowOf(login).receiveResult(dialog.intent, Activity.RESULT_OK, new Intent());
        waitFor(login::isFinishing);
        LoginPojo reader = ReadWriteFromSP.readUserData(login, "user_data");
        assertEquals("asha@example.com", reader.getRegister().getData().getEmail_id());
        assertEquals("Asha Rao", reader.getRegister().getData().getName());
        // WebEngage's user id is the stored reader id as a string.
        assertEquals(String.valueOf(reader.getRegister().getData().getReader_id()), WebEngage.get().user().userId);
    }

    @Test
    public void skipClosesTheLoginAndNotesTheSkip() {
        LoginActivity login = openLogin();
        login.findViewById(R.id.tvSkip).performClick();
        assertTrue(login.isFinishing());
        // Skip stores a skip_timestamp key in the otv preferences and stores no user.
        assertTrue(login.getSharedPreferences("otv", 0).contains("skip_timestamp"));
        assertNull(ReadWriteFromSP.readUserData(login, "user_data"));
    }

    private LoginActivity openLogin() {
        // The same toolbar item, tapped while logged out, opens the login screen.
        toolbarItem(main, R.id.action_logout);
        return open(main, LoginActivity.class);
    }

    private String title() {
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        // The item's title reads Login or Logout depending on whether a user is stored.
        return toolbar.getMenu().findItem(R.id.action_logout).getTitle().toString();
    }

    private static void type(VerifyOtpLoginActivity verify, String otp) {
        // Fills four single-digit boxes in order from the code's first four characters; a code
        // shorter than four characters makes substring throw.
        int[] boxes = {R.id.otp_edit_box1, R.id.otp_edit_box2, R.id.otp_edit_box3, R.id.otp_edit_box4};
        for (int i = 0; i < 4; i++) {
            ((EditText) verify.findViewById(boxes[i])).setText(otp.substring(i, i + 1));
        }
        verify.findViewById(R.id.verify).performClick();
        idle();
    }

    /** Facebook's login dialog answers with the token the test hands in. */
    @Implements(LoginManager.class)
    public static class FacebookLoginAnswer {
        static AccessToken token;

        @Implementation
        protected boolean onActivityResult(int resultCode, Intent data, FacebookCallback<LoginResult> callback) {
            // Every login result succeeds with the test's token, granting public_profile and
            // email; resultCode and data are ignored.
            callback.onSuccess(new LoginResult(token, Set.of("public_profile", "email"), Set.of()));
            return true;
        }
    }

    /** The Graph API answers "me" with the profile the test hands in, and nothing else (no network). */
    @Implements(GraphRequest.class)
    public static class FacebookGraphAnswer {
        static JSONObject me;

        @Implementation
        protected static List<GraphResponse> executeBatchAndWait(GraphRequestBatch requests) {
            List<GraphResponse> out = new ArrayList<>();
            for (GraphRequest request : requests) {
                // Only a "me" request gets the profile: its callback is posted to the main looper,
                // to run on the next idle, and the answer is also returned in the batch list. Any
                // other request, or "me" with no profile set, gets an offline error response.
                if ("me".equals(request.getGraphPath()) && me != null) {
                    GraphResponse answer = new GraphResponse(request, null, me.toString(), me);
                    new Handler(Looper.getMainLooper()).post(() -> request.getCallback().onCompleted(answer));
                    out.add(answer);
                } else {
                    out.add(new GraphResponse(request, null, new FacebookRequestError(-1, "offline", "no network")));
                }
            }
            return out;
        }
    }
}
