package com.ralrovex.android.nissan_NCI.Utilities;

import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.SeekBar;

/**
 * A SeekBar that moves only when its thumb is dragged. A touch that starts away from the thumb is
 * ignored, so tapping the track cannot jump the value (the climate temperature) to another point.
 */
public class NoSkipSeekBar extends SeekBar {

    private boolean isDragging;

    public NoSkipSeekBar(Context context) {
        super(context);
    }

    public NoSkipSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public NoSkipSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * The thumb's bounds are relative to the track; SeekBar draws it shifted by the left padding
     * less the thumb offset, so the touch is shifted back the same way.
     */
    private boolean isWithinThumb(MotionEvent event) {
        Drawable thumb = getThumb();
        if (thumb == null) {
            return false;
        }
        Rect bounds = thumb.getBounds();
        float x = event.getX() - getPaddingLeft() + getThumbOffset();
        return x >= bounds.left && x <= bounds.right;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                isDragging = isWithinThumb(event);
                if (!isDragging) {
                    return false;
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (!isDragging) {
                    return false;
                }
                isDragging = false;
                return super.onTouchEvent(event);
            default:
                if (!isDragging) {
                    return false;
                }
                break;
        }
        return super.onTouchEvent(event);
    }
}
