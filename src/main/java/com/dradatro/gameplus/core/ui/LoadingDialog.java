package com.dradatro.gameplus.core.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

/**
 * The SDK's busy indicator: a spinning progress view on a small dark rounded panel, built in code
 * so it needs no resources.
 */
public class LoadingDialog {

    /**
     * Creates the dialog without showing it; callers show and dismiss it themselves. cancelable
     * decides whether Back closes it; touching outside never does. Returns null when activity is
     * null.
     */
    public static Dialog initLoading(Activity activity, boolean cancelable) {
        if (activity == null) {
            return null;
        }
        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        int padding = dp(activity, 20);
        FrameLayout panel = new FrameLayout(activity);
        panel.setPadding(padding, padding, padding, padding);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.parseColor("#CC211E2B"));
        background.setCornerRadius(dp(activity, 8));
        panel.setBackground(background);

        ProgressBar progressBar = new ProgressBar(activity);
        progressBar.setIndeterminate(true);
        int size = dp(activity, 40);
        panel.addView(progressBar, new FrameLayout.LayoutParams(size, size, Gravity.CENTER));

        dialog.setContentView(panel);
        Window window = dialog.getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            window.setGravity(Gravity.CENTER);
        }
        dialog.setCancelable(cancelable);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    private static int dp(Activity activity, float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                activity.getResources().getDisplayMetrics());
    }
}
