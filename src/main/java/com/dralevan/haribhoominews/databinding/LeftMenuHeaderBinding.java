/*
 * Wraps the left_menu_header layout in an object holding its ConstraintLayout root, five
 * LinearLayouts and one RelativeLayout found beneath it. Inflation goes through bind, which
 * resolves each child by ID and builds the instance only when all six are present. Several IDs are
 * in snake_case, and their fields are camelCase, for example R.id.ll_bookmark is stored in
 * llBookmark, so a search for the field name will not find the ID.
 */
package com.dralevan.haribhoominews.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dralevan.haribhoominews.R;

public final class LeftMenuHeaderBinding implements ViewBinding {
  /**
   * The view passed to bind, returned by getRoot.
   */
  @NonNull
  private final ConstraintLayout rootView;

  @NonNull
  public final LinearLayout linearLayout2;

  @NonNull
  public final LinearLayout llBookmark;

  @NonNull
  public final LinearLayout llGamezop;

  @NonNull
  public final LinearLayout llLiveTv;

  @NonNull
  public final LinearLayout llQuizzop;

  @NonNull
  public final RelativeLayout relativeLayout2;

  /**
   * Only bind calls this, after all six lookups have succeeded.
   */
  private LeftMenuHeaderBinding(@NonNull ConstraintLayout rootView,
      @NonNull LinearLayout linearLayout2, @NonNull LinearLayout llBookmark,
      @NonNull LinearLayout llGamezop, @NonNull LinearLayout llLiveTv,
      @NonNull LinearLayout llQuizzop, @NonNull RelativeLayout relativeLayout2) {
    this.rootView = rootView;
    this.linearLayout2 = linearLayout2;
    this.llBookmark = llBookmark;
    this.llGamezop = llGamezop;
    this.llLiveTv = llLiveTv;
    this.llQuizzop = llQuizzop;
    this.relativeLayout2 = relativeLayout2;
  }

  @Override
  @NonNull
  public ConstraintLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static LeftMenuHeaderBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static LeftMenuHeaderBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The parent, if given, is used only for layout parameters here; attaching is handled by the
    // next step.
    View root = inflater.inflate(R.layout.left_menu_header, parent, false);
    // A true attachToParent with a null parent makes addView throw a NullPointerException.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static LeftMenuHeaderBinding bind(@NonNull View rootView) {
    // The body of this method is generated in a way you would not otherwise write.
    int id;
    // id always holds the ID being looked up, so breaking out leaves the missing view's ID for the
    // error below; lookups stop at the first absent view.
    missingId: {
      id = R.id.linearLayout2;
      LinearLayout linearLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (linearLayout2 == null) {
        break missingId;
      }

      id = R.id.ll_bookmark;
      LinearLayout llBookmark = ViewBindings.findChildViewById(rootView, id);
      if (llBookmark == null) {
        break missingId;
      }

      id = R.id.ll_gamezop;
      LinearLayout llGamezop = ViewBindings.findChildViewById(rootView, id);
      if (llGamezop == null) {
        break missingId;
      }

      id = R.id.ll_live_tv;
      LinearLayout llLiveTv = ViewBindings.findChildViewById(rootView, id);
      if (llLiveTv == null) {
        break missingId;
      }

      id = R.id.ll_quizzop;
      LinearLayout llQuizzop = ViewBindings.findChildViewById(rootView, id);
      if (llQuizzop == null) {
        break missingId;
      }

      id = R.id.relativeLayout2;
      RelativeLayout relativeLayout2 = ViewBindings.findChildViewById(rootView, id);
      if (relativeLayout2 == null) {
        break missingId;
      }

      // Throws ClassCastException if rootView is not a ConstraintLayout.
      return new LeftMenuHeaderBinding((ConstraintLayout) rootView, linearLayout2, llBookmark,
          llGamezop, llLiveTv, llQuizzop, relativeLayout2);
    }
    // Example: if linearLayout2 and ll_bookmark resolve but ll_gamezop does not, id is
    // R.id.ll_gamezop and the message ends with its resource name, including id/ll_gamezop.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
