/*
 * Binds the item_related_story layout: a LinearLayout root holding a news card, a CardView around
 * the thumbnail image, a video time label, a headline and a divider. inflate creates the tree,
 * adds it to the parent if asked, and passes it to bind. bind looks up the children by id in a
 * fixed order and stops at the first one that is missing. The root view is both the binding root
 * and listClick.
 */
package com.dralevan.haribhoominews.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dralevan.haribhoominews.R;
import com.facebook.drawee.view.SimpleDraweeView;

public final class ItemRelatedStoryBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cardViewNewsItem;

  /**
   * The field is typed as a CardView, so a view of another type under the imageLayout id fails the
   * assignment in bind with ClassCastException.
   */
  @NonNull
  public final CardView imageLayout;

  @NonNull
  public final SimpleDraweeView imgViewThumbnailStory;

  @NonNull
  public final LinearLayout listClick;

  @NonNull
  public final TextView tvVideoTime;

  @NonNull
  public final TextView txtViewNewsHeadline;

  @NonNull
  public final View viewDivider;

  private ItemRelatedStoryBinding(@NonNull LinearLayout rootView,
      @NonNull CardView cardViewNewsItem, @NonNull CardView imageLayout,
      @NonNull SimpleDraweeView imgViewThumbnailStory, @NonNull LinearLayout listClick,
      @NonNull TextView tvVideoTime, @NonNull TextView txtViewNewsHeadline,
      @NonNull View viewDivider) {
    this.rootView = rootView;
    this.cardViewNewsItem = cardViewNewsItem;
    this.imageLayout = imageLayout;
    this.imgViewThumbnailStory = imgViewThumbnailStory;
    this.listClick = listClick;
    this.tvVideoTime = tvVideoTime;
    this.txtViewNewsHeadline = txtViewNewsHeadline;
    this.viewDivider = viewDivider;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ItemRelatedStoryBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRelatedStoryBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching lets parent supply layout params. The flag alone
    // decides whether addView runs, and a true flag needs a non-null parent.
    View root = inflater.inflate(R.layout.item_related_story, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRelatedStoryBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // id is set before every lookup, so a break leaves with the id that failed. If the first three
    // views are found but tvVideoTime is not, the message names tvVideoTime.
    missingId: {
      id = R.id.cardViewNewsItem;
      CardView cardViewNewsItem = ViewBindings.findChildViewById(rootView, id);
      if (cardViewNewsItem == null) {
        break missingId;
      }

      id = R.id.imageLayout;
      CardView imageLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageLayout == null) {
        break missingId;
      }

      id = R.id.imgViewThumbnailStory;
      SimpleDraweeView imgViewThumbnailStory = ViewBindings.findChildViewById(rootView, id);
      if (imgViewThumbnailStory == null) {
        break missingId;
      }

      // listClick is the root itself, cast here before the remaining lookups run.
      LinearLayout root = (LinearLayout) rootView;

      id = R.id.tvVideoTime;
      TextView tvVideoTime = ViewBindings.findChildViewById(rootView, id);
      if (tvVideoTime == null) {
        break missingId;
      }

      id = R.id.txtViewNewsHeadline;
      TextView txtViewNewsHeadline = ViewBindings.findChildViewById(rootView, id);
      if (txtViewNewsHeadline == null) {
        break missingId;
      }

      id = R.id.viewDivider;
      View viewDivider = ViewBindings.findChildViewById(rootView, id);
      if (viewDivider == null) {
        break missingId;
      }

      return new ItemRelatedStoryBinding((LinearLayout) rootView, cardViewNewsItem, imageLayout,
          imgViewThumbnailStory, root, tvVideoTime, txtViewNewsHeadline, viewDivider);
    }
    // Only a break reaches this line. getResourceName turns the int id into a readable name such
    // as package:id/viewDivider.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
