/*
 * Wraps the list_item_video layout in an object holding its LinearLayout root and four views found
 * beneath it: an ImageView, a SimpleDraweeView and two TextViews. Both inflate overloads create
 * the tree and defer to bind, which resolves every child by ID before constructing the instance.
 * bind may also be called on a tree inflated elsewhere, and it fails with an exception naming the
 * first missing ID rather than returning a partial binding.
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

public final class ListItemVideoBinding implements ViewBinding {
  /**
   * The view passed to bind; getRoot returns this same object.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivPlayVideo;

  @NonNull
  public final SimpleDraweeView ivVideoThumb;

  @NonNull
  public final TextView tvHeadline;

  @NonNull
  public final TextView tvHeadlineTag;

  /**
   * Private so that bind, after all four lookups succeed, is the only way to obtain an instance.
   */
  private ListItemVideoBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivPlayVideo,
      @NonNull SimpleDraweeView ivVideoThumb, @NonNull TextView tvHeadline,
      @NonNull TextView tvHeadlineTag) {
    this.rootView = rootView;
    this.ivPlayVideo = ivPlayVideo;
    this.ivVideoThumb = ivVideoThumb;
    this.tvHeadline = tvHeadline;
    this.tvHeadlineTag = tvHeadlineTag;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemVideoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent with attach false lets the inflater size the root for that parent without
    // adding it; the add happens below under the caller's flag.
    View root = inflater.inflate(R.layout.list_item_video, parent, false);
    // When attachToParent is true, parent must not be null.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemVideoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // Each lookup first records its ID in id, so after a break id names the view that was missing;
    // ivPlayVideo is checked first, tvHeadlineTag last.
    missingId: {
      id = R.id.ivPlayVideo;
      ImageView ivPlayVideo = ViewBindings.findChildViewById(rootView, id);
      if (ivPlayVideo == null) {
        break missingId;
      }

      id = R.id.ivVideoThumb;
      SimpleDraweeView ivVideoThumb = ViewBindings.findChildViewById(rootView, id);
      if (ivVideoThumb == null) {
        break missingId;
      }

      id = R.id.tvHeadline;
      TextView tvHeadline = ViewBindings.findChildViewById(rootView, id);
      if (tvHeadline == null) {
        break missingId;
      }

      id = R.id.tvHeadlineTag;
      TextView tvHeadlineTag = ViewBindings.findChildViewById(rootView, id);
      if (tvHeadlineTag == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a LinearLayout.
      return new ListItemVideoBinding((LinearLayout) rootView, ivPlayVideo, ivVideoThumb,
          tvHeadline, tvHeadlineTag);
    }
    // Example: if ivPlayVideo, ivVideoThumb and tvHeadline resolve but tvHeadlineTag does not, id
    // holds R.id.tvHeadlineTag and its resource name ends the message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
