/*
 * Runs the login screen, offering a mobile-number OTP, Google or Facebook sign-in, or skipping.
 * Taps arrive in onClick. The OTP path sends a GET registration request and, on success, opens the
 * OTP verification screen. The social paths create a SocialMediaHelper, which reports back through
 * onExecute, and the profile is then POSTed to the registration endpoint. Replies come to
 * getResponse and are told apart by the key string given to the presenter, so the key used when
 * sending must match the one checked there. The helper is kept in a field because onActivityResult
 * forwards sign-in results to it.
 */
package com.dralevan.haribhoominews.ui.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.dralevan.haribhoominews.AppController;
import com.dralevan.haribhoominews.R;
import com.dralevan.haribhoominews.databinding.ActivityLoginBinding;
import com.dralevan.haribhoominews.model.LoginPojo;
import com.dralevan.haribhoominews.presenter.GenericPresenter;
import com.dralevan.haribhoominews.presenter.GenericViewInterface;
import com.dralevan.haribhoominews.utils.ReadWriteFromSP;
import com.dralevan.haribhoominews.utils.WebEngageAnalytices;
import com.dralevan.haribhoominews.volley.CustomJsonRequest;
import com.google.gson.Gson;

import java.util.HashMap;

import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements View.OnClickListener, GenericViewInterface,
        SocialAuthListener {
    private ActivityLoginBinding binding;
    /**
     * Null until a social button is tapped, and each tap replaces it; onExecute calls
     * logoutSession on it, so it must be set by then.
     */
    private SocialMediaHelper socialMediaHelper;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityLoginBinding.inflate(getLayoutInflater());
        setContentView(binding.getRoot());
        binding.btnSendOtp.setOnClickListener(this);
        binding.btnGoogle.setOnClickListener(this);
        binding.btnFacebook.setOnClickListener(this);
        binding.tvSkip.setOnClickListener(this);
    }

    /**
     * Appends the number as typed to the url and passes "/userRegister?mobile_no=" as the key that
     * getResponse matches on.
     */
    public void sendOTP(String mobileNumber) {
        String postURL = "https://newsportal.example/userRegister?mobile_no=" + mobileNumber;
        Log.e("Login URL", postURL);
        GenericPresenter genericPresenter = new GenericPresenter(this, this);
        genericPresenter.getResponse(CustomJsonRequest.GET, "/userRegister?mobile_no=",
                postURL, null, null, null, false, true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a social button creates the helper, so before any such tap, results are passed only
        // to the base class.
        if (socialMediaHelper != null) {
            socialMediaHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btnGoogle:
                socialMediaHelper = new SocialMediaHelper(this, this);
                socialMediaHelper.setSocialType(SocialType.GOOGLE);
                socialMediaHelper.initProcess();
                break;
            case R.id.btnFacebook:
                socialMediaHelper = new SocialMediaHelper(this, this);
                socialMediaHelper.setSocialType(SocialType.FACEBOOK);
                socialMediaHelper.initProcess();
                break;
            case R.id.tvSkip:
                // Skipping stores 0 under "skip_timestamp", marks the app as skipped and closes
                // the screen without any request.
                ReadWriteFromSP.writeToSP(this, "skip_timestamp", 0L);
                AppController.getInstance().setSkipped(true);
                this.finish();
                break;
            case R.id.btnSendOtp:
                // Only the trimmed length is checked: "12345 67890" passes with 11 characters,
                // while "123456789" has 9 and is rejected; the untrimmed text is what gets sent.
                if (TextUtils.isEmpty(binding.emailOrMobileEt.getText()) || binding.emailOrMobileEt.getText().toString().trim().length() < 10) {
                    Toast.makeText(this, "Please enter a valid mobile number.", Toast.LENGTH_SHORT).show();
                    return;
                }
                sendOTP(binding.emailOrMobileEt.getText().toString());
                break;
        }
    }

    @Override
    public void getResponse(JSONObject response, String url) {
        if (response != null) {
            // Keys are compared ignoring case; a reply whose status is false leaves the user on
            // this screen with no message.
            if (url.equalsIgnoreCase("/userRegister?mobile_no=")) {
                Gson gson = new Gson();
                LoginPojo responsePojo = gson.fromJson(response.toString(), LoginPojo.class);
                if (responsePojo.getRegister().isStatus()) {
                    Intent intent = new Intent(this, VerifyOtpLoginActivity.class);
                    // The OTP, the whole parsed reply and the typed number go to the verification
                    // screen; this putExtra call needs LoginPojo to be Serializable or Parcelable.
                    intent.putExtra("otp", responsePojo.getRegister().getData().getOtp());
                    intent.putExtra("userData", responsePojo);
                    intent.putExtra("mobile_no", binding.emailOrMobileEt.getText().toString());
                    startActivity(intent);
                    this.finish();
                }
            } else if (url.equalsIgnoreCase("https://newsportal.example/userRegister")) {
                Gson gson = new Gson();
                LoginPojo responsePojo = gson.fromJson(response.toString(), LoginPojo.class);
                // A successful social registration records the user for analytics, saves the
                // parsed reply under "user_data" and closes the screen.
                if (responsePojo.getRegister().isStatus()) {
                    WebEngageAnalytices.setUserInfoForLogin(responsePojo);
                    ReadWriteFromSP.writeToSP(this, "user_data", responsePojo);
                    this.finish();
                }
            }
        }
    }

    @Override
    public void onError(String message) {
        // Presenter errors are only logged, and the user sees nothing.
        Log.e("LoginActivity", "error" + message);
    }

    @Override
    public void onExecute(SocialType socialType, Object object) {
        SocialPojo socialPojo = (SocialPojo) object;
        HashMap<String, String> postData = new HashMap<>();
        postData.put("name", socialPojo.getDisplayName());
        postData.put("email_id", socialPojo.getEmail());
        postData.put("social_id", socialPojo.getProviderId());
        postData.put("login_type", socialType.name().toLowerCase());
        postData.put("mobile_no", "");
        socialMediaHelper.logoutSession();
        postData(postData);
    }

    @Override
    public void onAppleLogin(SocialResponsePojo socialResponse) {

    }

    @Override
    public void onError(SocialAuthError error) {

    }

    /**
     * Uses the full url as the reply key, so getResponse can tell this POST apart from the OTP
     * request.
     */
    public void postData(HashMap<String, String> postData) {
        GenericPresenter genericPresenter = new GenericPresenter(this, this);
        genericPresenter.getResponse(CustomJsonRequest.POST, "https://newsportal.example/userRegister",
                "https://newsportal.example/userRegister", null, null, postData, false, false);
    }
}
