package com.ralrovex.android.nissan_NCI.adapter;

import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Draws circles below a horizontal RecyclerView for indicating the active page.
 * Moves the highlighted circle smoothly as user scrolls horizontally.
 *
 */
public class CirclePagerIndicatorDecoration extends RecyclerView.ItemDecoration {

    /**
     * Every size below is dp times the system density; at density 2 a dot is 8px long and the gap
     * between dots is 16px.
     */
    private static final float DP = Resources.getSystem().getDisplayMetrics().density;
    private final int mIndicatorHeight = (int) (DP * 50);
    private int colorActive = Color.parseColor("#1BB3FF");
    private int colorInactive = Color.WHITE;

    private final int mBottomOffset = (int) (DP * 1.0f);

    /**
     * The stroke is as wide as the dot, so a stroked circle of radius 2dp covers radius 0 to 4dp
     * and shows as a solid 8dp disc.
     */
    private final float mIndicatorStrokeWidth = DP * 4;
    private final float mIndicatorItemLength = DP * 4;
    private final float mIndicatorItemPadding = DP * 8;

    private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();

    private final Paint mPaint;

    public CirclePagerIndicatorDecoration() {

        // Both draw passes share this Paint, so each pass sets its own color before drawing.
        mPaint = new Paint();
        mPaint.setStrokeWidth(mIndicatorStrokeWidth);
        mPaint.setStyle(Paint.Style.STROKE);
        mPaint.setAntiAlias(true);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);

        int itemCount = parent.getAdapter().getItemCount();

        // center horizontally, calculate width and subtract half from center
        float totalLength = mIndicatorItemLength * itemCount;
        // max keeps the gap count at zero, not minus one, when the adapter is empty.
        float paddingBetweenItems = Math.max(0, itemCount - 1) * mIndicatorItemPadding;
        float indicatorTotalWidth = totalLength + paddingBetweenItems;
        // Example at density 2 with 3 items on a 400px list: 3×8 + 2×16 = 56px of dots, so the row
        // starts at (400 − 56) / 2 = 172px.
        float indicatorStartX = (parent.getWidth() - indicatorTotalWidth) / 2F;

        // center vertically in the allotted space
        float indicatorPosY = parent.getHeight() - mIndicatorHeight / 2F;

        // Inactive dots go first so the highlight drawn afterwards covers the active one.
        drawInactiveIndicators(c, indicatorStartX, indicatorPosY, itemCount);

        // find active page (which should be highlighted)
        LinearLayoutManager layoutManager = (LinearLayoutManager)parent.getLayoutManager();
        // The cast above requires a LinearLayoutManager. The first visible item counts as active,
        // and NO_POSITION (nothing laid out) leaves only the inactive dots.
        int activePosition = layoutManager.findFirstVisibleItemPosition();
        if (activePosition == RecyclerView.NO_POSITION) {
            return;
        }

        // find offset of active page (if the user is scrolling)
        final View activeChild = layoutManager.findViewByPosition(activePosition);
        // Example: width 200 and left −50 give 0.25, which the accelerate-decelerate curve turns
        // into about 0.15, so the highlight moves slowly at the start and end of a swipe.
        int left = activeChild.getLeft();
        int width = activeChild.getWidth();

        // on swipe the active item will be positioned from [-width, 0)
        // interpolate offset for smooth animation
        float progress = mInterpolator.getInterpolation(left * -1 / (float) width);

        drawHighlights(c, indicatorStartX, indicatorPosY, activePosition, progress);
    }

    private void drawInactiveIndicators(Canvas c, float indicatorStartX, float indicatorPosY, int itemCount) {
        mPaint.setColor(colorInactive);

        // width of item indicator including padding
        final float itemWidth = mIndicatorItemLength + mIndicatorItemPadding;

        float start = indicatorStartX;
        for (int i = 0; i < itemCount; i++) {
            // draw the circle for every item
            c.drawCircle(start, indicatorPosY, mIndicatorItemLength / 2F, mPaint);
            start += itemWidth;
        }
    }

    private void drawHighlights(Canvas c, float indicatorStartX, float indicatorPosY, int highlightPosition, float progress) {
        mPaint.setColor(colorActive);

        // width of item indicator including padding
        final float itemWidth = mIndicatorItemLength + mIndicatorItemPadding;

        if (progress == 0F) {
            // no swipe, draw a normal indicator
            float highlightStart = indicatorStartX + itemWidth * highlightPosition;
            c.drawCircle(highlightStart, indicatorPosY, mIndicatorItemLength / 2F, mPaint);
        } else {
            // The shift is progress times one dot pitch; at density 2 a progress of 0.5 moves the
            // highlight 12px toward the next dot.
            float highlightStart = indicatorStartX + itemWidth * highlightPosition;
            // calculate offset from swipe progress
            float partialLength = (mIndicatorItemLength * progress) + (mIndicatorItemPadding * progress);
            // draw the highlight shifted by the swipe offset
            c.drawCircle(highlightStart + partialLength, indicatorPosY, mIndicatorItemLength / 2f, mPaint);

        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // This reserves 1dp under each item. The dots are painted over the items in onDrawOver,
        // not in this space.
        outRect.bottom = mBottomOffset;
    }
}
