/*
 * Runs a single ValueAnimator that drives progress from 0 up to 1 and back to 0. Each frame stores
 * the value and redraws, and onDraw turns progress into the finger's position and opacity. The
 * callback is read at each event, so it may be set or replaced while a run plays. Starting a new
 * run or detaching cancels the current one.
 */
package com.galnera.battery.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A hand that moves in, taps once and moves out, showing the user where to tap. The callback
 * hears the start, the tap and the end.
 */
public class ClickHandView extends View {

    public interface AnimationCallback {
        void onAnimationBegin();

        void onHandClick();

        void onAnimationFinish();
    }

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF finger = new RectF();
    private AnimationCallback callback;
    /** 0 = resting away, 1 = pressed on the target. */
    private float progress;
    /**
     * The run in flight, kept so that a restart or a detach can cancel it; a cancel still delivers
     * onAnimationEnd, so the callback hears onAnimationFinish for a run that was cut short too.
     */
    private ValueAnimator animator;

    public ClickHandView(Context context) {
        this(context, null);
    }

    public ClickHandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFC107);
    }

    public void setAnimationCallback(AnimationCallback callback) {
        this.callback = callback;
    }

    public void playAnimation() {
        if (animator != null) {
            animator.cancel();
        }
        // In (0..1), tap at 1, back out (1..0).
        animator = ValueAnimator.ofFloat(0f, 1f, 0f);
        animator.setDuration(1200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            // Per-run flag: each playAnimation builds a fresh listener, so onHandClick fires at
            // most once per run, on the first frame at or past the halfway fraction, where the
            // keyframes put progress at 1.
            private boolean clicked;

            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                progress = (Float) animation.getAnimatedValue();
                if (!clicked && animation.getAnimatedFraction() >= 0.5f) {
                    clicked = true;
                    if (callback != null) {
                        callback.onHandClick();
                    }
                }
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                if (callback != null) {
                    callback.onAnimationBegin();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (callback != null) {
                    callback.onAnimationFinish();
                }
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
        float w = getWidth();
        float h = getHeight();
        if (w == 0 || h == 0) {
            return;
        }
        // The finger moves from the lower right corner up to the centre.
        float offset = (1f - progress) * w / 3f;
        float left = w * 0.4f + offset;
        float top = h * 0.3f + offset;
        finger.set(left, top, left + w * 0.2f, top + h * 0.5f);
        // Opacity goes from 128 at rest to 255 when pressed.
        paint.setAlpha((int) (128 + 127 * progress));
        canvas.drawRoundRect(finger, w * 0.1f, w * 0.1f, paint);
    }
}
