package com.ralrovex.android.nissan_NCI.IOSDialog;

import android.content.Context;
import android.graphics.Typeface;

/**
 * Collects the texts, fonts and buttons of an {@link iOSDialog}. Each setter returns the builder
 * so the calls can be chained, and {@link #build()} makes the dialog.
 */
public class iOSDialogBuilder {

    Context context;
    String title;
    String subtitle;
    boolean boldPositiveLabel;
    boolean cancelable = true;
    boolean leftAligned;
    Typeface titleFont;
    Typeface bodyFont;
    String positiveLabel;
    iOSDialogClickListener positiveListener;
    String negativeLabel;
    iOSDialogClickListener negativeListener;

    public iOSDialogBuilder(Context context) {
        this.context = context;
    }

    public iOSDialogBuilder setTitle(String title) {
        this.title = title;
        return this;
    }

    public iOSDialogBuilder setSubtitle(String subtitle) {
        this.subtitle = subtitle;
        return this;
    }

    /**
     * Draws the positive button's label in bold.
     */
    public iOSDialogBuilder setBoldPositiveLabel(boolean boldPositiveLabel) {
        this.boldPositiveLabel = boldPositiveLabel;
        return this;
    }

    /**
     * Whether the back key or a tap outside closes the dialog.
     */
    public iOSDialogBuilder setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
        return this;
    }

    /**
     * Aligns the subtitle to the left instead of centring it, for longer messages.
     */
    public iOSDialogBuilder setLeftAligned(boolean leftAligned) {
        this.leftAligned = leftAligned;
        return this;
    }

    public iOSDialogBuilder setTitleFont(Typeface titleFont) {
        this.titleFont = titleFont;
        return this;
    }

    /**
     * Font of the subtitle and of both button labels.
     */
    public iOSDialogBuilder setBodyFont(Typeface bodyFont) {
        this.bodyFont = bodyFont;
        return this;
    }

    /**
     * The right-hand button. It is shown only when a listener is set.
     */
    public iOSDialogBuilder setPositiveListener(String label, iOSDialogClickListener listener) {
        this.positiveLabel = label;
        this.positiveListener = listener;
        return this;
    }

    /**
     * The left-hand button. It is shown only when a listener is set.
     */
    public iOSDialogBuilder setNegativeListener(String label, iOSDialogClickListener listener) {
        this.negativeLabel = label;
        this.negativeListener = listener;
        return this;
    }

    public iOSDialog build() {
        return new iOSDialog(this);
    }
}
