/*
 * Binds fragment_live_tv, a ConstraintLayout that may contain an EvvolinPlayerView. Unlike the
 * other bindings here, bind never throws for a missing child. It looks the player up once and
 * stores whatever comes back, null included, so callers check evvolinCustomLiveView before using
 * it.
 */
package com.dralevan.haribhoominews.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dralevan.haribhoominews.R;
import com.evvolin.vidgyorlivemidroll.evvolinPlayerManager.EvvolinPlayerView;

/**
 * Holds R.layout.fragment_live_tv. evvolinCustomLiveView is nullable: a layout variant may leave the
 * player out, so bind reports no missing view.
 */
public final class FragmentLiveTvBinding implements ViewBinding {
  @NonNull
  private final ConstraintLayout rootView;

  @Nullable
  public final EvvolinPlayerView evvolinCustomLiveView;

  private FragmentLiveTvBinding(@NonNull ConstraintLayout rootView,
      @Nullable EvvolinPlayerView evvolinCustomLiveView) {
    this.rootView = rootView;
    this.evvolinCustomLiveView = evvolinCustomLiveView;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentLiveTvBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentLiveTvBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater is told not to attach, so the parent only lends layout params and adding stays
    // under the flag below.
    View root = inflater.inflate(R.layout.fragment_live_tv, parent, false);
    if (attachToParent) {
      // Requires a non-null parent whenever attachToParent is true.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentLiveTvBinding bind(@NonNull View rootView) {
    // Null when the tree holds no view with this id; the constructor takes that value as it is.
    EvvolinPlayerView evvolinCustomLiveView = ViewBindings.findChildViewById(rootView, R.id.evvolinCustomLiveView);

    // Throws ClassCastException unless the top view is a ConstraintLayout.
    return new FragmentLiveTvBinding((ConstraintLayout) rootView, evvolinCustomLiveView);
  }
}
