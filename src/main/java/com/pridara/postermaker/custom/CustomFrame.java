package com.pridara.postermaker.custom;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The editor's canvas. It keeps itself square, as tall as it is wide, because the crop rectangle
 * lives in a square of screen width.
 */
public class CustomFrame extends FrameLayout {

    public CustomFrame(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, widthMeasureSpec);
    }
}
