package com.ralrovex.android.nissan_NCI.Customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

import com.ralrovex.android.nissan_NCI.R;

/**
 * A seek bar bent into an arc. Angles are in degrees measured clockwise from twelve o'clock: the
 * arc starts at startAngle (turned further by rotation) and runs sweepAngle degrees, clockwise or
 * anticlockwise. The whole arc is drawn in arcColor and the part up to the progress in
 * progressColor, with the thumb at its end. Dragging along the arc moves the thumb and sets the
 * progress, which runs from min to max.
 *
 * The two labels set with {@link #setMinText(int)} and {@link #setMaxText(int)} are drawn at the
 * two ends of the arc; they are the values the ends stand for, which callers map the progress
 * onto.
 */
public class SeekArc extends View {

    public interface OnSeekArcChangeListener {

        void onProgressChanged(SeekArc seekArc, int progress, boolean fromUser);

        void onStartTrackingTouch(SeekArc seekArc);

        void onStopTrackingTouch(SeekArc seekArc);
    }

    private int max = 100;
    private int min = 0;
    private int progress = 0;
    private int startAngle = 0;
    private int sweepAngle = 360;
    private int rotation = 0;
    private boolean clockwise = true;
    private boolean touchInside = true;
    private Drawable thumb;
    private float thumbHalfSize;
    private float thumbOffset;

    private int minText;
    private int maxText;
    private boolean showLabels;

    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint labelPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private float centerX;
    private float centerY;
    private float arcRadius;

    private OnSeekArcChangeListener onSeekArcChangeListener;

    public SeekArc(Context context) {
        this(context, null);
    }

    public SeekArc(Context context, AttributeSet attrs) {
        this(context, attrs, R.attr.seekArcStyle);
    }

    public SeekArc(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        int arcColor = Color.LTGRAY;
        int progressColor = Color.rgb(0x00, 0x94, 0xE5);
        float arcWidth = 2 * density;
        float progressWidth = 4 * density;
        boolean roundEdges = false;
        boolean enabled = true;
        Float offset = null;

        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.SeekArc, defStyleAttr, 0);
        arcColor = a.getColor(R.styleable.SeekArc_arcColor, arcColor);
        progressColor = a.getColor(R.styleable.SeekArc_progressColor, progressColor);
        arcWidth = a.getDimension(R.styleable.SeekArc_arcWidth, arcWidth);
        progressWidth = a.getDimension(R.styleable.SeekArc_progressWidth, progressWidth);
        max = a.getInt(R.styleable.SeekArc_max, max);
        min = a.getInt(R.styleable.SeekArc_min, min);
        progress = a.getInt(R.styleable.SeekArc_progress, progress);
        startAngle = a.getInt(R.styleable.SeekArc_startAngle, startAngle);
        sweepAngle = a.getInt(R.styleable.SeekArc_sweepAngle, sweepAngle);
        rotation = a.getInt(R.styleable.SeekArc_rotation, rotation);
        clockwise = a.getBoolean(R.styleable.SeekArc_clockwise, clockwise);
        touchInside = a.getBoolean(R.styleable.SeekArc_touchInside, touchInside);
        roundEdges = a.getBoolean(R.styleable.SeekArc_roundEdges, roundEdges);
        enabled = a.getBoolean(R.styleable.SeekArc_enabled, enabled);
        thumb = a.getDrawable(R.styleable.SeekArc_thumb);
        if (a.hasValue(R.styleable.SeekArc_thumbOffset)) {
            offset = a.getDimension(R.styleable.SeekArc_thumbOffset, 0);
        }
        a.recycle();

        sweepAngle = Math.max(1, Math.min(360, sweepAngle));
        if (max < min) {
            max = min;
        }
        progress = Math.max(min, Math.min(max, progress));

