/*
 * Binds the layout_bookmark layout: a LinearLayout root holding an app bar with a toolbar, a
 * back-button area with its icon, a section title and a RecyclerView for the bookmark list.
 * inflate creates the tree and attaches it if asked. bind then resolves the six children by id in
 * order and throws at the first one absent, so callers can use every public field without null
 * checks.
 */
package com.dralevan.haribhoominews.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dralevan.haribhoominews.R;
import com.google.android.material.appbar.AppBarLayout;

public final class LayoutBookmarkBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final AppBarLayout layoutAppBar;

  @NonNull
  public final RelativeLayout rlBackLayout;

  @NonNull
  public final RecyclerView rvBookmarkList;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvSectionName;

  private LayoutBookmarkBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBack,
      @NonNull AppBarLayout layoutAppBar, @NonNull RelativeLayout rlBackLayout,
      @NonNull RecyclerView rvBookmarkList, @NonNull Toolbar toolbar,
      @NonNull TextView tvSectionName) {
    this.rootView = rootView;
    this.ivBack = ivBack;
    this.layoutAppBar = layoutAppBar;
    this.rlBackLayout = rlBackLayout;
    this.rvBookmarkList = rvBookmarkList;
    this.toolbar = toolbar;
    this.tvSectionName = tvSectionName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutBookmarkBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutBookmarkBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent supplies layout params without attaching the view. The flag below decides whether
    // addView runs, and in that case parent must be non-null.
    View root = inflater.inflate(R.layout.layout_bookmark, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutBookmarkBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // The lookup order decides which id is reported when several are missing. If both toolbar and
    // tvSectionName are absent, id is R.id.toolbar at the break, so only toolbar is named.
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

      id = R.id.rlBackLayout;
      RelativeLayout rlBackLayout = ViewBindings.findChildViewById(rootView, id);
      if (rlBackLayout == null) {
        break missingId;
      }

      id = R.id.rvBookmarkList;
      RecyclerView rvBookmarkList = ViewBindings.findChildViewById(rootView, id);
      if (rvBookmarkList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      // The field is typed as the AndroidX Toolbar, so a platform android.widget.Toolbar under
      // this id fails the assignment with ClassCastException.
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvSectionName;
      TextView tvSectionName = ViewBindings.findChildViewById(rootView, id);
      if (tvSectionName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if rootView is not a LinearLayout, even after all six
      // lookups have succeeded.
      return new LayoutBookmarkBinding((LinearLayout) rootView, ivBack, layoutAppBar, rlBackLayout,
          rvBookmarkList, toolbar, tvSectionName);
    }
    // The message carries the full resource name, for example package:id/rvBookmarkList, which
    // points at the layout entry to check.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
