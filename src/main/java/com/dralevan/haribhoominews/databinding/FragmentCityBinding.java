/*
 * Wraps fragment_city: a footer AdView, a RecyclerView for the city list and two text views under
 * a LinearLayout root. inflate produces the view tree and hands it to bind. bind returns a binding
 * only after every required view is found, and otherwise throws with the name of the first one
 * missing. The binding is a set of final references to those views and keeps no other state.
 */
package com.dralevan.haribhoominews.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.dralevan.haribhoominews.R;
import com.google.android.gms.ads.AdView;

/**
 * Typed references to the views of fragment_city. Every field is non-null, because bind only builds an
 * instance after it has found each view.
 */
public final class FragmentCityBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final AdView adViewFooter;

  @NonNull
  public final RecyclerView rvCityList;

  @NonNull
  public final TextView tvChangeCity;

  @NonNull
  public final TextView tvCityName;

  private FragmentCityBinding(@NonNull LinearLayout rootView, @NonNull AdView adViewFooter, @NonNull RecyclerView rvCityList, @NonNull TextView tvChangeCity, @NonNull TextView tvCityName) {
    this.rootView = rootView;
    this.adViewFooter = adViewFooter;
    this.rvCityList = rvCityList;
    this.tvChangeCity = tvChangeCity;
    this.tvCityName = tvCityName;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentCityBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FragmentCityBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The inflater never attaches; the parent only supplies layout params, and the root is added
    // below when asked, which needs a non-null parent.
    View root = inflater.inflate(R.layout.fragment_city, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentCityBinding bind(@NonNull View rootView) {
    // The first view not found names the missing id in the exception below.
    int id;
    missingId: {
      // Order is adViewFooter, rvCityList, tvChangeCity, tvCityName; if both rvCityList and
      // tvCityName are absent, rvCityList is the one named.
      id = R.id.adViewFooter;
      AdView adViewFooter = ViewBindings.findChildViewById(rootView, id);
      if (adViewFooter == null) {
        break missingId;
      }

      id = R.id.rvCityList;
      RecyclerView rvCityList = ViewBindings.findChildViewById(rootView, id);
      if (rvCityList == null) {
        break missingId;
      }

      id = R.id.tvChangeCity;
      TextView tvChangeCity = ViewBindings.findChildViewById(rootView, id);
      if (tvChangeCity == null) {
        break missingId;
      }

      id = R.id.tvCityName;
      TextView tvCityName = ViewBindings.findChildViewById(rootView, id);
      if (tvCityName == null) {
        break missingId;
      }

      // Throws ClassCastException if the root is not a LinearLayout, even when all four views were
      // found.
      return new FragmentCityBinding((LinearLayout) rootView, adViewFooter, rvCityList, tvChangeCity, tvCityName);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
