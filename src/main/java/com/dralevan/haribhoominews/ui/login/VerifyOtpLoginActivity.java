/*
 * Checks a four-digit OTP typed into separate boxes against the value in the user data passed by
 * the previous screen, then saves that user. onCreate reads the "otp", "userData" and "mobile_no"
 * extras, shows the OTP in its own field, and wires the boxes to GenericTextWatcher so focus moves
 * forward and back as digits are typed or deleted. On verify, the joined digits go through
 * Utils.sha1Hash and are compared with the stored value. A match writes the user to shared
 * preferences and closes the screen. Tapping the number reopens LoginActivity.
 */
package com.dralevan.haribhoominews.ui.login;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;

import com.dralevan.haribhoominews.R;
import com.dralevan.haribhoominews.databinding.ActivityVerifyotpBinding;
import com.dralevan.haribhoominews.model.LoginPojo;
import com.dralevan.haribhoominews.utils.ReadWriteFromSP;
import com.dralevan.haribhoominews.utils.Utils;

public class VerifyOtpLoginActivity extends AppCompatActivity implements View.OnClickListener {
    EditText otp_textbox_one;
    EditText otp_textbox_two;
    EditText otp_textbox_three;
    EditText otp_textbox_four;
    AppCompatButton verify;
    /**
     * Set to the newest instance in onCreate; nothing in this class resets it.
     */
    public static VerifyOtpLoginActivity instanceVerifyOtp;
    private ActivityVerifyotpBinding binding;
    String otp_hash = "6c05402dbff499efa12629e4225671772c552c3a";
    private LoginPojo userDetail;
    /**
     * Stays empty when the intent has no extras; otherwise it takes the "otp" extra, which is null
     * if that key is missing.
     */
    private String otp = "";
    private String mobileNo;

    @SuppressLint("WrongConstant")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        binding = ActivityVerifyotpBinding.inflate(getLayoutInflater());
        instanceVerifyOtp = this;
        setContentView(binding.getRoot());
        AppCompatEditText appCompatEditText = findViewById(R.id.otp);
        if (getIntent() != null && getIntent().getExtras() != null) {
            otp = getIntent().getStringExtra("otp");
            userDetail = getIntent().getParcelableExtra("userData");
            mobileNo = getIntent().getStringExtra("mobile_no");
        }
        appCompatEditText.setText(otp);
        // The number is shown with a fixed +91 prefix; tapping it goes back to LoginActivity to
        // change the number.
        binding.tvMobileNo.setText("+91 " + mobileNo);
        binding.tvMobileNo.setOnClickListener(this);
        otp_textbox_one = findViewById(R.id.otp_edit_box1);
        otp_textbox_two = findViewById(R.id.otp_edit_box2);
        otp_textbox_three = findViewById(R.id.otp_edit_box3);
        otp_textbox_four = findViewById(R.id.otp_edit_box4);
        verify = findViewById(R.id.verify);

        verify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String generatedOtp;
                // The boxes are joined in order from 1 to 4, so typing 1, 2, 3, 4 gives "1234".
                generatedOtp = otp_textbox_one.getText().toString()+ otp_textbox_two.getText().toString()+otp_textbox_three.getText().toString()+otp_textbox_four.getText().toString();
                String generatedOtpHash = Utils.sha1Hash(generatedOtp);
                // The case-insensitive compare lets hex digests match whatever letter case each
                // side uses; this needs userDetail and its register data to be present.
                if (generatedOtpHash.equalsIgnoreCase(userDetail.getRegister().getData().getOtp())) {
                    // The user is saved before finish(), so the stored data exists by the time the
                    // previous screen resumes.
                    saveUserData();
                    Toast.makeText(VerifyOtpLoginActivity.this, "Login Successful", Toast.LENGTH_SHORT).show();
                    finish();
                } else {
                    Toast.makeText(VerifyOtpLoginActivity.this, "Please enter correct OTP", Toast.LENGTH_SHORT).show();
                }
            }
        });
        // The array order matters: GenericTextWatcher uses indexes 0 to 3 for boxes 1 to 4.
        EditText[] pinsArray = {otp_textbox_one, otp_textbox_two, otp_textbox_three, otp_textbox_four};
        otp_textbox_one.addTextChangedListener(new GenericTextWatcher(otp_textbox_one, pinsArray));
        otp_textbox_two.addTextChangedListener(new GenericTextWatcher(otp_textbox_two, pinsArray));
        otp_textbox_three.addTextChangedListener(new GenericTextWatcher(otp_textbox_three, pinsArray));
        otp_textbox_four.addTextChangedListener(new GenericTextWatcher(otp_textbox_four, pinsArray));

        binding.ivBack.setOnClickListener(this);
    }

    /**
     * Moves focus between the four boxes: one character goes to the next box and an empty box goes
     * to the previous one, with no backward move from box 1 and no forward move from box 4.
     */
    public class GenericTextWatcher implements TextWatcher {
        private final EditText[] editText;
        private View view;

        public GenericTextWatcher(View view, EditText[] editText) {
            this.editText = editText;
            this.view = view;

        }

        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        // when the text is changed...
        public void afterTextChanged(Editable s) {
            String text = s.toString();
            // view is the box this watcher is attached to, so each watcher acts only for its own
            // position.
            switch (view.getId()) {
                case R.id.otp_edit_box1:
                    if (text.length() == 1)
                        editText[1].requestFocus();
                    break;
                case R.id.otp_edit_box2:
                    if (text.length() == 1)
                        editText[2].requestFocus();
                    else if (text.length() == 0)
                        editText[0].requestFocus();
                    break;
                case R.id.otp_edit_box3:
                    if (text.length() == 1)
                        editText[3].requestFocus();
                    else if (text.length() == 0)
                        editText[1].requestFocus();
                    break;
                case R.id.otp_edit_box4:
                    if (text.length() == 0)
                        editText[2].requestFocus();
                    break;
            }
        }
    }


    public void saveUserData() {
        // Stored under the key "user_data"; other screens read it from there.
        ReadWriteFromSP.writeToSP(this, "user_data", userDetail);
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.ivBack:
                finish();
                break;
            case R.id.tvMobileNo:
                // The login screen is opened before this one finishes, so the user can enter a
                // different number.
                startActivity(new Intent(this, LoginActivity.class));
                finish();
                break;
        }
    }

    /**
     * Turns each pair of hex digits into one char, so "4142" gives 65 and 66, which is "AB".
     */
    public static String hexToString(String txtInHex) {
        StringBuilder sb = new StringBuilder();
        char[] hexData = txtInHex.toCharArray();
        // The bound of length minus 1 keeps count+1 in range; with odd-length input the last digit
        // is dropped.
        for (int count = 0; count < hexData.length - 1; count += 2) {
            int firstDigit = Character.digit(hexData[count], 16);
            int lastDigit = Character.digit(hexData[count + 1], 16);
            int decimal = firstDigit * 16 + lastDigit;
            sb.append((char) decimal);
        }
        return sb.toString();

    }
}
