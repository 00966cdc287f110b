package com.sf.bjgzplugin.util;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.sf.bjgzplugin.R;

/**
 * Shows a long-duration toast built from the custom toast layout, with caller-supplied text and
 * text size, placed at bottom centre and offset 20 pixels up.
 */
public class MyToast {
    public static void toast(Context context, String content, int textSize) {
        // With a null root, layout params declared on the layout's root view are not applied.
        View viewToast = LayoutInflater.from(context).inflate(R.layout.view_toast_custom, null);
        TextView tvToast = viewToast.findViewById(R.id.tvToast);
        tvToast.setText(content);
        // The size is in sp, e.g. 15 gives 15sp text.
        tvToast.setTextSize(textSize);
        Toast toast = new Toast(context);
        toast.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL, 0, 20);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(viewToast);
        toast.show();
    }
}
