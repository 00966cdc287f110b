/*
 * View binding for fragment_notifications, whose root is a TextView. Unlike the other fragment
 * bindings, it exposes no named child field; callers reach the view only through getRoot.
 */
package com.sf.bjgzplugin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sf.bjgzplugin.R;

public final class FragmentNotificationsBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  private FragmentNotificationsBinding(@NonNull TextView rootView) {
    this.rootView = rootView;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentNotificationsBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_notifications, parent, false);
    // The view is attached here rather than during inflation, so it is added once; parent must be
    // non-null when attachToParent is true.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentNotificationsBinding bind(@NonNull View rootView) {
    // This cast throws ClassCastException if the given root is not a TextView.
    return new FragmentNotificationsBinding((TextView) rootView);
  }
}
