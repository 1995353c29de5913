/*
 * Binds the activity_splash layout, rooted in a ConstraintLayout, to fields for a progress bar,
 * two image views and a text view. inflate builds the tree from R.layout.activity_splash and hands
 * the root to bind. bind looks up the four children by id in a fixed order. It builds the binding
 * only when all four are found; otherwise it throws a NullPointerException naming the first id it
 * could not find.
 */
package com.dralevan.haribhoominews.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dralevan.haribhoominews.R;

public final class ActivitySplashBinding implements ViewBinding {
  /**
   * Returned by getRoot. The cast to ConstraintLayout happens in bind's final return, so a root of
   * another class fails only after all four lookups succeed.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ProgressBar activitySplashProgressBar;

  @NonNull
  public final ImageView imageView;

  @NonNull
  public final ImageView ivSplashLogo;

  @NonNull
  public final TextView tvAppName;

  private ActivitySplashBinding(@NonNull ConstraintLayout rootView,
      @NonNull ProgressBar activitySplashProgressBar, @NonNull ImageView imageView,
      @NonNull ImageView ivSplashLogo, @NonNull TextView tvAppName) {
    this.rootView = rootView;
    this.activitySplashProgressBar = activitySplashProgressBar;
    this.imageView = imageView;
    this.ivSplashLogo = ivSplashLogo;
    this.tvAppName = tvAppName;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ActivitySplashBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent without attaching gives the root parent's layout params while returning the
    // root itself. When attachToParent is true, parent must be non-null for addView.
    View root = inflater.inflate(R.layout.activity_splash, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ActivitySplashBinding bind(@NonNull View rootView) {
    // Each lookup records its id so that the first missing view can be reported.
    int id;
    // Breaking out of this labeled block skips the return and falls to the exception, with id left
    // at the lookup that failed.
    missingId: {
      id = R.id.activity_splash_progress_bar;
      // findChildViewById returns null for an absent id. A view of the wrong class at the id
      // throws ClassCastException at this assignment instead.
      ProgressBar activitySplashProgressBar = ViewBindings.findChildViewById(rootView, id);
      if (activitySplashProgressBar == null) {
        break missingId;
      }

      id = R.id.imageView;
      ImageView imageView = ViewBindings.findChildViewById(rootView, id);
      if (imageView == null) {
        break missingId;
      }

      id = R.id.ivSplashLogo;
      ImageView ivSplashLogo = ViewBindings.findChildViewById(rootView, id);
      if (ivSplashLogo == null) {
        break missingId;
      }

      id = R.id.tvAppName;
      TextView tvAppName = ViewBindings.findChildViewById(rootView, id);
      if (tvAppName == null) {
        break missingId;
      }

      // Reached only once all four checks pass. If both imageView and tvAppName were missing, the
      // earlier imageView check would be the one reported.
      return new ActivitySplashBinding((ConstraintLayout) rootView, activitySplashProgressBar,
          imageView, ivSplashLogo, tvAppName);
    }
    // The id left from the failed lookup is named, e.g. "com.dralevan.haribhoominews:id/tvAppName".
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
