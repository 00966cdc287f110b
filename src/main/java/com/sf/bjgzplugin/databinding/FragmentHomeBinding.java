/*
 * View binding for fragment_home, whose single view is a WebView that serves as both the root and
 * webview1. bind casts the root and stores it in both fields.
 */
package com.sf.bjgzplugin.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;

import com.sf.bjgzplugin.R;

public final class FragmentHomeBinding implements ViewBinding {
  @NonNull
  private final WebView rootView;

  @NonNull
  public final WebView webview1;

  private FragmentHomeBinding(@NonNull WebView rootView, @NonNull WebView webview1) {
    this.rootView = rootView;
    this.webview1 = webview1;
  }

  @Override
  @NonNull
  public WebView getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentHomeBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Attach is false during inflation so that the addView below is the only attach. With
    // attachToParent true, parent must not be null.
    View root = inflater.inflate(R.layout.fragment_home, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentHomeBinding bind(@NonNull View rootView) {
    // The cast throws ClassCastException if the layout's root is not a WebView.
    WebView webview1 = (WebView) rootView;
    return new FragmentHomeBinding(webview1, webview1);
  }
}
