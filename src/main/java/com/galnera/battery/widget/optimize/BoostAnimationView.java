/*
 * Runs a three-phase flight of the Plane child found in onFinishInflate. First the plane rises
 * from the bottom edge to the vertical centre over 600 ms, speeding up as it goes. It then hovers
 * on a repeating, reversing animation for 2 s. Finally it takes off one view height upward in 400
 * ms and switches to its trail state. The caller's listener is attached only to the take-off
 * animator, so it hears about the end of the final phase. The view must be inflated and laid out
 * first, because the plane and getHeight are used directly.
 */
package com.galnera.battery.widget.optimize;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.AnticipateInterpolator;
import android.widget.RelativeLayout;

import com.galnera.battery.util.HandlerUtils;
import com.tool.business.R;

public class BoostAnimationView extends RelativeLayout {

    /**
     * Found by id in onFinishInflate; playBoostAnimation dereferences it without a null check.
     */
    private Plane plane;

    public BoostAnimationView(Context context) {
        super(context);
    }

    public BoostAnimationView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public BoostAnimationView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        plane = (Plane) findViewById(R.id.ia);
    }

    public void playBoostAnimation(final AnimatorListenerAdapter adapter) {
        // Worked example: with a view height of 1000 and a sprite height of 200, startY is 1000
        // and endY is 500 - 100 = 400, which centres the plane's body vertically.
        final int startY = getHeight();
        final int endY = getHeight() / 2 - plane.getSpiritHeight() / 2;
        plane.setY(startY);
        plane.setVisibility(VISIBLE);
        final ValueAnimator animator = ValueAnimator.ofFloat(0, 1);
        animator.setDuration(600);
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Maps the 0..1 fraction linearly onto startY..endY. For example, fraction 0.5
                // gives 0.5 * (400 - 1000) + 1000 = 700.
                float currY = (float) animation.getAnimatedValue();
                currY *= (endY - startY);
                currY += startY;
                plane.setY(currY);
                invalidate();
            }
        });
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // The hover starts only after the climb has ended, so the two movements never
                // overlap.
                final Animation hoverAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.x);
                hoverAnimation.setRepeatCount(Animation.INFINITE);
                hoverAnimation.setRepeatMode(Animation.REVERSE);
                plane.startAnimation(hoverAnimation);

                // The hover lasts 2000 ms before take-off is scheduled through HandlerUtils.
                HandlerUtils.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Cancels the endless hover first, so it does not keep moving the plane
                        // during take-off.
                        hoverAnimation.cancel();

                        // Animates the y property from where the hover left the plane to one full
                        // view height higher. From y 400 in a 1000-high view, it ends at -600.
                        final ObjectAnimator takeOffAnimator = ObjectAnimator.ofFloat(plane, "y",
                                plane.getY(), plane.getY()-getHeight());
                        takeOffAnimator.setDuration(400);
                        takeOffAnimator.setInterpolator(new AnticipateInterpolator());
                        // A null adapter is allowed; take-off then runs with no completion
                        // callback.
                        if (null != adapter) {
                            takeOffAnimator.addListener(adapter);
                        }
                        takeOffAnimator.start();
                        // switch the plane to its take-off state
                        plane.setState(1);
                    }
                }, 2*1000);
            }
        });

        if (animator.isRunning()) {
            animator.end();
        }
        animator.start();
    }
}
