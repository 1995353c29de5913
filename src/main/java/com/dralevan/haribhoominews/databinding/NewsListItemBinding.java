/*
 * Wraps the news_list_item layout in an object holding its ConstraintLayout root and eight views
 * found beneath it: two image views, a RelativeLayout, four TextViews and a plain divider View.
 * The inflate overloads build the tree and pass it to bind, which looks up every child by ID in a
 * fixed order and constructs the instance only when all are present. A caller holding an already
 * inflated tree can call bind directly. The fields are final, so an instance stays tied to the
 * tree it was built from.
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
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dralevan.haribhoominews.R;
import com.facebook.drawee.view.SimpleDraweeView;

public final class NewsListItemBinding implements ViewBinding {
  /**
   * The root view given to bind, returned unchanged by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final ImageView ivDot;

  @NonNull
  public final SimpleDraweeView ivStory;

  @NonNull
  public final RelativeLayout relativeLayout;

  @NonNull
  public final TextView tvBody;

  @NonNull
  public final TextView tvCityName;

  @NonNull
  public final TextView tvHeadline;

  @NonNull
  public final TextView tvTimeStamp;

  @NonNull
  public final View viewDivider;

  /**
   * Called only from bind, once every lookup has returned a view; it just stores the references.
   */
  private NewsListItemBinding(@NonNull ConstraintLayout rootView, @NonNull ImageView ivDot,
      @NonNull SimpleDraweeView ivStory, @NonNull RelativeLayout relativeLayout,
      @NonNull TextView tvBody, @NonNull TextView tvCityName, @NonNull TextView tvHeadline,
      @NonNull TextView tvTimeStamp, @NonNull View viewDivider) {
    this.rootView = rootView;
    this.ivDot = ivDot;
    this.ivStory = ivStory;
    this.relativeLayout = relativeLayout;
    this.tvBody = tvBody;
    this.tvCityName = tvCityName;
    this.tvHeadline = tvHeadline;
    this.tvTimeStamp = tvTimeStamp;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewsListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent is given, so the inflated root gets no parent-derived layout parameters and
    // remains detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewsListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if any, is used for layout parameters only; whether the view is added to it is
    // decided by the flag below.
    View root = inflater.inflate(R.layout.news_list_item, parent, false);
    // A true attachToParent requires a non-null parent, or addView throws a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewsListItemBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is written before each lookup so that a break leaves it holding the first missing ID; the
    // checks run from ivDot through viewDivider and stop at the first view not found.
    missingId: {
      id = R.id.ivDot;
      ImageView ivDot = ViewBindings.findChildViewById(rootView, id);
      if (ivDot == null) {
        break missingId;
      }

      id = R.id.ivStory;
      SimpleDraweeView ivStory = ViewBindings.findChildViewById(rootView, id);
      if (ivStory == null) {
        break missingId;
      }

      id = R.id.relativeLayout;
      RelativeLayout relativeLayout = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout == null) {
        break missingId;
      }

      id = R.id.tvBody;
      TextView tvBody = ViewBindings.findChildViewById(rootView, id);
      if (tvBody == null) {
        break missingId;
      }

      id = R.id.tvCityName;
      TextView tvCityName = ViewBindings.findChildViewById(rootView, id);
      if (tvCityName == null) {
        break missingId;
      }

      id = R.id.tvHeadline;
      TextView tvHeadline = ViewBindings.findChildViewById(rootView, id);
      if (tvHeadline == null) {
        break missingId;
      }

      id = R.id.tvTimeStamp;
      TextView tvTimeStamp = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeStamp == null) {
        break missingId;
      }

      id = R.id.viewDivider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a ConstraintLayout.
      return new NewsListItemBinding((ConstraintLayout) rootView, ivDot, ivStory, relativeLayout,
          tvBody, tvCityName, tvHeadline, tvTimeStamp, viewDivider);
    }
    // Example: if ivDot, ivStory and relativeLayout resolve but tvBody does not, id is
    // R.id.tvBody, and the message ends with that ID's resource name, of the form
    // package:id/tvBody.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
