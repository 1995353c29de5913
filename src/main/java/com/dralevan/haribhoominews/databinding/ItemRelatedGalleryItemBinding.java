/*
 * Binds the item_related_gallery_item layout: a LinearLayout root holding a card with a framed
 * thumbnail image, a video time label, a headline and a divider. Callers reach these views through
 * the public fields after inflate or bind. bind looks up each child by id in a fixed order and
 * throws at the first one that is absent, so a returned instance never holds null views. The root
 * itself also serves as listClick.
 */
package com.dralevan.haribhoominews.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.cardview.widget.CardView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dralevan.haribhoominews.R;
import com.facebook.drawee.view.SimpleDraweeView;

public final class ItemRelatedGalleryItemBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final CardView cardViewNewsItem;

  @NonNull
  public final FrameLayout imageLayout;

  @NonNull
  public final SimpleDraweeView imgViewThumbnailStory;

  /**
   * This is the same object that getRoot returns. It is taken by cast rather than looked up by id,
   * so it needs no id in the layout.
   */
  @NonNull
  public final LinearLayout listClick;

  @NonNull
  public final TextView tvVideoTime;

  @NonNull
  public final TextView txtViewNewsHeadline;

  @NonNull
  public final View viewDivider;

  private ItemRelatedGalleryItemBinding(@NonNull LinearLayout rootView,
      @NonNull CardView cardViewNewsItem, @NonNull FrameLayout imageLayout,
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
  public static ItemRelatedGalleryItemBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ItemRelatedGalleryItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // parent is used only for layout params here. Attaching happens below, so the result goes
    // through bind either way.
    View root = inflater.inflate(R.layout.item_related_gallery_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ItemRelatedGalleryItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first required view that is missing.
    int id;
    // Each lookup stores its id first, so a break carries the failing id out of the block. For
    // example, if cardViewNewsItem is found but imageLayout is not, id holds R.id.imageLayout and
    // the message names imageLayout.
    missingId: {
      id = R.id.cardViewNewsItem;
      CardView cardViewNewsItem = ViewBindings.findChildViewById(rootView, id);
      if (cardViewNewsItem == null) {
        break missingId;
      }

      id = R.id.imageLayout;
      FrameLayout imageLayout = ViewBindings.findChildViewById(rootView, id);
      if (imageLayout == null) {
        break missingId;
      }

      id = R.id.imgViewThumbnailStory;
      SimpleDraweeView imgViewThumbnailStory = ViewBindings.findChildViewById(rootView, id);
      if (imgViewThumbnailStory == null) {
        break missingId;
      }

      // listClick is taken from the root by cast, not by id. The cast throws ClassCastException if
      // rootView is not a LinearLayout.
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

      return new ItemRelatedGalleryItemBinding((LinearLayout) rootView, cardViewNewsItem,
          imageLayout, imgViewThumbnailStory, root, tvVideoTime, txtViewNewsHeadline, viewDivider);
    }
    // Only a break reaches this line. getResourceName turns the int id into a readable name in the
    // form package:id/name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
