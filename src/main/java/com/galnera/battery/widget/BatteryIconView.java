/*
 * Draws a battery icon in three passes of onDraw: a solid cap, a stroked body, and a fill whose
 * height follows powerProgress. setPowerProgress clamps and stores the level, then invalidates so
 * the next draw picks it up. init sets both paints once, but onDraw picks the fill colour on every
 * draw.
 */
package com.galnera.battery.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.galnera.battery.util.DimenUtils;
import com.tool.business.R;

/**
 * A battery outline with a cap on top, filled from the bottom to the given percentage. Levels of
 * 20 and below fill in the warning colour.
 */
public class BatteryIconView extends View {

    private final Paint outlinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    /**
     * Percentage from 0 to 100, kept in range by setPowerProgress; it starts at 0, which draws an
     * empty body.
     */
    private int powerProgress;

    public BatteryIconView(Context context) {
        super(context);
        init();
    }

    public BatteryIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public BatteryIconView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setStrokeWidth(DimenUtils.dpToPx(3f));
        outlinePaint.setColor(getResources().getColor(R.color.white));
        fillPaint.setStyle(Paint.Style.FILL);
    }

    /**
     * Values outside 0 to 100 are clamped.
     */
    public void setPowerProgress(int percent) {
        powerProgress = Math.max(0, Math.min(100, percent));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float stroke = outlinePaint.getStrokeWidth();
        // The cap is a twelfth of the view height and a third of its width, so the icon scales
        // with its bounds.
        float capHeight = getHeight() / 12f;
        float capWidth = getWidth() / 3f;
        // The cap, centred on top of the body.
        rect.set((getWidth() - capWidth) / 2f, 0, (getWidth() + capWidth) / 2f, capHeight);
        fillPaint.setColor(outlinePaint.getColor());
        canvas.drawRect(rect, fillPaint);
        // The body outline.
        rect.set(stroke / 2f, capHeight + stroke / 2f, getWidth() - stroke / 2f, getHeight() - stroke / 2f);
        canvas.drawRect(rect, outlinePaint);
        // The charge, from the bottom up.
        float inner = stroke * 2f;
        float bottom = getHeight() - inner;
        float fullHeight = bottom - (capHeight + inner);
        // Worked example with a 6 px stroke in a 90 × 120 view: cap height 10, inner 12, bottom
        // 108, fullHeight 86, so 50 % fills from 65 down to 108.
        rect.set(inner, bottom - fullHeight * powerProgress / 100f, getWidth() - inner, bottom);
        // The threshold is inclusive: 20 uses R.color.a3, and 21 and above use R.color.a4.
        fillPaint.setColor(getResources().getColor(powerProgress <= 20 ? R.color.a3 : R.color.a4));
        canvas.drawRect(rect, fillPaint);
    }
}
