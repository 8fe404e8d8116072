/*
 * Wraps a platform Dialog built from the values a builder collected. The constructor inflates
 * ios_dialog and styles the window as a white card with rounded corners. It then fills in the
 * title, message and buttons, hiding any whose text or listener is missing. Each button's click
 * handler passes this wrapper to the listener, which can then call dismiss; show and dismiss
 * forward to the inner Dialog.
 */
package com.ralrovex.android.nissan_NCI.IOSDialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.TextView;

import com.ralrovex.android.nissan_NCI.R;

/**
 * A plain alert: a title, a message and one or two buttons side by side on a white card with
 * rounded corners. Made by {@link iOSDialogBuilder}; a button calls its listener and leaves the
 * dismissing to it.
 */
public class iOSDialog {

    private final Dialog dialog;

    iOSDialog(iOSDialogBuilder builder) {
        Context context = builder.context;
        dialog = new Dialog(context);
        // The title feature must be dropped before setContentView, because window features cannot
        // be requested once content is set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.ios_dialog);
        dialog.setCancelable(builder.cancelable);

        float density = context.getResources().getDisplayMetrics().density;
        Window window = dialog.getWindow();
        if (window != null) {
            GradientDrawable card = new GradientDrawable();
            card.setColor(Color.WHITE);
            // The corner radius is 14 density-independent pixels; at a density of 3 that is 42
            // pixels.
            card.setCornerRadius(14 * density);
            window.setBackgroundDrawable(card);
            // The card takes four fifths of the screen width and the height of its content.
            DisplayMetrics metrics = context.getResources().getDisplayMetrics();
            // On a screen 1080 pixels wide, the card is 864 pixels wide.
            window.setLayout((int) (metrics.widthPixels * 0.8f), ViewGroup.LayoutParams.WRAP_CONTENT);
        }

        TextView titleView = dialog.findViewById(R.id.ios_dialog_title);
        TextView subtitleView = dialog.findViewById(R.id.ios_dialog_subtitle);
        TextView positiveView = dialog.findViewById(R.id.ios_dialog_positive);
        TextView negativeView = dialog.findViewById(R.id.ios_dialog_negative);
        View buttonDivider = dialog.findViewById(R.id.ios_dialog_button_divider);

        // TextUtils.isEmpty treats null and "" alike, so an unset title or subtitle is removed
        // from the layout rather than left as a blank gap.
        if (TextUtils.isEmpty(builder.title)) {
            titleView.setVisibility(View.GONE);
        } else {
            titleView.setText(builder.title);
        }
        if (TextUtils.isEmpty(builder.subtitle)) {
            subtitleView.setVisibility(View.GONE);
        } else {
            subtitleView.setText(builder.subtitle);
        }
        subtitleView.setGravity(builder.leftAligned ? Gravity.START : Gravity.CENTER_HORIZONTAL);

        if (builder.titleFont != null) {
            titleView.setTypeface(builder.titleFont);
        }
        if (builder.bodyFont != null) {
            subtitleView.setTypeface(builder.bodyFont);
            negativeView.setTypeface(builder.bodyFont);
            positiveView.setTypeface(builder.bodyFont);
        }
        // This runs after the body font is applied, so bold is added on top of whichever typeface
        // the positive button ended up with.
        if (builder.boldPositiveLabel) {
            positiveView.setTypeface(positiveView.getTypeface(), Typeface.BOLD);
        }

        // A button's visibility depends on its listener, not its label, so a listener with a null
        // label shows a button with no text.
        bindButton(negativeView, builder.negativeLabel, builder.negativeListener);
        bindButton(positiveView, builder.positiveLabel, builder.positiveListener);
        // The line between the buttons is only needed when both are there.
        if (builder.negativeListener == null || builder.positiveListener == null) {
            // With either listener missing, a single button remains and needs no divider beside
            // it.
            buttonDivider.setVisibility(View.GONE);
        }
    }

    private void bindButton(TextView button, String label, final iOSDialogClickListener listener) {
        if (listener == null) {
            button.setVisibility(View.GONE);
            return;
        }
        button.setText(label);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener receives the wrapper, not the inner Dialog, so closing it goes
                // through dismiss below.
                listener.onClick(iOSDialog.this);
            }
        });
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }
}