        // Without a thumb drawable the thumb is a dot in the progress colour.
        if (thumb != null) {
            thumbHalfSize = Math.max(thumb.getIntrinsicWidth(), thumb.getIntrinsicHeight()) / 2f;
        } else {
            thumbHalfSize = Math.max(progressWidth, 8 * density);
        }
        // thumbOffset is the room kept between the view's edge and the arc for the thumb.
        thumbOffset = offset != null ? offset : thumbHalfSize;

        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setColor(arcColor);
        arcPaint.setStrokeWidth(arcWidth);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setColor(progressColor);
        progressPaint.setStrokeWidth(progressWidth);
        if (roundEdges) {
            arcPaint.setStrokeCap(Paint.Cap.ROUND);
            progressPaint.setStrokeCap(Paint.Cap.ROUND);
        }
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(progressColor);
        labelPaint.setColor(Color.GRAY);
        labelPaint.setTextAlign(Paint.Align.CENTER);
        labelPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 12,
                context.getResources().getDisplayMetrics()));

        setEnabled(enabled);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int contentWidth = w - getPaddingLeft() - getPaddingRight();
        int contentHeight = h - getPaddingTop() - getPaddingBottom();
        float edge = Math.max(thumbOffset,
                Math.max(arcPaint.getStrokeWidth(), progressPaint.getStrokeWidth()) / 2f);
        centerX = getPaddingLeft() + contentWidth / 2f;
        centerY = getPaddingTop() + contentHeight / 2f;
        arcRadius = Math.max(0, Math.min(contentWidth, contentHeight) / 2f - edge);
        arcRect.set(centerX - arcRadius, centerY - arcRadius, centerX + arcRadius, centerY + arcRadius);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float progressSweep = progressFraction() * sweepAngle;
        drawArcPart(canvas, 0, sweepAngle, arcPaint);
        if (progressSweep > 0) {
            drawArcPart(canvas, 0, progressSweep, progressPaint);
        }

        if (showLabels) {
            // The labels sit just inside the arc's two ends.
            float labelRadius = arcRadius - thumbHalfSize - labelPaint.getTextSize();
            drawLabel(canvas, String.valueOf(minText), 0, labelRadius);
            drawLabel(canvas, String.valueOf(maxText), sweepAngle, labelRadius);
        }

        double angle = Math.toRadians(screenAngle(progressSweep));
        float thumbX = (float) (centerX + arcRadius * Math.sin(angle));
        float thumbY = (float) (centerY - arcRadius * Math.cos(angle));
        if (thumb != null) {
            int halfWidth = thumb.getIntrinsicWidth() / 2;
            int halfHeight = thumb.getIntrinsicHeight() / 2;
            thumb.setBounds((int) thumbX - halfWidth, (int) thumbY - halfHeight,
                    (int) thumbX + halfWidth, (int) thumbY + halfHeight);
            thumb.draw(canvas);
        } else {
            canvas.drawCircle(thumbX, thumbY, thumbHalfSize, thumbPaint);
        }
    }

    /**
     * Draws the part of the arc from arc angle "from" for "sweep" degrees, in screen direction.
     */
    private void drawArcPart(Canvas canvas, float from, float sweep, Paint paint) {
        // Canvas angles count clockwise from three o'clock; ours count from twelve.
        float start = (float) screenAngle(from) - 90;
        if (clockwise) {
            canvas.drawArc(arcRect, start, sweep, false, paint);
        } else {
            canvas.drawArc(arcRect, start - sweep, sweep, false, paint);
        }
    }

    private void drawLabel(Canvas canvas, String text, float arcAngle, float radius) {
        double angle = Math.toRadians(screenAngle(arcAngle));
        float x = (float) (centerX + radius * Math.sin(angle));
        float y = (float) (centerY - radius * Math.cos(angle));
        // Centre the text vertically on the point.
        y -= (labelPaint.descent() + labelPaint.ascent()) / 2f;
        canvas.drawText(text, x, y, labelPaint);
    }

    /**
     * The screen angle, clockwise from twelve o'clock, of a point that lies arcAngle degrees
     * along the arc.
     */
    private double screenAngle(float arcAngle) {
        double angle = rotation + startAngle + arcAngle;
        return clockwise ? angle : -angle;
    }

    private float progressFraction() {
        if (max == min) {
            return 0;
        }
        return (float) (progress - min) / (max - min);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!isEnabled()) {
            return false;
        }
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (ignoreTouch(event.getX(), event.getY())) {
                    return false;
                }
                // A parent that scrolls must not take the drag away from the arc.
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                setPressed(true);
                if (onSeekArcChangeListener != null) {
                    onSeekArcChangeListener.onStartTrackingTouch(this);
                }
                updateOnTouch(event);
                return true;
            case MotionEvent.ACTION_MOVE:
                updateOnTouch(event);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                setPressed(false);
                if (onSeekArcChangeListener != null) {
                    onSeekArcChangeListener.onStopTrackingTouch(this);
                }
                return true;
            default:
                return true;
        }
    }

    /**
     * Unless touchInside is set, a touch well inside the arc (nearer the centre than the band the
     * thumb moves in) does not move the thumb.
     */
    private boolean ignoreTouch(float x, float y) {
        if (touchInside) {
            return false;
        }
        float distance = (float) Math.hypot(x - centerX, y - centerY);
        return distance < arcRadius - 2 * thumbHalfSize;
    }

    private void updateOnTouch(MotionEvent event) {
        double touchAngle = Math.toDegrees(Math.atan2(event.getX() - centerX, centerY - event.getY()));
        if (!clockwise) {
            touchAngle = -touchAngle;
        }
        double arcAngle = touchAngle - rotation - startAngle;
        arcAngle = ((arcAngle % 360) + 360) % 360;
        // A touch in the gap after the arc's end goes to whichever end is nearer.
        if (arcAngle > sweepAngle) {
            arcAngle = (arcAngle - sweepAngle) < (360 - arcAngle) ? sweepAngle : 0;
        }
        int touchProgress = min + (int) Math.round(arcAngle / sweepAngle * (max - min));
        updateProgress(touchProgress, true);
    }

    private void updateProgress(int newProgress, boolean fromUser) {
        newProgress = Math.max(min, Math.min(max, newProgress));
        if (newProgress == progress) {
            return;
        }
        progress = newProgress;
        if (onSeekArcChangeListener != null) {
            onSeekArcChangeListener.onProgressChanged(this, progress, fromUser);
        }
        invalidate();
    }

    @Override
    protected void drawableStateChanged() {
        super.drawableStateChanged();
        if (thumb != null && thumb.isStateful()) {
            thumb.setState(getDrawableState());
            invalidate();
        }
    }

    public void setOnSeekArcChangeListener(OnSeekArcChangeListener onSeekArcChangeListener) {
        this.onSeekArcChangeListener = onSeekArcChangeListener;
    }

    /**
     * Moves the thumb to the given progress, held within min..max, and tells the listener if it
     * changed.
     */
    public void setProgress(int progress) {
        updateProgress(progress, false);
    }

    public void setMax(int max) {
        this.max = Math.max(max, min);
        progress = Math.min(progress, this.max);
        invalidate();
    }

    public void setMin(int min) {
        this.min = Math.min(min, max);
        progress = Math.max(progress, this.min);
        invalidate();
    }

    /**
     * The value the arc's end stands for, drawn at that end.
     */
    public void setMaxText(int maxText) {
        this.maxText = maxText;
        showLabels = true;
        invalidate();
    }

    /**
     * The value the arc's start stands for, drawn at that end.
     */
    public void setMinText(int minText) {
        this.minText = minText;
        showLabels = true;
        invalidate();
    }

    public int getMinText() {
        return minText;
    }
}
