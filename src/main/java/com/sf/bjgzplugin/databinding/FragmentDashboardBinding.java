/*
 * View binding for fragment_dashboard, whose root is itself the TextView. bind therefore casts the
 * root and stores that one view as both rootView and textDashboard. inflate never attaches during
 * inflation; it adds the view to the parent itself only when asked.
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

public final class FragmentDashboardBinding implements ViewBinding {
  @NonNull
  private final TextView rootView;

  @NonNull
  public final TextView textDashboard;

  private FragmentDashboardBinding(@NonNull TextView rootView, @NonNull TextView textDashboard) {
    this.rootView = rootView;
    this.textDashboard = textDashboard;
  }

  @Override
  @NonNull
  public TextView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDashboardBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    View root = inflater.inflate(R.layout.fragment_dashboard, parent, false);
    // Inflation above passed false for attach, so this addView is the only attach; parent must be
    // non-null here.
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDashboardBinding bind(@NonNull View rootView) {
    // No id lookup is done. A root that is not a TextView fails here with ClassCastException.
    TextView textDashboard = (TextView) rootView;
    return new FragmentDashboardBinding(textDashboard, textDashboard);
  }
}
