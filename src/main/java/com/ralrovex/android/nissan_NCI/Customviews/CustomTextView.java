/*
 * Sets a TextView's typeface from a font file named in its XML, once, at construction.
 */
package com.ralrovex.android.nissan_NCI.Customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import com.ralrovex.android.nissan_NCI.R;

/**
 * TextView whose typeface is the font file named by its font2 attribute, loaded from
 * assets/fonts/. Without the attribute it keeps the default typeface.
 */
public class CustomTextView extends AppCompatTextView {

    /**
     * Without an AttributeSet there is no font name to read, so the default typeface stays.
     */
    public CustomTextView(Context context) {
        super(context);
    }

    public CustomTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context, attrs);
    }

    public CustomTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context, attrs);
    }

    private void applyFont(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
        String fontName = a.getString(R.styleable.CustomTextView_font2);
        // Recycled right after reading; the copied name is all the later steps use.
        a.recycle();
        // An empty name counts as absent; otherwise "Example.ttf" becomes the asset path
        // "fonts/Example.ttf", which must exist or createFromAsset throws.
        if (fontName != null && !fontName.isEmpty()) {
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName));
        }
    }
}
