/*
 * Draws a plane sprite by hand. The body sits on top, the wing sits directly below it, and two
 * thin trails straddle the bottom corners of the body. onSizeChanged centres these parts
 * horizontally in the view's width. onDraw chooses what to draw from state: 0 draws the body and
 * wing, 1 adds the trails. setState(1) also stretches the wing and trails downward by 80 dp over
 * 400 ms. The reported sprite height counts the body only, which BoostAnimationView uses to centre
 * the plane.
 */
package com.galnera.battery.widget.optimize;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import com.galnera.battery.util.DimenUtils;
import com.tool.business.R;

public class Plane extends SpiritView {

    private Drawable bodyDrawable;
    private Drawable wingDrawable;
    private Drawable leftTrailDrawable;
    private Drawable rightTrailDrawable;

    // 0: flying in, 1: taking off with trails
    private int state = 0;

    public Plane(Context context) {
        super(context);
        loadDrawables();
    }

    public Plane(Context context, AttributeSet attrs) {
        super(context, attrs);
        loadDrawables();
    }

    public Plane(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        loadDrawables();
    }

    private void loadDrawables() {
        // Drawables are loaded once, in each constructor, before any size or draw callback can use
        // them.
        bodyDrawable = getResources().getDrawable(R.drawable.ge);
        wingDrawable = getResources().getDrawable(R.drawable.gd);
        leftTrailDrawable = getResources().getDrawable(R.drawable.gd);
        rightTrailDrawable = getResources().getDrawable(R.drawable.gd);
    }

    @Override
    public int getSpiritWidth() {
        // Width is the wider of body and wing, because the two are stacked vertically rather than
        // placed side by side.
        return Math.max(bodyDrawable.getIntrinsicWidth(), wingDrawable.getIntrinsicWidth());
    }

    @Override
    public int getSpiritHeight() {
        // Counts only the body, so the wing below it is not included when a container centres the
        // plane.
        return bodyDrawable.getIntrinsicHeight();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Centres the body horizontally. For example, with w 300 and a body 100 wide, the bounds
        // run from 100 to 200, starting at the top.
        bodyDrawable.setBounds((w-bodyDrawable.getIntrinsicWidth())/2, 0,
                (bodyDrawable.getIntrinsicWidth()+w)/2, bodyDrawable.getIntrinsicHeight());
        int width = wingDrawable.getIntrinsicWidth();
        int height = wingDrawable.getIntrinsicHeight();
        // The wing's top equals the body's bottom, so the wing hangs directly under the body,
        // centred the same way.
        wingDrawable.setBounds((w-width)/2, bodyDrawable.getIntrinsicHeight(),
                (width+w)/2, height+bodyDrawable.getIntrinsicHeight());

        Rect rectBody = bodyDrawable.getBounds();
        // Each trail is 2 dp wide, along one side edge of the body. It spans from 20 dp above the
        // body's bottom to 20 dp below it.
        leftTrailDrawable.setBounds(rectBody.left, rectBody.bottom - DimenUtils.dpToPx(20f),
                rectBody.left + DimenUtils.dpToPx(2f), rectBody.bottom + DimenUtils.dpToPx(20f));
        rightTrailDrawable.setBounds(rectBody.right - DimenUtils.dpToPx(2f), rectBody.bottom - DimenUtils.dpToPx(20f),
                rectBody.right, rectBody.bottom + DimenUtils.dpToPx(20f));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // State is read on every draw, so setState only needs to invalidate for the change to
        // show.
        switch (state) {
            case 0:
                drawBodyAndWing(canvas);
                break;

            case 1:
                drawWithTrails(canvas);
                break;

            default:
                break;
        }
    }

    private void drawBodyAndWing(Canvas canvas) {
        bodyDrawable.draw(canvas);
        wingDrawable.draw(canvas);
    }

    private void drawWithTrails(Canvas canvas) {
        drawBodyAndWing(canvas);
        leftTrailDrawable.draw(canvas);
        rightTrailDrawable.draw(canvas);
    }

    public void setState(int state) {
        // Setting the same state again does nothing, so the stretch animation runs once per change
        // into state 1.
        if (this.state != state) {
            this.state = state;
            postInvalidate();
            if (this.state == 1) {
                // stretch the wing and trails downward, from copies of the bounds at the start
                final Rect wingRect = wingDrawable.copyBounds();
                final Rect leftTrailRect = leftTrailDrawable.copyBounds();
                final Rect rightTrailRect = rightTrailDrawable.copyBounds();
                ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
                animator.setDuration(400);
                animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                    @Override
                    public void onAnimationUpdate(ValueAnimator animation) {
                        float factor = (float) animation.getAnimatedValue();
                        // Only the bottoms move, and the tops and sides stay fixed. For example,
                        // fraction 0.5 adds dpToPx(40) to each bottom.
                        float dy = factor * DimenUtils.dpToPx(80f);

                        // Bounds are rebuilt from the saved starting rects on each frame rather
                        // than grown step by step, so the stretch never compounds.
                        Rect rect = new Rect(wingRect.left, wingRect.top,
                                wingRect.right, (int) (wingRect.bottom + dy));
                        wingDrawable.setBounds(rect);

                        rect = new Rect(leftTrailRect.left, leftTrailRect.top,
                                leftTrailRect.right, (int) (leftTrailRect.bottom + dy));
                        leftTrailDrawable.setBounds(rect);

                        rect = new Rect(rightTrailRect.left, rightTrailRect.top,
                                rightTrailRect.right, (int) (rightTrailRect.bottom + dy));
                        rightTrailDrawable.setBounds(rect);

                        // Redraws on every animation frame so the stretching is visible while it
                        // happens.
                        invalidate();
                    }
                });

                if (animator.isRunning()) {
                    animator.end();
                }
                animator.start();
            }
        }
    }
}
