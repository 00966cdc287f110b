/*
 * Shows the text of a bundled asset in a scrollable, marquee-styled TextView. onCreateView
 * inflates the binding, reads the asset once through initAssets and getString, and sets that text
 * each time the view model's LiveData emits; the emitted string itself is not shown. The binding
 * is held only between onCreateView and onDestroyView.
 */
package com.sf.bjgzplugin.ui.dashboard;

import android.os.Bundle;
import android.text.TextUtils;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import com.sf.bjgzplugin.databinding.FragmentDashboardBinding;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

public class DashboardFragment extends Fragment {

    private DashboardViewModel dashboardViewModel;
    private FragmentDashboardBinding binding;

    public View onCreateView(@NonNull LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState) {
        dashboardViewModel =
                new ViewModelProvider(this).get(DashboardViewModel.class);

        binding = FragmentDashboardBinding.inflate(inflater, container, false);
        View root = binding.getRoot();

        final TextView textView = binding.textDashboard;
        // A marquee only animates while the view is selected or focused, so selection is set
        // before the ellipsize mode.
        textView.setSelected(true);
        textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
        textView.setMarqueeRepeatLimit(10);
        // Lets the user scroll text that is taller than the view.
        textView.setMovementMethod(new ScrollingMovementMethod());
        // Read once per view creation and captured by the observer; null if the asset could not be
        // opened.
        String privacyText = initAssets("privacy.txt");
        // The view model seeds a value at construction, so the observer fires as soon as the view
        // lifecycle starts and shows the asset text; tying it to the view lifecycle stops
        // callbacks after the view is destroyed.
        dashboardViewModel.getText().observe(getViewLifecycleOwner(), new Observer<String>() {
            @Override
            public void onChanged(@Nullable String s) {
                textView.setText(privacyText);
            }
        });
        return root;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Drops the reference to the destroyed view hierarchy.
        binding = null;
    }


    /**
     * Returns the whole asset text, or null when an IOException is thrown; the exception is only
     * printed.
     */
    public String initAssets(String fileName) {
        String txt = null;
        try {
            InputStream inputStream = getActivity().getAssets().open(fileName);
            txt = getString(inputStream);
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return txt;
    }

    /**
     * Appends "\n" after every line read, so "a\r\nb" becomes "a\nb\n" and any non-empty result
     * ends with a newline. On a read error it returns what was read so far. The caller stays
     * responsible for closing the stream.
     */
    public static String getString(InputStream inputStream) {
        InputStreamReader inputStreamReader = new InputStreamReader(inputStream, StandardCharsets.UTF_8);
        BufferedReader reader = new BufferedReader(inputStreamReader);
        StringBuffer sb = new StringBuffer("");
        String line;
        try {
            while ((line = reader.readLine()) != null) {
                sb.append(line);
                sb.append("\n");
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
