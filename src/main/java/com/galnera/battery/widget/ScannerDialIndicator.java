/*
 * Draws three arcs in one square centred in the view: the fixed 270° track, the progress arc over
 * its share of that track, and a 1° marker while a scan runs. setProgress changes progress either
 * at once or through its own animator, which a later call cancels. The scan runs on a separate
 * animator that sets scanFraction on each frame and resets it to -1 at the end, which hides the
 * marker. The two animations are independent and can overlap.
 */
package com.galnera.battery.widget;

import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.galnera.battery.util.DimenUtils;
import com.tool.business.R;

/**
 * The boost tab's dial: a 270° track whose arc shows the progress (0 to 100). The scan animation
 * sweeps a marker once round the track.
 */
public class ScannerDialIndicator extends View {

    /**
     * 135° in Canvas angles (clockwise from 3 o'clock) is the lower left; with a 270° sweep the
     * arc ends at 45°, the lower right, which leaves the bottom quarter open.
     */
    private static final float START_ANGLE = 135f;
    private static final float SWEEP_ANGLE = 270f;

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    /**
     * Held as a float so the animator can pass fractional values; the clamp in setProgress keeps
     * it within 0 to 100.
     */
    private float progress;
    /** Position of the scan marker from 0 to 1, or -1 when no scan runs. */
    private float scanFraction = -1f;
    private ValueAnimator progressAnimator;

    public ScannerDialIndicator(Context context) {
        super(context);
        init();
    }

    public ScannerDialIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ScannerDialIndicator(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        float stroke = DimenUtils.dpToPx(8f);
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setStrokeCap(Paint.Cap.ROUND);
        trackPaint.setColor(0x55FFFFFF);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(getResources().getColor(R.color.white));
    }

    /**
     * Values outside 0 to 100 are clamped. With animate the arc grows from its current value over
     * 20 ms per unit.
     */
    public void setProgress(int progress, boolean animate) {
        float target = Math.max(0, Math.min(100, progress));
        if (progressAnimator != null) {
            // Cancelling leaves progress at the value it had reached, so the next animation or
            // assignment starts from the arc as it is drawn now.
            progressAnimator.cancel();
        }
        if (!animate) {
            this.progress = target;
            invalidate();
            return;
        }
        progressAnimator = ValueAnimator.ofFloat(this.progress, target);
        // Example: going from 30 to 80 takes 20 × 50 = 1000 ms, and an unchanged target gives 0
        // ms.
        progressAnimator.setDuration((long) (20 * Math.abs(target - this.progress)));
        progressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                ScannerDialIndicator.this.progress = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        progressAnimator.start();
    }

    /**
     * Sweeps the marker round the track in 1500 ms; the listener hears the end of the sweep.
     */
    public void startScanAnimation(AnimatorListenerAdapter listener) {
        ValueAnimator animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1500);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                scanFraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(android.animation.Animator animation) {
                scanFraction = -1f;
                invalidate();
            }
        });
        if (listener != null) {
            animator.addListener(listener);
        }
        animator.start();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float inset = trackPaint.getStrokeWidth();
        float size = Math.min(getWidth(), getHeight());
        float left = (getWidth() - size) / 2f;
        float top = (getHeight() - size) / 2f;
        // Inset by a full stroke width so the 8 dp stroke, centred on the oval, stays inside the
        // square.
        arcRect.set(left + inset, top + inset, left + size - inset, top + size - inset);
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE, false, trackPaint);
        canvas.drawArc(arcRect, START_ANGLE, SWEEP_ANGLE * progress / 100f, false, progressPaint);
        if (scanFraction >= 0f) {
            // The marker sits at the start plus its share of the sweep: at scanFraction 0.5 it is
            // at 270°, the top of the dial.
            canvas.drawArc(arcRect, START_ANGLE + SWEEP_ANGLE * scanFraction, 1f, false, progressPaint);
        }
    }
}
