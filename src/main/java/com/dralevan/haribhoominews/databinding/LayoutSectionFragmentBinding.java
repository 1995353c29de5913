/*
 * Wraps the inflated layout_section_fragment layout in one object that holds its RelativeLayout
 * root and eight views found beneath it. Either inflate overload builds the view tree and passes
 * its root to bind, which looks up each child by ID and constructs the instance. A caller that
 * already has the tree can call bind directly. All references are final, so an instance always
 * points at the one tree it was built from, and getRoot hands that tree to whatever hosts it.
 */
package com.dralevan.haribhoominews.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dralevan.haribhoominews.R;
import com.google.android.gms.ads.AdView;
import com.google.android.material.appbar.AppBarLayout;

public final class LayoutSectionFragmentBinding implements ViewBinding {
  /**
   * The same view that was handed to bind, returned unchanged by getRoot.
   */
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final RelativeLayout adLayout;

  @NonNull
  public final AdView adViewFooter;

  @NonNull
  public final ImageView ivBack;

  @NonNull
  public final AppBarLayout layoutAppBar;

  @NonNull
  public final RelativeLayout rlBackLayout;

  @NonNull
  public final RecyclerView rvSectionList;

  @NonNull
  public final Toolbar toolbar;

  @NonNull
  public final TextView tvSectionName;

  /**
   * Private so that instances come only from bind, after every lookup has succeeded; it only
   * stores the references.
   */
  private LayoutSectionFragmentBinding(@NonNull RelativeLayout rootView,
      @NonNull RelativeLayout adLayout, @NonNull AdView adViewFooter, @NonNull ImageView ivBack,
      @NonNull AppBarLayout layoutAppBar, @NonNull RelativeLayout rlBackLayout,
      @NonNull RecyclerView rvSectionList, @NonNull Toolbar toolbar,
      @NonNull TextView tvSectionName) {
    this.rootView = rootView;
    this.adLayout = adLayout;
    this.adViewFooter = adViewFooter;
    this.ivBack = ivBack;
    this.layoutAppBar = layoutAppBar;
    this.rlBackLayout = rlBackLayout;
    this.rvSectionList = rvSectionList;
    this.toolbar = toolbar;
    this.tvSectionName = tvSectionName;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutSectionFragmentBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with no parent, so the root gets no layout parameters from a container and stays
    // detached until the caller adds it.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutSectionFragmentBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach forced to false lets the inflater build layout parameters from
    // the parent without adding the view, so attaching happens at most once, below.
    View root = inflater.inflate(R.layout.layout_section_fragment, parent, false);
    // When attachToParent is true, parent must be non-null, or addView throws a
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutSectionFragmentBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each step stores the ID in id before its lookup, so a break leaves id naming the first view
    // not found; the lookups run in the order below and stop at the first miss.
    missingId: {
      id = R.id.adLayout;
      RelativeLayout adLayout = ViewBindings.findChildViewById(rootView, id);
      if (adLayout == null) {
        break missingId;
      }

      id = R.id.adViewFooter;
      AdView adViewFooter = ViewBindings.findChildViewById(rootView, id);
      if (adViewFooter == null) {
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

      id = R.id.rlBackLayout;
      RelativeLayout rlBackLayout = ViewBindings.findChildViewById(rootView, id);
      if (rlBackLayout == null) {
        break missingId;
      }

      id = R.id.rvSectionList;
      RecyclerView rvSectionList = ViewBindings.findChildViewById(rootView, id);
      if (rvSectionList == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      id = R.id.tvSectionName;
      TextView tvSectionName = ViewBindings.findChildViewById(rootView, id);
      if (tvSectionName == null) {
        break missingId;
      }

      // The cast throws ClassCastException if the view passed to bind is not a RelativeLayout.
      return new LayoutSectionFragmentBinding((RelativeLayout) rootView, adLayout, adViewFooter,
          ivBack, layoutAppBar, rlBackLayout, rvSectionList, toolbar, tvSectionName);
    }
    // Example: if adLayout and adViewFooter are found but ivBack is not, id still holds
    // R.id.ivBack, so the message ends with that ID's resource name, of the form
    // package:id/ivBack.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
