/*
 * Lays out PAGE_COUNT dots 20 dp apart, centred on the view, and uses the same dotX positions both
 * to draw them and to hit-test taps. selectedIndex, set from outside, decides which dot gets the
 * filled paint; the others are drawn as outlines. The view consumes every touch, but only a lift
 * near a dot reports an index.
 */
package com.galnera.battery.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.galnera.battery.util.DimenUtils;
import com.tool.business.R;

/**
 * One dot for each of the guide's two pages, side by side in the middle of the view; the dot of
 * the shown page is filled. A tap on a dot reports its index.
 */
public class NoviceGuideIndicatorView extends View {

    private static final int PAGE_COUNT = 2;

    /**
     * Told which dot was tapped.
     */
    public interface OnIndicatorClickListener {
        void onIndicatorClick(int index);
    }

    private final Paint selectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint normalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnIndicatorClickListener indicatorClickListener;
    /**
     * Not range-checked: an index that has no dot leaves every dot outlined.
     */
    private int selectedIndex;

    public NoviceGuideIndicatorView(Context context) {
        super(context);
        init();
    }

    public NoviceGuideIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoviceGuideIndicatorView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        selectedPaint.setColor(getResources().getColor(R.color.white));
        normalPaint.setStyle(Paint.Style.STROKE);
        normalPaint.setStrokeWidth(DimenUtils.dpToPx(1f));
        normalPaint.setColor(getResources().getColor(R.color.white));
    }

    public void setOnIndicatorClickListener(OnIndicatorClickListener listener) {
        this.indicatorClickListener = listener;
    }

    /**
     * Marks the dot of the given page as the shown one.
     */
    public void setSelectedIndex(int index) {
        this.selectedIndex = index;
        invalidate();
    }

    private float dotSpacing() {
        return DimenUtils.dpToPx(20f);
    }

    private float dotX(int index) {
        // Centres the row: with two pages the offset is half a spacing, so the dots sit 10 dp to
        // the left and right of the middle.
        return getWidth() / 2f + (index - (PAGE_COUNT - 1) / 2f) * dotSpacing();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Only the lift counts; returning true for every event keeps the rest of the gesture
        // coming to this view.
        if (event.getAction() == MotionEvent.ACTION_UP) {
            // The nearest dot within half a spacing counts.
            for (int i = 0; i < PAGE_COUNT; i++) {
                // Each dot's region reaches half a spacing, so the two regions meet at the centre.
                // A tap exactly there matches dot 0 first, and a tap more than 20 dp from the
                // centre matches nothing.
                if (Math.abs(event.getX() - dotX(i)) <= dotSpacing() / 2f) {
                    if (indicatorClickListener != null) {
                        indicatorClickListener.onIndicatorClick(i);
                    }
                    performClick();
                    break;
                }
            }
        }
        return true;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = DimenUtils.dpToPx(4f);
        for (int i = 0; i < PAGE_COUNT; i++) {
            canvas.drawCircle(dotX(i), getHeight() / 2f, radius, i == selectedIndex ? selectedPaint : normalPaint);
        }
    }
}
