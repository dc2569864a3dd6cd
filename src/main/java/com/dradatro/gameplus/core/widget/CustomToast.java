/*
 * Shows a toast whose view is inflated from the gp_custom_toast layout, with the prompt written
 * into its tv_prompt text view. The constructors build and configure the Toast, and the static
 * helpers construct one and show it in a single call.
 */
package com.dradatro.gameplus.core.widget;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.dradatro.gameplus.core.R;

public class CustomToast {

    private final Toast toast;

    public CustomToast(Context context, String prompt) {
        // Uses the short toast duration when none is given.
        this(context, prompt, Toast.LENGTH_SHORT);
    }

    public CustomToast(Context context, String prompt, int duration) {
        toast = new Toast(context);
        toast.setDuration(duration);
        View view = View.inflate(context, R.layout.gp_custom_toast, null);
        TextView tvPrompt = view.findViewById(R.id.tv_prompt);
        tvPrompt.setText(prompt);
        toast.setView(view);
        // Centres the toast with zero offsets instead of using the default position.
        toast.setGravity(Gravity.CENTER, 0, 0);
    }

    public void show() {
        toast.show();
    }

    public static void show(Context context, String prompt, int duration) {
        new CustomToast(context, prompt, duration).show();
    }

    public static void show(Context context, String prompt) {
        new CustomToast(context, prompt).show();
    }

}
