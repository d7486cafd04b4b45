/*
 * playAnimation runs an int animator from 0 to STAR_COUNT over 750 ms and stores each value as
 * litCount. onDraw rebuilds one shared Path for each star and fills the first litCount stars with
 * the lit paint. A new playAnimation or a detach cancels the run in progress, which leaves
 * litCount where it stopped.
 */
package com.galnera.battery.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * A row of five stars; playAnimation lights them one after another up to five.
 */
public class StarBarView extends View {

    private static final int STAR_COUNT = 5;

    private final Paint emptyPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint litPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path star = new Path();
    /**
     * Number of lit stars; it stays 0 until the first play.
     */
    private int litCount;
    private ValueAnimator animator;

    public StarBarView(Context context) {
        this(context, null);
    }

    public StarBarView(Context context, AttributeSet attrs) {
        super(context, attrs);
        emptyPaint.setColor(0xFFBDBDBD);
        litPaint.setColor(0xFFFFC107);
    }

    public void playAnimation() {
        if (animator != null) {
            animator.cancel();
        }
        animator = ValueAnimator.ofInt(0, STAR_COUNT);
        animator.setDuration(750);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                litCount = (Integer) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.start();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (animator != null) {
            animator.cancel();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Each star gets an equal cell of the width; in a 500 × 80 view the cells are 100 wide and
        // the radius is 0.45 × 80 = 36.
        float cell = getWidth() / (float) STAR_COUNT;
        float radius = Math.min(cell, getHeight()) * 0.45f;
        // The radius is zero before layout, so nothing is drawn until the view has a size.
        if (radius <= 0) {
            return;
        }
        for (int i = 0; i < STAR_COUNT; i++) {
            buildStar(cell * i + cell / 2f, getHeight() / 2f, radius);
            canvas.drawPath(star, i < litCount ? litPaint : emptyPaint);
        }
    }

    /** A five-pointed star around (cx, cy): outer points on radius, inner ones on radius * 0.4. */
    private void buildStar(float cx, float cy, float radius) {
        star.reset();
        for (int p = 0; p < 10; p++) {
            // Ten vertices 36° apart, starting straight up; y is subtracted because canvas y grows
            // downward.
            double angle = Math.PI / 2 + p * Math.PI / 5;
            // Even vertices are the tips and odd ones are the notches between them.
            float r = p % 2 == 0 ? radius : radius * 0.4f;
            float x = cx + (float) (r * Math.cos(angle));
            float y = cy - (float) (r * Math.sin(angle));
            if (p == 0) {
                star.moveTo(x, y);
            } else {
                star.lineTo(x, y);
            }
        }
        star.close();
    }
}
