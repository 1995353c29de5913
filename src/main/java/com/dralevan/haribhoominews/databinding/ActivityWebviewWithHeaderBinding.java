/*
 * Binds the activity_webview_with_header layout: a ConstraintLayout root holding five required
 * child views, including a WebView, an AppBarLayout and a Toolbar. The inflate overloads inflate
 * the layout and pass its root to bind. bind looks up the five views by id in a fixed order, then
 * constructs the binding. If a view is missing, it throws NullPointerException with that view's
 * resource name. The binding's fields are final and set only by the private constructor.
 */
package com.dralevan.haribhoominews.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dralevan.haribhoominews.R;
import com.google.android.material.appbar.AppBarLayout;

public final class ActivityWebviewWithHeaderBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final AppBarLayout layoutAppBar;

  @NonNull
  public final Toolbar toolbar;

  /**
   * Typed as plain View, so whatever view class carries the viewToolbarDivider id in the layout
   * matches without a cast failure.
   */
  @NonNull
  public final View viewToolbarDivider;

  @NonNull
  public final WebView webView;

  private ActivityWebviewWithHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull ImageView ivBack, @NonNull AppBarLayout layoutAppBar, @NonNull Toolbar toolbar,
      @NonNull View viewToolbarDivider, @NonNull WebView webView) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.layoutAppBar = layoutAppBar;
    this.toolbar = toolbar;
    this.viewToolbarDivider = viewToolbarDivider;
    this.webView = webView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivityWebviewWithHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivityWebviewWithHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout root is returned as inflated, because attachToRoot is false; the optional parent
    // only provides LayoutParams, and attaching is done afterwards when requested.
    View root = inflater.inflate(R.layout.activity_webview_with_header, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivityWebviewWithHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    // This is done to optimize the compiled bytecode for size and performance.
    int id;
    // Each failed search breaks out with id still set to the id just tried, so the single error
    // path below names the first missing view. Example: with toolbar absent, ivBack and
    // layoutAppBar are found, id equals R.id.toolbar at the break, and the message names toolbar.
    missingId: {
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

      id = R.id.viewToolbarDivider;
      View viewToolbarDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewToolbarDivider == null) {
        break missingId;
      }

      id = R.id.webView;
      WebView webView = ViewBindings.findChildViewById(rootView, id);
      if (webView == null) {
        break missingId;
      }

      // Runs only when all five lookups succeeded; the cast requires the layout root to be a
      // ConstraintLayout, or it throws ClassCastException.
      return new ActivityWebviewWithHeaderBinding((ConstraintLayout) rootView, ivBack, layoutAppBar,
          toolbar, viewToolbarDivider, webView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
