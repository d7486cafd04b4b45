/*
 * Each attach builds and starts a fresh 1500 ms animator whose value, kept in fraction, drives
 * onDraw. The first 70 % of the value moves the fingertip from the lower right corner to the
 * centre, and the rest draws the tap. A detach cancels and drops the animator, and the end
 * listener reports only a run that was not cancelled, so an early removal never reports a finish.
 * Attaching again replays the animation from the start.
 */
package com.galnera.battery.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;

import com.galnera.battery.util.DimenUtils;
import com.tool.business.R;

/**
 * The guide's hand: a fingertip that slides in from the lower right to the centre of the view and
 * taps once. When it is attached to a window the animation plays once, then the listener is told.
 */
public class NoviceGuideHandView extends View {

    /**
     * Told once the hand has finished its tap.
     */
    public interface OnAnimFinishListener {
        void onAnimFinished();
    }

    private final Paint handPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint ringPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnAnimFinishListener animFinishListener;
    /**
     * Null until the view is attached, and null again after it is detached.
     */
    private ValueAnimator animator;
    /** 0 to 1: the first 70 % is the slide, the rest the tap. */
    private float fraction;

    public NoviceGuideHandView(Context context) {
        super(context);
        init();
    }

    public NoviceGuideHandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public NoviceGuideHandView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        handPaint.setColor(getResources().getColor(R.color.white));
        ringPaint.setStyle(Paint.Style.STROKE);
        ringPaint.setStrokeWidth(DimenUtils.dpToPx(2f));
        ringPaint.setColor(getResources().getColor(R.color.white));
    }

    public void setAnimFinishListener(OnAnimFinishListener listener) {
        this.animFinishListener = listener;
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // DecelerateInterpolator makes the value rise fast at first, so the slide takes less than
        // 70 % of the 1500 ms and the tap plays out slowly.
        animator = ValueAnimator.ofFloat(0f, 1f);
        animator.setDuration(1500);
        animator.setInterpolator(new DecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                fraction = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            // A cancel is followed by onAnimationEnd, so this flag is what keeps a detach from
            // telling the listener the tap finished.
            private boolean cancelled;

            @Override
            public void onAnimationCancel(Animator animation) {
                cancelled = true;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (!cancelled && animFinishListener != null) {
                    animFinishListener.onAnimFinished();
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
            animator = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float radius = DimenUtils.dpToPx(14f);
        float slide = Math.min(1f, fraction / 0.7f);
        // The centre starts at the view's full width and height (its lower right corner) and
        // reaches half of each; at fraction 0.35, slide is 0.5 and cx is three quarters of the
        // width.
        float cx = getWidth() / 2f + (1f - slide) * getWidth() / 2f;
        float cy = getHeight() / 2f + (1f - slide) * getHeight() / 2f;
        if (fraction > 0.7f) {
            // The tap: the fingertip shrinks a little and a ring spreads from it.
            float tap = (fraction - 0.7f) / 0.3f;
            canvas.drawCircle(cx, cy, radius * (1f + tap), ringPaint);
            // The ring is drawn before the shrink, so it starts at the full 14 dp radius while the
            // tip drops to 85 %.
            radius *= 0.85f;
        }
        canvas.drawCircle(cx, cy, radius, handPaint);
        // The finger below the tip.
        canvas.drawRect(cx - radius, cy, cx + radius, cy + radius * 3f, handPaint);
    }
}
