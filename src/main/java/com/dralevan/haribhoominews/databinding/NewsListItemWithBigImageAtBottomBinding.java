/*
 * Holds direct references to the views of the news_list_item_with_big_image_at_bottom layout: a
 * ConstraintLayout root with an image view, three text views and a divider view. inflate builds
 * the view tree and hands it to bind, and bind can also be called on a tree built elsewhere. bind
 * finds each child by id, stops at the first one that is absent, and otherwise stores them all in
 * final fields read by callers.
 */
package com.dralevan.haribhoominews.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dralevan.haribhoominews.R;
import com.facebook.drawee.view.SimpleDraweeView;

public final class NewsListItemWithBigImageAtBottomBinding implements ViewBinding {
  /**
   * Kept private and exposed through getRoot, whose return type narrows the ViewBinding contract
   * to ConstraintLayout.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final SimpleDraweeView ivHeader;

  @NonNull
  public final TextView tvBody;

  @NonNull
  public final TextView tvHeadline;

  @NonNull
  public final TextView tvImageCredits;

  @NonNull
  public final View viewDivider;

  private NewsListItemWithBigImageAtBottomBinding(@NonNull ConstraintLayout rootView,
      @NonNull SimpleDraweeView ivHeader, @NonNull TextView tvBody, @NonNull TextView tvHeadline,
      @NonNull TextView tvImageCredits, @NonNull View viewDivider) {
    this.rootView = rootView;
    this.ivHeader = ivHeader;
    this.tvBody = tvBody;
    this.tvHeadline = tvHeadline;
    this.tvImageCredits = tvImageCredits;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static NewsListItemWithBigImageAtBottomBinding inflate(
      @NonNull LayoutInflater inflater) {
    // With a null parent and false, the root gets no layout params from a container and is
    // attached nowhere.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static NewsListItemWithBigImageAtBottomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with false applies the parent's layout params to root without attaching it;
    // attaching happens below only when asked, so a true attachToParent needs a non-null parent.
    View root = inflater.inflate(R.layout.news_list_item_with_big_image_at_bottom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static NewsListItemWithBigImageAtBottomBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is set before each search, so a break leaves it naming the absent view and later views
    // are never looked up; if tvHeadline is missing, ivHeader and tvBody were found and id equals
    // R.id.tvHeadline.
    missingId: {
      id = R.id.ivHeader;
      SimpleDraweeView ivHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivHeader == null) {
        break missingId;
      }

      id = R.id.tvBody;
      TextView tvBody = ViewBindings.findChildViewById(rootView, id);
      if (tvBody == null) {
        break missingId;
      }

      id = R.id.tvHeadline;
      TextView tvHeadline = ViewBindings.findChildViewById(rootView, id);
      if (tvHeadline == null) {
        break missingId;
      }

      id = R.id.tvImageCredits;
      TextView tvImageCredits = ViewBindings.findChildViewById(rootView, id);
      if (tvImageCredits == null) {
        break missingId;
      }

      id = R.id.viewDivider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      // The cast needs the given root to be a ConstraintLayout, or a ClassCastException is thrown
      // even when every child was found.
      return new NewsListItemWithBigImageAtBottomBinding((ConstraintLayout) rootView, ivHeader,
          tvBody, tvHeadline, tvImageCredits, viewDivider);
    }
    // getResourceName turns the int id into its full resource name, so the message names the view
    // rather than showing a number.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
