/*
 * Wraps the list_item_photo layout in an object holding its RelativeLayout root, a
 * SimpleDraweeView and a TextView found beneath it. The inflate overloads create the tree and pass
 * it to bind, which looks up both children by ID before constructing the instance. If either is
 * absent, bind throws instead of returning a partial binding.
 */
package com.dralevan.haribhoominews.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dralevan.haribhoominews.R;
import com.facebook.drawee.view.SimpleDraweeView;

public final class ListItemPhotoBinding implements ViewBinding {
  @NonNull
  private final RelativeLayout rootView;

  @NonNull
  public final SimpleDraweeView ivHeader;

  @NonNull
  public final TextView tvHeadline;

  private ListItemPhotoBinding(@NonNull RelativeLayout rootView,
      @NonNull SimpleDraweeView ivHeader, @NonNull TextView tvHeadline) {
    this.rootView = rootView;
    this.ivHeader = ivHeader;
    this.tvHeadline = tvHeadline;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ListItemPhotoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ListItemPhotoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent only supplies layout parameters here; the view is added to it below, and only
    // when attachToParent is true, which requires a non-null parent.
    View root = inflater.inflate(R.layout.list_item_photo, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ListItemPhotoBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id is set before each lookup so a break leaves the missing view's ID; ivHeader is checked
    // first.
    missingId: {
      id = R.id.ivHeader;
      SimpleDraweeView ivHeader = ViewBindings.findChildViewById(rootView, id);
      if (ivHeader == null) {
        break missingId;
      }

      id = R.id.tvHeadline;
      TextView tvHeadline = ViewBindings.findChildViewById(rootView, id);
      if (tvHeadline == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a RelativeLayout.
      return new ListItemPhotoBinding((RelativeLayout) rootView, ivHeader, tvHeadline);
    }
    // Example: if ivHeader is found but tvHeadline is not, id is R.id.tvHeadline and the message
    // ends with its resource name.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
