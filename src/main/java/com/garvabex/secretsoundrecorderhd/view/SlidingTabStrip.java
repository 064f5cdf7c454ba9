/*
 * Holds the tab views as a horizontal row and paints one indicator bar along its bottom edge. Page
 * scroll updates arrive through onPageOffsetChanged, which stores the position and offset and then
 * redraws. onDraw asks getIndicatorBounds for the bar's edges and getIndicatorColor for its color.
 */
package com.garvabex.secretsoundrecorderhd.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The row of tabs inside SlidingTabLayout. It draws the selected tab's indicator under it and,
 * while the pager is swiped, slides it towards the next tab.
 */
class SlidingTabStrip extends LinearLayout {
    private final int indicatorHeight;
    private final Paint indicatorPaint = new Paint();
    private SlidingTabLayout.TabColorizer customTabColorizer;
    private int[] indicatorColors = {0xFF33B5E5};
    private int selectedPosition;
    private float selectionOffset;

    SlidingTabStrip(Context context) {
        super(context);
        // A LinearLayout skips onDraw by default; this turns it back on so the indicator gets
        // painted.
        setWillNotDraw(false);
        // 3 dp converted to pixels, for example 9 px at density 3.0.
        indicatorHeight = (int) (3 * getResources().getDisplayMetrics().density);
    }

    void setCustomTabColorizer(SlidingTabLayout.TabColorizer customTabColorizer) {
        this.customTabColorizer = customTabColorizer;
        invalidate();
    }

    void setSelectedIndicatorColors(int... colors) {
        // A plain color list overrides any colorizer set earlier.
        customTabColorizer = null;
        indicatorColors = colors;
        invalidate();
    }

    void onPageOffsetChanged(int position, float positionOffset) {
        selectedPosition = position;
        selectionOffset = positionOffset;
        invalidate();
    }

    int getIndicatorColor(int position) {
        return customTabColorizer != null
                ? customTabColorizer.getIndicatorColor(position)
                : indicatorColors[position % indicatorColors.length];
    }

    /**
     * The indicator's left and right edges in pixels, between the selected tab and the next one
     * by the swipe offset.
     */
    int[] getIndicatorBounds() {
        View selected = getChildAt(selectedPosition);
        int left = selected.getLeft();
        int right = selected.getRight();
        // Blends in the next tab only mid-swipe and only when one exists; offset 0.25 between tabs
        // at 0–100 and 100–200 gives 25 to 125.
        if (selectionOffset > 0f && selectedPosition < getChildCount() - 1) {
            View next = getChildAt(selectedPosition + 1);
            left = (int) (selectionOffset * next.getLeft() + (1f - selectionOffset) * left);
            right = (int) (selectionOffset * next.getRight() + (1f - selectionOffset) * right);
        }
        return new int[]{left, right};
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // With no tabs there is no child to measure, so nothing is drawn.
        if (getChildCount() == 0) return;
        int[] bounds = getIndicatorBounds();
        indicatorPaint.setColor(getIndicatorColor(selectedPosition));
        canvas.drawRect(bounds[0], getHeight() - indicatorHeight, bounds[1], getHeight(),
                indicatorPaint);
    }
}
