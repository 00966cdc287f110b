/*
 * Gives typed access to the custom toast layout's root LinearLayout and its tvToast text view.
 * Either inflate overload creates the view and hands it to bind, which looks up the child by ID
 * and fails at once if it is absent.
 */
package com.sf.bjgzplugin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.sf.bjgzplugin.R;

public final class ViewToastCustomBinding implements ViewBinding {
  @NonNull
  private final LinearLayout rootView;

  @NonNull
  public final TextView tvToast;

  private ViewToastCustomBinding(@NonNull LinearLayout rootView, @NonNull TextView tvToast) {
    this.rootView = rootView;
    this.tvToast = tvToast;
  }

  @Override
  @NonNull
  public LinearLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static ViewToastCustomBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, null, false);
  }

  @NonNull
  public static ViewToastCustomBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // The layout is always inflated unattached and added by hand afterwards, so bind receives the
    // layout root and not the parent.
    View root = inflater.inflate(R.layout.view_toast_custom, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static ViewToastCustomBinding bind(@NonNull View rootView) {
    TextView tvToast = ViewBindings.findChildViewById(rootView, R.id.tvToast);
    if (tvToast == null) {
      // The exception message carries the resource name of the missing ID, so a layout without
      // tvToast fails here and not at first use.
      String missingId = rootView.getResources().getResourceName(R.id.tvToast);
      throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }
    // The root must be a LinearLayout, otherwise the cast throws ClassCastException.
    return new ViewToastCustomBinding((LinearLayout) rootView, tvToast);
  }
}
