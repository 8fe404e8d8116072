package com.ralrovex.android.nissan_NCI.Customviews;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.ralrovex.android.nissan_NCI.R;

/**
 * The root of the tooltip layouts: a rounded speech bubble with a small triangular arrow on one
 * side, drawn behind the children. The bubble is set by the bl_* attributes: the arrow's side
 * (bl_arrowDirection: left, right, top, bottom), its width, height and position along that side
 * (bl_arrowPosition is the distance from the side's top or left end to the arrow's middle), the
 * corner radius, the fill colour and the outline's colour and width. The padding grows by the
 * arrow height on the arrow's side and by the outline width all round, so the children stay
 * inside the bubble.
 */
public class ToolTipLayout extends FrameLayout {

    private static final int ARROW_LEFT = 0;
    private static final int ARROW_RIGHT = 1;
    private static final int ARROW_TOP = 2;
    private static final int ARROW_BOTTOM = 3;

    private final int arrowDirection;
    private final float arrowWidth;
    private final float arrowHeight;
    private final float arrowPosition;
    private final float cornersRadius;
    private final float strokeWidth;

    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();

    public ToolTipLayout(Context context) {
        this(context, null);
    }

    public ToolTipLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ToolTipLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ToolTipLayout, defStyleAttr, 0);
        arrowDirection = a.getInt(R.styleable.ToolTipLayout_bl_arrowDirection, ARROW_LEFT);
        arrowWidth = a.getDimension(R.styleable.ToolTipLayout_bl_arrowWidth, 10 * density);
        arrowHeight = a.getDimension(R.styleable.ToolTipLayout_bl_arrowHeight, 8 * density);
        arrowPosition = a.getDimension(R.styleable.ToolTipLayout_bl_arrowPosition, 16 * density);
        cornersRadius = a.getDimension(R.styleable.ToolTipLayout_bl_cornersRadius, 6 * density);
        int bubbleColor = a.getColor(R.styleable.ToolTipLayout_bl_bubbleColor, Color.WHITE);
        int strokeColor = a.getColor(R.styleable.ToolTipLayout_bl_strokeColor, Color.GRAY);
        strokeWidth = a.getDimension(R.styleable.ToolTipLayout_bl_strokeWidth, density);
        a.recycle();

        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(bubbleColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setColor(strokeColor);
        strokePaint.setStrokeWidth(strokeWidth);
        setWillNotDraw(false);

        int stroke = (int) Math.ceil(strokeWidth);
        int arrow = (int) Math.ceil(arrowHeight);
        setPadding(getPaddingLeft() + stroke + (arrowDirection == ARROW_LEFT ? arrow : 0),
                getPaddingTop() + stroke + (arrowDirection == ARROW_TOP ? arrow : 0),
                getPaddingRight() + stroke + (arrowDirection == ARROW_RIGHT ? arrow : 0),
                getPaddingBottom() + stroke + (arrowDirection == ARROW_BOTTOM ? arrow : 0));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        buildPath(w, h);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, fillPaint);
        if (strokeWidth > 0) {
            canvas.drawPath(path, strokePaint);
        }
        super.onDraw(canvas);
    }

    /**
     * Traces the bubble clockwise from its top-left corner as one outline, putting the arrow into
     * the side it belongs to, so the outline does not cross the arrow's base.
     */
    private void buildPath(int width, int height) {
        float half = strokeWidth / 2f;
        float left = half + (arrowDirection == ARROW_LEFT ? arrowHeight : 0);
        float top = half + (arrowDirection == ARROW_TOP ? arrowHeight : 0);
        float right = width - half - (arrowDirection == ARROW_RIGHT ? arrowHeight : 0);
        float bottom = height - half - (arrowDirection == ARROW_BOTTOM ? arrowHeight : 0);
        float radius = Math.max(0, Math.min(cornersRadius, Math.min(right - left, bottom - top) / 2f));
        float diameter = radius * 2;
        float halfArrow = arrowWidth / 2f;
        RectF corner = new RectF();

        path.reset();
        path.moveTo(left + radius, top);
        if (arrowDirection == ARROW_TOP) {
            float middle = arrowMiddle(left, right, radius);
            path.lineTo(middle - halfArrow, top);
            path.lineTo(middle, top - arrowHeight);
            path.lineTo(middle + halfArrow, top);
        }
        path.lineTo(right - radius, top);
        corner.set(right - diameter, top, right, top + diameter);
        path.arcTo(corner, 270, 90);
        if (arrowDirection == ARROW_RIGHT) {
            float middle = arrowMiddle(top, bottom, radius);
            path.lineTo(right, middle - halfArrow);
            path.lineTo(right + arrowHeight, middle);
            path.lineTo(right, middle + halfArrow);
        }
        path.lineTo(right, bottom - radius);
        corner.set(right - diameter, bottom - diameter, right, bottom);
        path.arcTo(corner, 0, 90);
        if (arrowDirection == ARROW_BOTTOM) {
            float middle = arrowMiddle(left, right, radius);
            path.lineTo(middle + halfArrow, bottom);
            path.lineTo(middle, bottom + arrowHeight);
            path.lineTo(middle - halfArrow, bottom);
        }
        path.lineTo(left + radius, bottom);
        corner.set(left, bottom - diameter, left + diameter, bottom);
        path.arcTo(corner, 90, 90);
        if (arrowDirection == ARROW_LEFT) {
            float middle = arrowMiddle(top, bottom, radius);
            path.lineTo(left, middle + halfArrow);
            path.lineTo(left - arrowHeight, middle);
            path.lineTo(left, middle - halfArrow);
        }
        path.lineTo(left, top + radius);
        corner.set(left, top, left + diameter, top + diameter);
        path.arcTo(corner, 180, 90);
        path.close();
    }

    /**
     * The arrow's middle along a side running from start to end, kept clear of the rounded
     * corners.
     */
    private float arrowMiddle(float start, float end, float radius) {
        float lowest = start + radius + arrowWidth / 2f;
        float highest = end - radius - arrowWidth / 2f;
        return Math.max(lowest, Math.min(highest, start + arrowPosition));
    }
}
