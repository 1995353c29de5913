/*
 * Binds the section_card_item layout, a LinearLayout root holding bookmark and share images, an
 * image view and three text views. The inflate overloads create the tree from the layout resource
 * and delegate to bind, and bind can wrap an already inflated tree as well. bind searches for each
 * child in a fixed order and throws at the first one not found, so a returned instance always has
 * all six child fields set.
 */
package com.dralevan.haribhoominews.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dralevan.haribhoominews.R;
import com.facebook.drawee.view.SimpleDraweeView;

public final class SectionCardItemBinding implements ViewBinding {
  /**
   * Private; getRoot returns it as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBookmark;

  @NonNull
  public final SimpleDraweeView ivHeader;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final TextView tvBody;

  @NonNull
  public final TextView tvHeadline;

  @NonNull
  public final TextView tvTimeStamp;

  private SectionCardItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBookmark,
      @NonNull SimpleDraweeView ivHeader, @NonNull ImageView ivShare, @NonNull TextView tvBody,
      @NonNull TextView tvHeadline, @NonNull TextView tvTimeStamp) {
    this.rootView = rootView;
    this.ivBookmark = ivBookmark;
    this.ivHeader = ivHeader;
    this.ivShare = ivShare;
    this.tvBody = tvBody;
    this.tvHeadline = tvHeadline;
    this.tvTimeStamp = tvTimeStamp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static SectionCardItemBinding inflate(@NonNull LayoutInflater inflater) {
    // No parent and no attach, so the root carries no container layout params.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SectionCardItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent supplies layout params only; attaching is left to the addView below, run only for
    // a true attachToParent, which then requires a non-null parent.
    View root = inflater.inflate(R.layout.section_card_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SectionCardItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // Setting id before each search means a break leaves the absent view's id behind; if ivShare
    // is missing, ivBookmark and ivHeader were found, id is R.id.ivShare, and the three text views
    // are never looked up.
    missingId: {
      id = R.id.ivBookmark;
      ImageView ivBookmark = ViewBindings.findChildViewById(rootView, id);
      if (ivBookmark == null) {
        break missingId;
      }

      id = R.id.ivHeader;
      SimpleDraweeView ivHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivHeader == null) {
        break missingId;
      }

      id = R.id.ivShare;
      ImageView ivShare = ViewBindings.findChildViewById(rootView, id);
      if (ivShare == null) {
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

      id = R.id.tvTimeStamp;
      TextView tvTimeStamp = ViewBindings.findChildViewById(rootView, id);
      if (tvTimeStamp == null) {
        break missingId;
      }

      // The given root must be a LinearLayout, or this cast throws ClassCastException even after
      // every child was found.
      return new SectionCardItemBinding((LinearLayout) rootView, ivBookmark, ivHeader, ivShare,
          tvBody, tvHeadline, tvTimeStamp);
    }
    // Resolves the numeric id to its resource name so the message names the view that was not
    // found.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
