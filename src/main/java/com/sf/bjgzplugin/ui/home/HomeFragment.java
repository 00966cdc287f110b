/*
 * Shows a web page in the layout's WebView. onCreateView inflates the binding and starts loading a
 * fixed remote URL into webview1, and onDestroyView drops the binding.
 */
package com.sf.bjgzplugin.ui.home;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.annotation.NonNull;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.ViewModelProvider;

import com.sf.bjgzplugin.databinding.FragmentHomeBinding;

public class HomeFragment extends Fragment {

    private HomeViewModel homeViewModel;
    private FragmentHomeBinding binding;
    private WebView mWebView;

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        // Scoped to this fragment, so the same instance survives configuration changes while the
        // fragment exists.
        homeViewModel =
                new ViewModelProvider(this).get(HomeViewModel.class);

        binding = FragmentHomeBinding.inflate(inflater, container, false);
        View root = binding.getRoot();
        WebView webview = binding.webview1;

        // Loading runs asynchronously; the root view is returned before the page arrives.
        webview.loadUrl("http://203.0.113.10:8090//bjgzxt/main/bz");
        webview.getSettings();
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the binding so the fragment keeps no reference to the destroyed views.
        binding = null;
    }
}
