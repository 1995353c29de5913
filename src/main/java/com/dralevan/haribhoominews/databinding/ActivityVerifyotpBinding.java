/*
 * Holds typed references to the views of the activity_verifyotp layout, so callers need no
 * repeated findViewById calls or casts. Either inflate overload inflates the layout and passes its
 * root to bind. bind looks up 17 child views by id in a fixed order and hands them, with the root,
 * to the private constructor. Every field is final, so a binding never changes after it is built,
 * and getRoot gives the root to attach or pass to setContentView. If any one of the views is
 * absent, bind throws rather than returning a partial binding.
 */
package com.dralevan.haribhoominews.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dralevan.haribhoominews.R;

/**
 * A binding can only be obtained through bind, because the constructor is private, so every public
 * field refers to a view found under the same root.
 */
public final class ActivityVerifyotpBinding implements ViewBinding {
  /**
   * Kept private and reached through getRoot; it is typed as ConstraintLayout because bind casts
   * the inflated root to that class.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final AppCompatImageView appCompatImageView;

  @NonNull
  public final AppCompatTextView appCompatTextView2;

  @NonNull
  public final AppCompatImageView ivBack;

  @NonNull
  public final LinearLayoutCompat linearLayoutCompat;

  @NonNull
  public final AppCompatEditText otp;

  /**
   * otpEditBox1 through otpEditBox4 are plain EditText views, separate from the AppCompatEditText
   * held in otp; any link between their contents is left to the calling code.
   */
  @NonNull
  public final EditText otpEditBox1;

  @NonNull
  public final EditText otpEditBox2;

  @NonNull
  public final EditText otpEditBox3;

  @NonNull
  public final EditText otpEditBox4;

  @NonNull
  public final RelativeLayout rlResendOtp;

  @NonNull
  public final LinearLayout rootOtpLayout;

  @NonNull
  public final AppCompatTextView textView;

  @NonNull
  public final AppCompatTextView textView2;

  @NonNull
  public final AppCompatTextView tvMobileNo;

  @NonNull
  public final TextView tvResendCode;

  @NonNull
  public final TextView tvResendMessage;

  @NonNull
  public final AppCompatButton verify;

