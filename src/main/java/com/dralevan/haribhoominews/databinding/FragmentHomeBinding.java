/*
 * Wraps fragment_home, a CoordinatorLayout holding a tab strip, a text view and a ViewPager2. Both
 * inflate overloads inflate the layout and delegate to bind. bind checks that each of the three
 * ids resolves before constructing, and a missing one ends in a NullPointerException that carries
 * its resource name. As a result, no public field is ever null on a built instance.
 */
package com.dralevan.haribhoominews.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;
import androidx.viewpager2.widget.ViewPager2;

import com.dralevan.haribhoominews.R;

import com.google.android.material.tabs.TabLayout;

/**
 * Typed references to the tabs, the text and the pager of fragment_home.
 */
public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final CoordinatorLayout rootView;

  @NonNull
  public final TabLayout tabLayout;

  @NonNull
  public final TextView textHome;

  @NonNull
  public final ViewPager2 viewPager;

  private FragmentHomeBinding(@NonNull CoordinatorLayout rootView, @NonNull TabLayout tabLayout, @NonNull TextView textHome, @NonNull ViewPager2 viewPager) {
    this.rootView = rootView;
    this.tabLayout = tabLayout;
    this.textHome = textHome;
    this.viewPager = viewPager;
  }

  @Override
  @NonNull
  public CoordinatorLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; it gets the root only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    int id;
    // The first view not found in this order is the one reported.
    missingId: {
      // tabLayout is checked first, so a layout missing both the tab strip and the pager reports
      // tabLayout.
      id = R.id.tabLayout;
      TabLayout tabLayout = ViewBindings.findChildViewById(rootView, id);
      if (tabLayout == null) {
        break missingId;
      }

      id = R.id.textHome;
      TextView textHome = ViewBindings.findChildViewById(rootView, id);
      if (textHome == null) {
        break missingId;
      }

      id = R.id.viewPager;
      ViewPager2 viewPager = ViewBindings.findChildViewById(rootView, id);
      if (viewPager == null) {
        break missingId;
      }

      return new FragmentHomeBinding((CoordinatorLayout) rootView, tabLayout, textHome, viewPager);
    }
    // id still holds the id of the failed lookup when control arrives here, and no binding has
    // been created.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
