package com.ralrovex.android.nissan_NCI.HomeScreen;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.SweepGradient;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import androidx.core.content.ContextCompat;

import com.ralrovex.android.nissan_NCI.R;

/**
 * The battery ring of the home screen: a full circle (the track) with an arc over it from twelve
 * o'clock clockwise, whose length is the charge in percent (0 to 100).
 *
 * The arc is shaded with a sweep gradient: the "complete" colours once the battery is full, the
 * "incomplete" colours below that. The flat bar colour set with {@link #setColor(int)} is used
 * while there is no charge to show, so an empty bar is just the track.
 */
public class CircProgBar extends View {

    private static final float START_ANGLE = -90f;

    private float progress = 0f;
    private float strokeWidth;
    private float backgroundStrokeWidth;
    private int color;
    private int backgroundColor;

    private final int completeStartColor;
    private final int completeEndColor;
    private final int incompleteStartColor;
    private final int incompleteEndColor;

    private final RectF rectF = new RectF();
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint foregroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ValueAnimator animator;

    public CircProgBar(Context context) {
        this(context, null);
    }

    public CircProgBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        completeStartColor = ContextCompat.getColor(context, R.color.circleProgressCompleteStartGradient);
        completeEndColor = ContextCompat.getColor(context, R.color.circleProgressCompleteEndGradient);
        incompleteStartColor = ContextCompat.getColor(context, R.color.circleProgressIncompleteStartGradient);
        incompleteEndColor = ContextCompat.getColor(context, R.color.circleProgressIncompleteEndGradient);
        strokeWidth = context.getResources().getDimension(R.dimen.circleProgressThickness);
        backgroundStrokeWidth = strokeWidth;
        color = incompleteEndColor;
        backgroundColor = incompleteStartColor;

        backgroundPaint.setStyle(Paint.Style.STROKE);
        foregroundPaint.setStyle(Paint.Style.STROKE);
        foregroundPaint.setStrokeCap(Paint.Cap.ROUND);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The ring is inset by half the wider stroke so neither is clipped at the view's edge.
        float inset = Math.max(strokeWidth, backgroundStrokeWidth) / 2f;
        float size = Math.min(getWidth() - getPaddingLeft() - getPaddingRight(),
                getHeight() - getPaddingTop() - getPaddingBottom());
        float left = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight() - size) / 2f;
        float top = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom() - size) / 2f;
        rectF.set(left + inset, top + inset, left + size - inset, top + size - inset);

        backgroundPaint.setColor(backgroundColor);
        backgroundPaint.setStrokeWidth(backgroundStrokeWidth);
        canvas.drawOval(rectF, backgroundPaint);

        float sweep = 360f * progress / 100f;
        foregroundPaint.setStrokeWidth(strokeWidth);
        foregroundPaint.setColor(color);
        if (sweep > 0f) {
            boolean complete = progress >= 100f;
            SweepGradient gradient = new SweepGradient(rectF.centerX(), rectF.centerY(),
                    complete ? completeStartColor : incompleteStartColor,
                    complete ? completeEndColor : incompleteEndColor);
            // A sweep gradient starts at three o'clock; turn it to start where the arc does, less
            // the angle the round cap reaches back, so the cap takes the start colour too.
            float capAngle = (float) Math.toDegrees(strokeWidth / 2f / Math.max(1f, rectF.width() / 2f));
            Matrix matrix = new Matrix();
            matrix.setRotate(START_ANGLE - capAngle, rectF.centerX(), rectF.centerY());
            gradient.setLocalMatrix(matrix);
            foregroundPaint.setShader(gradient);
            canvas.drawArc(rectF, START_ANGLE, sweep, false, foregroundPaint);
        } else {
            foregroundPaint.setShader(null);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (animator != null) {
            animator.cancel();
        }
        super.onDetachedFromWindow();
    }

    /**
     * Sets the charge in percent; values outside 0..100 are held at the nearer end.
     */
    public void setProgress(float progress) {
        this.progress = Math.max(0f, Math.min(100f, progress));
        invalidate();
    }

    /**
     * Moves the arc from its present charge to the given one over the given milliseconds.
     */
    public void setProgressWithAnimation(float progress, int duration) {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofFloat(this.progress, progress);
        animator.setDuration(duration);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setProgress((Float) animation.getAnimatedValue());
            }
        });
        animator.start();
    }

    /**
     * Sets the flat colour of the bar, used while it shows no charge.
     */
    public void setColor(int color) {
        this.color = color;
        invalidate();
    }

    /**
     * Sets the colour of the track ring behind the bar (not the view's background).
     */
    @Override
    public void setBackgroundColor(int backgroundColor) {
        this.backgroundColor = backgroundColor;
        invalidate();
    }

    public void setProgressBarWidth(float strokeWidth) {
        this.strokeWidth = strokeWidth;
        invalidate();
    }

    public void setBackgroundProgressBarWidth(float backgroundStrokeWidth) {
        this.backgroundStrokeWidth = backgroundStrokeWidth;
        invalidate();
    }
}
