/*
 * Abstract base for the boost animation's figures: a plain View whose subclasses must report, as
 * ints, the width and height of the figure they draw, separately from the view's measured size.
 */
package com.galnera.battery.widget.optimize;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

/**
 * A figure of the boost animation. It reports the size of the figure it draws, which
 * BoostAnimationView uses to place it.
 */
public abstract class SpiritView extends View {

    public SpiritView(Context context) {
        super(context);
    }

    public SpiritView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpiritView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract int getSpiritWidth();

    public abstract int getSpiritHeight();
}
