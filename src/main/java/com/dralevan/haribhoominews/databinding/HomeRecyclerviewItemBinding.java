/*
 * Binds the views of the home_recyclerview_item layout to typed fields. The inflate methods
 * inflate the layout and hand its root to bind. bind looks up each required child by id and either
 * builds the binding or throws, naming the first missing view. Callers reach the header, story
 * list and footer through the public final fields and get the row itself from getRoot. The
 * constructor is private, so instances come only from these static factories.
 */
package com.dralevan.haribhoominews.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dralevan.haribhoominews.R;

/**
 * Typed references to one home block row of home_recyclerview_item: header with the block name,
 * the block's story list, and the "More … News" footer.
 */
public final class HomeRecyclerviewItemBinding implements ViewBinding {
  /**
   * The row's root view. bind casts the view it is given to LinearLayout, so a root of any other
   * class fails there with ClassCastException.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final LinearLayout llFooter;

  @NonNull
  public final LinearLayout llHeader;

  @NonNull
  public final RecyclerView rvNewsSection;

  @NonNull
  public final TextView tvBlockName;

  @NonNull
  public final TextView tvMoreNews;

  private HomeRecyclerviewItemBinding(@NonNull LinearLayout rootView, @NonNull LinearLayout llFooter, @NonNull LinearLayout llHeader, @NonNull RecyclerView rvNewsSection, @NonNull TextView tvBlockName, @NonNull TextView tvMoreNews) {
    this.rootView = rootView;
    this.llFooter = llFooter;
    this.llHeader = llHeader;
    this.rvNewsSection = rvNewsSection;
    this.tvBlockName = tvBlockName;
    this.tvMoreNews = tvMoreNews;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static HomeRecyclerviewItemBinding inflate(@NonNull LayoutInflater inflater) {
    // With no parent, the root gets no layout params from a container and stays detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static HomeRecyclerviewItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; it gets the root only when attachToParent is true.
    View root = inflater.inflate(R.layout.home_recyclerview_item, parent, false);
    // When attachToParent is true, parent must be non-null, or this line throws
    // NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static HomeRecyclerviewItemBinding bind(@NonNull View rootView) {
    int id;
    // The first view not found in this order is the one reported.
    missingId: {
      id = R.id.llFooter;
      LinearLayout llFooter = ViewBindings.findChildViewById(rootView, id);
      if (llFooter == null) {
        break missingId;
      }

      id = R.id.llHeader;
      LinearLayout llHeader = ViewBindings.findChildViewById(rootView, id);
      if (llHeader == null) {
        break missingId;
      }

      id = R.id.rvNewsSection;
      RecyclerView rvNewsSection = ViewBindings.findChildViewById(rootView, id);
      if (rvNewsSection == null) {
        break missingId;
      }

      id = R.id.tvBlockName;
      TextView tvBlockName = ViewBindings.findChildViewById(rootView, id);
      if (tvBlockName == null) {
        break missingId;
      }

      id = R.id.tvMoreNews;
      TextView tvMoreNews = ViewBindings.findChildViewById(rootView, id);
      if (tvMoreNews == null) {
        break missingId;
      }

      return new HomeRecyclerviewItemBinding((LinearLayout) rootView, llFooter, llHeader, rvNewsSection, tvBlockName, tvMoreNews);
    }
    // getResourceName returns the full package:type/entry form, so a missing tvBlockName gives a
    // message ending in id/tvBlockName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
