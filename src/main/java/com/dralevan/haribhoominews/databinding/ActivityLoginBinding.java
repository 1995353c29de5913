/*
 * Binds the activity_login layout to typed fields. inflate turns R.layout.activity_login into a
 * view tree and hands its root to bind. bind looks up fourteen child views by id and stores them
 * with the root in final fields. It calls the private constructor only after every lookup has
 * succeeded, so callers can read the public fields without null checks. When an id is absent, bind
 * stops at the first one and throws a NullPointerException that names it, rather than returning a
 * partial binding.
 */
package com.dralevan.haribhoominews.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dralevan.haribhoominews.R;
import com.google.android.material.appbar.AppBarLayout;

public final class ActivityLoginBinding implements ViewBinding {
  /**
   * Root of the inflated tree, returned by getRoot. bind casts it to LinearLayout in its final
   * return, after all lookups, so a root of another class fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final Button btnFacebook;

  @NonNull
  public final Button btnGoogle;

  @NonNull
  public final Button btnSendOtp;

  @NonNull
  public final View countryCodeDividerV;

  @NonNull
  public final LinearLayoutCompat dailCodeLL;

  @NonNull
  public final AppCompatEditText emailOrMobileEt;

  @NonNull
  public final LinearLayoutCompat emailPhoneLL;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final AppBarLayout layoutAppBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvSkip;

  @NonNull
  public final AppCompatTextView txtDialCodeTV;

  @NonNull
  public final View viewToolbarDivider;

  /**
   * Only bind calls this private constructor, once every lookup has found its view, so no field is
   * ever null.
   */
  private ActivityLoginBinding(@NonNull LinearLayout rootView, @NonNull Button btnFacebook,
      @NonNull Button btnGoogle, @NonNull Button btnSendOtp, @NonNull View countryCodeDividerV,
      @NonNull LinearLayoutCompat dailCodeLL, @NonNull AppCompatEditText emailOrMobileEt,
      @NonNull LinearLayoutCompat emailPhoneLL, @NonNull ImageView imageView,
      @NonNull ImageView ivBack, @NonNull AppBarLayout layoutAppBar, @NonNull Toolbar toolbar,
      @NonNull TextView tvSkip, @NonNull AppCompatTextView txtDialCodeTV,
      @NonNull View viewToolbarDivider) {
    this.rootView = rootView;
    this.btnFacebook = btnFacebook;
    this.btnGoogle = btnGoogle;
    this.btnSendOtp = btnSendOtp;
    this.countryCodeDividerV = countryCodeDividerV;
    this.dailCodeLL = dailCodeLL;
    this.emailOrMobileEt = emailOrMobileEt;
    this.emailPhoneLL = emailPhoneLL;
    this.imageView = imageView;
    this.ivBack = ivBack;
    this.layoutAppBar = layoutAppBar;
    this.toolbar = toolbar;
    this.tvSkip = tvSkip;
    this.txtDialCodeTV = txtDialCodeTV;
    this.viewToolbarDivider = viewToolbarDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater) {
    // Shortcut with no parent: the root gets no parent layout params and is not attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityLoginBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives the root that parent's layout params and
    // still returns the root itself. A true attachToParent needs a non-null parent for the addView
    // below.
    View root = inflater.inflate(R.layout.activity_login, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityLoginBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    // Any break out of this labeled block skips the return at its end and falls through to the
    // exception below. At that point id still holds the resource id of the lookup that failed.
    missingId: {
      id = R.id.btnFacebook;
      // findChildViewById yields null when no view under rootView has this id. The result's type
      // is taken from the assignment, so a view of another class at this id fails with
      // ClassCastException instead of a null.
      Button btnFacebook = ViewBindings.findChildViewById(rootView, id);
      if (btnFacebook == null) {
        break missingId;
      }

      id = R.id.btnGoogle;
      Button btnGoogle = ViewBindings.findChildViewById(rootView, id);
      if (btnGoogle == null) {
        break missingId;
      }

      id = R.id.btnSendOtp;
      Button btnSendOtp = ViewBindings.findChildViewById(rootView, id);
      if (btnSendOtp == null) {
        break missingId;
      }

      id = R.id.countryCodeDividerV;
      View countryCodeDividerV = ViewBindings.findChildViewById(rootView, id);
      if (countryCodeDividerV == null) {
        break missingId;
      }

      id = R.id.dailCodeLL;
      LinearLayoutCompat dailCodeLL = ViewBindings.findChildViewById(rootView, id);
      if (dailCodeLL == null) {
        break missingId;
      }

      // The resource entry here is email_or_mobile_et, not the field name, so a missing view is
      // reported in that underscore form.
      id = R.id.email_or_mobile_et;
      AppCompatEditText emailOrMobileEt = ViewBindings.findChildViewById(rootView, id);
      if (emailOrMobileEt == null) {
        break missingId;
      }

      id = R.id.emailPhoneLL;
      LinearLayoutCompat emailPhoneLL = ViewBindings.findChildViewById(rootView, id);
      if (emailPhoneLL == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.ivBack;
      ImageView ivBack = ViewBindings.findChildViewById(rootView, id);
      if (ivBack == null) {
        break missingId;
      }

      id = R.id.layoutAppBar;
      AppBarLayout layoutAppBar = ViewBindings.findChildViewById(rootView, id);
      if (layoutAppBar == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvSkip;
      TextView tvSkip = ViewBindings.findChildViewById(rootView, id);
      if (tvSkip == null) {
        break missingId;
      }

      id = R.id.txtDialCodeTV;
      AppCompatTextView txtDialCodeTV = ViewBindings.findChildViewById(rootView, id);
      if (txtDialCodeTV == null) {
        break missingId;
      }

      id = R.id.viewToolbarDivider;
      View viewToolbarDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewToolbarDivider == null) {
        break missingId;
      }

      // Reached only when all fourteen checks pass. The checks run in this order, so if both
      // btnGoogle and tvSkip were missing, only btnGoogle would be reported.
      return new ActivityLoginBinding((LinearLayout) rootView, btnFacebook, btnGoogle, btnSendOtp,
          countryCodeDividerV, dailCodeLL, emailOrMobileEt, emailPhoneLL, imageView, ivBack,
          layoutAppBar, toolbar, tvSkip, txtDialCodeTV, viewToolbarDivider);
    }
    // The full resource name, e.g. "com.dralevan.haribhoominews:id/btnGoogle", makes the message name
    // the exact missing view.
    String missingId = rootView.getResources().getResourceName(id);
    // For example, with btnSendOtp absent the third check breaks while id equals R.id.btnSendOtp,
    // so the message ends in id/btnSendOtp.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
