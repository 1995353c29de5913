/*
 * Wraps fragment_menu, a LinearLayout with a footer AdView and an ExpandableListView. inflate
 * builds the tree and bind takes it from there. bind finds both views and only then constructs the
 * binding; otherwise it throws a NullPointerException with the resource name of the first one
 * missing.
 */
package com.dralevan.haribhoominews.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ExpandableListView;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dralevan.haribhoominews.R;
import com.google.android.gms.ads.AdView;

/**
 * Typed references to the views of fragment_menu. Every field is non-null, because bind only builds an
 * instance after it has found each view.
 */
public final class FragmentMenuBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AdView adViewFooter;

  @NonNull
  public final ExpandableListView lvExp;

  private FragmentMenuBinding(@NonNull LinearLayout rootView, @NonNull AdView adViewFooter, @NonNull ExpandableListView lvExp) {
    this.rootView = rootView;
    this.adViewFooter = adViewFooter;
    this.lvExp = lvExp;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentMenuBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; when attaching is asked for, it happens on the next lines,
    // which need a non-null parent.
    View root = inflater.inflate(R.layout.fragment_menu, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentMenuBinding bind(@NonNull View rootView) {
    // The first view not found names the missing id in the exception below.
    int id;
    missingId: {
      // adViewFooter is looked up before lvExp, so it is the one named when both are absent.
      id = R.id.adViewFooter;
      AdView adViewFooter = ViewBindings.findChildViewById(rootView, id);
      if (adViewFooter == null) {
        break missingId;
      }

      id = R.id.lvExp;
      ExpandableListView lvExp = ViewBindings.findChildViewById(rootView, id);
      if (lvExp == null) {
        break missingId;
      }

      // The root must be a LinearLayout; otherwise this cast throws ClassCastException rather than
      // the missing-view exception.
      return new FragmentMenuBinding((LinearLayout) rootView, adViewFooter, lvExp);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
