/*
 * Binds the layout_dailymotion_video layout, whose root is itself the Dailymotion PlayerWebView.
 * No child lookup is done: bind checks the view for null and casts it, so getRoot and
 * playerDailyMotion return the same object.
 */
package com.dralevan.haribhoominews.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dralevan.haribhoominews.R;
import com.dailymotion.android.player.sdk.PlayerWebView;

public final class LayoutDailymotionVideoBinding implements ViewBinding {
  @NonNull
  private final PlayerWebView rootView;

  @NonNull
  public final PlayerWebView playerDailyMotion;

  private LayoutDailymotionVideoBinding(@NonNull PlayerWebView rootView,
      @NonNull PlayerWebView playerDailyMotion) {
    this.rootView = rootView;
    this.playerDailyMotion = playerDailyMotion;
  }

  @Override
  @NonNull
  public PlayerWebView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutDailymotionVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutDailymotionVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent only supplies layout params here; attaching needs a non-null parent.
    View root = inflater.inflate(R.layout.layout_dailymotion_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutDailymotionVideoBinding bind(@NonNull View rootView) {
    // This check runs despite the NonNull annotation, and its message is just the parameter name.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // The cast throws ClassCastException if the view is not a PlayerWebView. The same reference is
    // then stored in both fields.
    PlayerWebView playerDailyMotion = (PlayerWebView) rootView;

    return new LayoutDailymotionVideoBinding((PlayerWebView) rootView, playerDailyMotion);
  }
}
