/*
 * Binds the layout_youtube_player layout, whose root is itself a YouTubePlayerView, so bind
 * performs no child lookup. The root is cast once and stored in two fields, which means getRoot
 * and youtubePlayerFragment return the same object.
 */
package com.dralevan.haribhoominews.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.dralevan.haribhoominews.R;
import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.views.YouTubePlayerView;

public final class LayoutYoutubePlayerBinding implements ViewBinding {
  @NonNull
  private final YouTubePlayerView rootView;

  @NonNull
  public final YouTubePlayerView youtubePlayerFragment;

  private LayoutYoutubePlayerBinding(@NonNull YouTubePlayerView rootView,
      @NonNull YouTubePlayerView youtubePlayerFragment) {
    this.rootView = rootView;
    this.youtubePlayerFragment = youtubePlayerFragment;
  }

  @Override
  @NonNull
  public YouTubePlayerView getRoot() {
    return rootView;
  }

  @NonNull
  public static LayoutYoutubePlayerBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LayoutYoutubePlayerBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflation is done without attaching; the view is added to parent only when attachToParent is
    // true, and parent must then be non-null.
    View root = inflater.inflate(R.layout.layout_youtube_player, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LayoutYoutubePlayerBinding bind(@NonNull View rootView) {
    // Explicit check, because no lookup follows that would fail on a null root; the exception
    // message names the parameter.
    if (rootView == null) {
      throw new NullPointerException("rootView");
    }

    // Throws ClassCastException if the passed view is not a YouTubePlayerView.
    YouTubePlayerView youtubePlayerFragment = (YouTubePlayerView) rootView;

    return new LayoutYoutubePlayerBinding((YouTubePlayerView) rootView, youtubePlayerFragment);
  }
}
