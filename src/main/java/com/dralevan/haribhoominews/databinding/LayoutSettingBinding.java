/*
 * Wraps the layout_setting layout in an object holding its LinearLayout root and seven views found
 * beneath it, among them an ImageButton, two TextViews, a Toolbar and a plain View. The inflate
 * overloads create the tree and defer to bind, which resolves every child by ID before
 * constructing the instance. bind can also be used alone on a tree inflated elsewhere. Because the
 * fields are final and set once, the binding stays tied to the tree it was built from.
 */
package com.dralevan.haribhoominews.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dralevan.haribhoominews.R;
import com.google.android.material.appbar.AppBarLayout;

public final class LayoutSettingBinding implements ViewBinding {
  /**
   * The view given to bind; getRoot returns this exact object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageButton btnDarkMode;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final AppBarLayout layoutAppBar;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView txtViewDarkModeCaption;

  @NonNull
  public final TextView txtViewPushNotification;

  @NonNull
  public final View viewToolbarDivider;

  /**
   * Reached only from bind once all seven lookups have returned non-null views.
   */
  private LayoutSettingBinding(@NonNull LinearLayout rootView, @NonNull ImageButton btnDarkMode,
      @NonNull ImageView ivBack, @NonNull AppBarLayout layoutAppBar, @NonNull Toolbar toolbar,
      @NonNull TextView txtViewDarkModeCaption, @NonNull TextView txtViewPushNotification,
      @NonNull View viewToolbarDivider) {
    this.rootView = rootView;
    this.btnDarkMode = btnDarkMode;
    this.ivBack = ivBack;
    this.layoutAppBar = layoutAppBar;
    this.toolbar = toolbar;
    this.txtViewDarkModeCaption = txtViewDarkModeCaption;
    this.txtViewPushNotification = txtViewPushNotification;
    this.viewToolbarDivider = viewToolbarDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSettingBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the inflated root carries no parent-derived layout parameters and is not
    // attached anywhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSettingBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Supplying parent here, with attach held at false, still lets the inflater derive layout
    // parameters from it, while the add below stays under the caller's flag.
    View root = inflater.inflate(R.layout.layout_setting, parent, false);
    // Requires a non-null parent whenever attachToParent is true, since addView is called on it.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSettingBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is assigned before each lookup so that, after any break, it names the view that was
    // missing; the first miss in this order ends the search.
    missingId: {
      id = R.id.btnDarkMode;
      ImageButton btnDarkMode = ViewBindings.findChildViewById(rootView, id);
      if (btnDarkMode == null) {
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

      id = R.id.txtViewDarkModeCaption;
      TextView txtViewDarkModeCaption = ViewBindings.findChildViewById(rootView, id);
      if (txtViewDarkModeCaption == null) {
        break missingId;
      }

      id = R.id.txtViewPushNotification;
      TextView txtViewPushNotification = ViewBindings.findChildViewById(rootView, id);
      if (txtViewPushNotification == null) {
        break missingId;
      }

      id = R.id.viewToolbarDivider;
      View viewToolbarDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewToolbarDivider == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayout.
      return new LayoutSettingBinding((LinearLayout) rootView, btnDarkMode, ivBack, layoutAppBar,
          toolbar, txtViewDarkModeCaption, txtViewPushNotification, viewToolbarDivider);
    }
    // Example: if btnDarkMode, ivBack, layoutAppBar and toolbar are found but
    // txtViewDarkModeCaption is not, id holds R.id.txtViewDarkModeCaption, and its resource name
    // is appended to the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