  private ActivityVerifyotpBinding(@NonNull ConstraintLayout rootView,
      @NonNull AppCompatImageView appCompatImageView, @NonNull AppCompatTextView appCompatTextView2,
      @NonNull AppCompatImageView ivBack, @NonNull LinearLayoutCompat linearLayoutCompat,
      @NonNull AppCompatEditText otp, @NonNull EditText otpEditBox1,
      @NonNull EditText otpEditBox2, @NonNull EditText otpEditBox3, @NonNull EditText otpEditBox4,
      @NonNull RelativeLayout rlResendOtp, @NonNull LinearLayout rootOtpLayout,
      @NonNull AppCompatTextView textView, @NonNull AppCompatTextView textView2,
      @NonNull AppCompatTextView tvMobileNo, @NonNull TextView tvResendCode,
      @NonNull TextView tvResendMessage, @NonNull AppCompatButton verify) {
    this.rootView = rootView;
    this.appCompatImageView = appCompatImageView;
    this.appCompatTextView2 = appCompatTextView2;
    this.ivBack = ivBack;
    this.linearLayoutCompat = linearLayoutCompat;
    this.otp = otp;
    this.otpEditBox1 = otpEditBox1;
    this.otpEditBox2 = otpEditBox2;
    this.otpEditBox3 = otpEditBox3;
    this.otpEditBox4 = otpEditBox4;
    this.rlResendOtp = rlResendOtp;
    this.rootOtpLayout = rootOtpLayout;
    this.textView = textView;
    this.textView2 = textView2;
    this.tvMobileNo = tvMobileNo;
    this.tvResendCode = tvResendCode;
    this.tvResendMessage = tvResendMessage;
    this.verify = verify;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  /**
   * Inflates without a parent, so the root gets no LayoutParams from a container; this suits
   * passing getRoot to setContentView.
   */
  @NonNull
  public static ActivityVerifyotpBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityVerifyotpBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot is false even when a parent is given. The parent still supplies LayoutParams
    // for the root, and the inflater returns the layout's own root rather than the parent, which
    // bind needs. Attaching is then done by hand below.
    View root = inflater.inflate(R.layout.activity_verifyotp, parent, false);
    // Passing true requires a non-null parent, because the root is added to it directly.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityVerifyotpBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each step stores its id in id before searching. A failed search breaks out of this labeled
    // block with id still naming that view, so the code after the block reports the first missing
    // view in lookup order. Example: if otp_edit_box3 is absent, the eight lookups before it
    // succeed, id holds R.id.otp_edit_box3 at the break, and the message names that id.
    missingId: {
      id = R.id.appCompatImageView;
      // findChildViewById returns null when no view under rootView has the id. The declared type
      // must match the view class in the layout, or the assignment throws ClassCastException.
      AppCompatImageView appCompatImageView = ViewBindings.findChildViewById(rootView, id);
      if (appCompatImageView == null) {
        break missingId;
      }

      id = R.id.appCompatTextView2;
      AppCompatTextView appCompatTextView2 = ViewBindings.findChildViewById(rootView, id);
      if (appCompatTextView2 == null) {
        break missingId;
      }

      id = R.id.ivBack;
      AppCompatImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.linearLayoutCompat;
      LinearLayoutCompat linearLayoutCompat = ViewBindings.findChildViewById(rootView, id);
      if (linearLayoutCompat == null) {
        break missingId;
      }

      id = R.id.otp;
      AppCompatEditText otp = ViewBindings.findChildViewById(rootView, id);
      if (otp == null) {
        break missingId;
      }

      id = R.id.otp_edit_box1;
      EditText otpEditBox1 = ViewBindings.findChildViewById(rootView, id);
      if (otpEditBox1 == null) {
        break missingId;
      }

      id = R.id.otp_edit_box2;
      EditText otpEditBox2 = ViewBindings.findChildViewById(rootView, id);
      if (otpEditBox2 == null) {
        break missingId;
      }

      id = R.id.otp_edit_box3;
      EditText otpEditBox3 = ViewBindings.findChildViewById(rootView, id);
      if (otpEditBox3 == null) {
        break missingId;
      }

      id = R.id.otp_edit_box4;
      EditText otpEditBox4 = ViewBindings.findChildViewById(rootView, id);
      if (otpEditBox4 == null) {
        break missingId;
      }

      id = R.id.rlResendOtp;
      RelativeLayout rlResendOtp = ViewBindings.findChildViewById(rootView, id);
      if (rlResendOtp == null) {
        break missingId;
      }

      id = R.id.root_otp_layout;
      LinearLayout rootOtpLayout = ViewBindings.findChildViewById(rootView, id);
      if (rootOtpLayout == null) {
        break missingId;
      }

      id = R.id.textView;
      AppCompatTextView textView = ViewBindings.findChildViewById(rootView, id);
      if (textView == null) {
        break missingId;
      }

      id = R.id.textView2;
      AppCompatTextView textView2 = ViewBindings.findChildViewById(rootView, id);
      if (textView2 == null) {
        break missingId;
      }

      id = R.id.tvMobileNo;
      AppCompatTextView tvMobileNo = ViewBindings.findChildViewById(rootView, id);
      if (tvMobileNo == null) {
        break missingId;
      }

      id = R.id.tvResendCode;
      TextView tvResendCode = ViewBindings.findChildViewById(rootView, id);
      if (tvResendCode == null) {
        break missingId;
      }

      id = R.id.tvResendMessage;
      TextView tvResendMessage = ViewBindings.findChildViewById(rootView, id);
      if (tvResendMessage == null) {
        break missingId;
      }

      id = R.id.verify;
      AppCompatButton verify = ViewBindings.findChildViewById(rootView, id);
      if (verify == null) {
        break missingId;
      }

      // Reached only when all 17 lookups succeeded. The cast requires the layout root to be a
      // ConstraintLayout; any other root class throws ClassCastException here.
      return new ActivityVerifyotpBinding((ConstraintLayout) rootView, appCompatImageView,
          appCompatTextView2, ivBack, linearLayoutCompat, otp, otpEditBox1, otpEditBox2,
          otpEditBox3, otpEditBox4, rlResendOtp, rootOtpLayout, textView, textView2, tvMobileNo,
          tvResendCode, tvResendMessage, verify);
    }
    // getResourceName turns the numeric id into its package:type/name form, so the message is
    // readable.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
