/*
 * Adds no behaviour to ProgressBar: both constructors pass straight through, so its look and
 * spinning come entirely from the attributes and style the layout supplies.
 */
package com.galnera.battery.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinning circle a junk category row shows while it is being scanned.
 */
public class MaterialCircleProgressBar extends ProgressBar {

    public MaterialCircleProgressBar(Context context) {
        super(context);
    }

    public MaterialCircleProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
