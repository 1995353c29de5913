/*
 * Wraps fragment_videos, a LinearLayout with a footer AdView and the RecyclerView that lists
 * videos. inflate creates the layout and forwards its root to bind. bind constructs the binding
 * only after both views are found; otherwise it throws a NullPointerException whose message
 * carries the resource name of the missing id.
 */
package com.dralevan.haribhoominews.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dralevan.haribhoominews.R;
import com.google.android.gms.ads.AdView;

/**
 * Typed references to the views of fragment_videos. Every field is non-null, because bind only builds an
 * instance after it has found each view.
 */
public final class FragmentVideosBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AdView adViewFooter;

  @NonNull
  public final RecyclerView rvVideosList;

  private FragmentVideosBinding(@NonNull LinearLayout rootView, @NonNull AdView adViewFooter, @NonNull RecyclerView rvVideosList) {
    this.rootView = rootView;
    this.adViewFooter = adViewFooter;
    this.rvVideosList = rvVideosList;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideosBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentVideosBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the parent only supplies layout params, and adding the root
    // below requires a non-null parent.
    View root = inflater.inflate(R.layout.fragment_videos, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideosBinding bind(@NonNull View rootView) {
    // The first view not found names the missing id in the exception below.
    int id;
    missingId: {
      // Looked up first, so a layout lacking both views reports adViewFooter.
      id = R.id.adViewFooter;
      AdView adViewFooter = ViewBindings.findChildViewById(rootView, id);
      if (adViewFooter == null) {
        break missingId;
      }

      id = R.id.rvVideosList;
      RecyclerView rvVideosList = ViewBindings.findChildViewById(rootView, id);
      if (rvVideosList == null) {
        break missingId;
      }

      // Reached only when both lookups returned views; a root that is not a LinearLayout makes the
      // cast throw ClassCastException.
      return new FragmentVideosBinding((LinearLayout) rootView, adViewFooter, rvVideosList);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
