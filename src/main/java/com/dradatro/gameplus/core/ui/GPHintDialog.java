package com.dradatro.gameplus.core.ui;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import com.dradatro.gameplus.core.R;

/**
 * A prompt with a title, a message, a negative and a positive button and a close control, laid
 * out by gp_hint_dialog_layout. The setters chain and may be called before or after show().
 * Each control dismisses the dialog and then calls its listener method; Back counts as close.
 */
public class GPHintDialog extends Dialog {

    private String title;
    private String message;
    private String negative;
    private String positive;
    private OnClickBottomListener onClickBottomListener;

    private TextView tvTitle;
    private TextView tvMessage;
    private TextView btnNegative;
    private TextView btnPositive;

    public GPHintDialog(Context context) {
        super(context);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.gp_hint_dialog_layout);
        Window window = getWindow();
        if (window != null) {
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        }
        setCanceledOnTouchOutside(false);

        tvTitle = findViewById(R.id.gp_tv_hint_title);
        tvMessage = findViewById(R.id.gp_tv_hint_message);
        btnNegative = findViewById(R.id.gp_btn_hint_negative);
        btnPositive = findViewById(R.id.gp_btn_hint_positive);
        View close = findViewById(R.id.gp_iv_close);

        btnNegative.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onClickBottomListener != null) {
                    onClickBottomListener.onNegativeClick();
                }
            }
        });
        btnPositive.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onClickBottomListener != null) {
                    onClickBottomListener.onPositiveClick();
                }
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (onClickBottomListener != null) {
                    onClickBottomListener.onCloseClick();
                }
            }
        });
        // cancel() (Back) does not go through the close control's click, so report it here.
        setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                if (onClickBottomListener != null) {
                    onClickBottomListener.onCloseClick();
                }
            }
        });
        refreshView();
    }

    /**
     * Puts the texts into the views once they exist. A text never set keeps what the layout
     * shows; an empty text hides its view (e.g. setNegative("") leaves one button).
     */
    private void refreshView() {
        if (tvTitle == null) {
            return;
        }
        bind(tvTitle, title);
        bind(tvMessage, message);
        bind(btnNegative, negative);
        bind(btnPositive, positive);
    }

    private static void bind(TextView view, String text) {
        if (text == null) {
            return;
        }
        if (TextUtils.isEmpty(text)) {
            view.setVisibility(View.GONE);
        } else {
            view.setText(text);
            view.setVisibility(View.VISIBLE);
        }
    }

    public GPHintDialog setTitle(String title) {
        this.title = title;
        refreshView();
        return this;
    }

    public GPHintDialog setMessage(String message) {
        this.message = message;
        refreshView();
        return this;
    }

    public GPHintDialog setNegative(String negative) {
        this.negative = negative;
        refreshView();
        return this;
    }

    public GPHintDialog setPositive(String positive) {
        this.positive = positive;
        refreshView();
        return this;
    }

    public GPHintDialog setOnClickBottomListener(OnClickBottomListener onClickBottomListener) {
        this.onClickBottomListener = onClickBottomListener;
        return this;
    }

    public interface OnClickBottomListener {
        void onPositiveClick();

        void onNegativeClick();

        void onCloseClick();
    }
}
