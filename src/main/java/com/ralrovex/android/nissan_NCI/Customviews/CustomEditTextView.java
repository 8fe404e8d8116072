/*
 * Sets an EditText's typeface from a font file named in its XML, once, at construction.
 */
package com.ralrovex.android.nissan_NCI.Customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;

import com.ralrovex.android.nissan_NCI.R;

/**
 * EditText whose typeface is the font file named by its fontedittxt attribute, loaded from
 * assets/fonts/. Without the attribute it keeps the default typeface.
 */
public class CustomEditTextView extends AppCompatEditText {

    /**
     * A view built in code has no attributes to read, so the default typeface stays.
     */
    public CustomEditTextView(Context context) {
        super(context);
    }

    public CustomEditTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyFont(context, attrs);
    }

    public CustomEditTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyFont(context, attrs);
    }

    private void applyFont(Context context, AttributeSet attrs) {
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CustomEditTextView);
        String fontName = a.getString(R.styleable.CustomEditTextView_fontedittxt);
        // Recycled as soon as the name is copied out; the string stays valid after the recycle.
        a.recycle();
        if (fontName != null && !fontName.isEmpty()) {
            // A name such as "Example.ttf" loads "fonts/Example.ttf" from assets; a name with no
            // matching asset makes createFromAsset throw, which fails inflation.
            setTypeface(Typeface.createFromAsset(context.getAssets(), "fonts/" + fontName));
        }
    }
}
