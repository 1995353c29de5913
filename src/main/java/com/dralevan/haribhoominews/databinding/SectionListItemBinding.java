/*
 * Holds references to the views of the section_list_item layout: a LinearLayout root with bookmark
 * and share images, an image view, an inner LinearLayout named ivLayout and three text views.
 * Either inflate overload creates the tree from that layout and hands it to bind, and bind can
 * also wrap an existing tree. bind looks the seven children up in a fixed order and throws at the
 * first absent one, so an instance only exists when every field refers to a found view.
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

public final class SectionListItemBinding implements ViewBinding {
  /**
   * Private; callers obtain it through getRoot as a LinearLayout.
   */
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final ImageView ivBookmark;

  @NonNull
  public final SimpleDraweeView ivHeader;

  @NonNull
  public final LinearLayout ivLayout;

  @NonNull
  public final ImageView ivShare;

  @NonNull
  public final TextView tvBody;

  @NonNull
  public final TextView tvHeadline;

  @NonNull
  public final TextView tvTimeStamp;

  private SectionListItemBinding(@NonNull LinearLayout rootView, @NonNull ImageView ivBookmark,
      @NonNull SimpleDraweeView ivHeader, @NonNull LinearLayout ivLayout,
      @NonNull ImageView ivShare, @NonNull TextView tvBody, @NonNull TextView tvHeadline,
      @NonNull TextView tvTimeStamp) {
    this.rootView = rootView;
    this.ivBookmark = ivBookmark;
    this.ivHeader = ivHeader;
    this.ivLayout = ivLayout;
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
  public static SectionListItemBinding inflate(@NonNull LayoutInflater inflater) {
    // Inflates with a null parent and no attach, leaving the root detached.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static SectionListItemBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflating against parent without attaching gives root the parent's layout params; the
    // addView below attaches only when attachToParent is true, and dereferences parent in that
    // case.
    View root = inflater.inflate(R.layout.section_list_item, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static SectionListItemBinding bind(@NonNull View rootView) {
    // Leaves the block with the id of the first missing view.
    int id;
    // id is assigned before each lookup, so a break leaves it naming the first absent view; if
    // ivLayout is missing, ivBookmark and ivHeader were found, id equals R.id.ivLayout, and the
    // four later views are not looked up.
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

      id = R.id.ivLayout;
      LinearLayout ivLayout = ViewBindings.findChildViewById(rootView, id);
      if (ivLayout == null) {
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

      // Reached only after all seven lookups succeed; a root that is not a LinearLayout fails this
      // cast with ClassCastException.
      return new SectionListItemBinding((LinearLayout) rootView, ivBookmark, ivHeader, ivLayout,
          ivShare, tvBody, tvHeadline, tvTimeStamp);
    }
    // getResourceName turns the int id into a readable resource name for the exception message.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
