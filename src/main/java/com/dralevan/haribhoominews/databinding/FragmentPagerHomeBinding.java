/*
 * Wraps fragment_pager_home: a LinearLayout root with a pull-to-refresh layout, the home
 * RecyclerView and a toolbar. inflate creates the tree and hands its root to bind. bind checks the
 * three ids in order and constructs only when all of them resolve; a miss throws a
 * NullPointerException naming that id. A returned binding therefore has every field set.
 */
package com.dralevan.haribhoominews.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dralevan.haribhoominews.R;

/**
 * Typed references to the toolbar, the pull-to-refresh layout and the block list of
 * fragment_pager_home.
 */
public final class FragmentPagerHomeBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final SwipeRefreshLayout layoutSwipeToRefresh;

  @NonNull
  public final RecyclerView rvHome;

  @NonNull
  public final Toolbar toolbar;

  private FragmentPagerHomeBinding(@NonNull LinearLayout rootView, @NonNull SwipeRefreshLayout layoutSwipeToRefresh, @NonNull RecyclerView rvHome, @NonNull Toolbar toolbar) {
    this.rootView = rootView;
    this.layoutSwipeToRefresh = layoutSwipeToRefresh;
    this.rvHome = rvHome;
    this.toolbar = toolbar;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPagerHomeBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentPagerHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; it gets the root only when attachToParent is true.
    View root = inflater.inflate(R.layout.fragment_pager_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPagerHomeBinding bind(@NonNull View rootView) {
    int id;
    // The first view not found in this order is the one reported.
    missingId: {
      // Checked first, so it is the one reported when it and a later view are both absent.
      id = R.id.layoutSwipeToRefresh;
      SwipeRefreshLayout layoutSwipeToRefresh = ViewBindings.findChildViewById(rootView, id);
      if (layoutSwipeToRefresh == null) {
        break missingId;
      }

      id = R.id.rvHome;
      RecyclerView rvHome = ViewBindings.findChildViewById(rootView, id);
      if (rvHome == null) {
        break missingId;
      }

      id = R.id.toolbar;
      Toolbar toolbar = ViewBindings.findChildViewById(rootView, id);
      if (toolbar == null) {
        break missingId;
      }

      return new FragmentPagerHomeBinding((LinearLayout) rootView, layoutSwipeToRefresh, rvHome, toolbar);
    }
    // The id left by the failed lookup is resolved to its full resource name for the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
