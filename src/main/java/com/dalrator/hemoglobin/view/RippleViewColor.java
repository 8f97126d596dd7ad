package com.dalrator.hemoglobin.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A clickable container for a button's content.
 */
public class RippleViewColor extends FrameLayout {

    public RippleViewColor(Context context, AttributeSet attrs) {
        super(context, attrs);
        setClickable(true);
    }
}
