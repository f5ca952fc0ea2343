/*
 * LinearLayout that draws once to copy the hardware canvas's maximum bitmap width and height into
 * TextureLimits, then switches its own drawing off.
 */
package com.mivorio.dev680484.app699296;

import android.content.Context;
import android.graphics.Canvas;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.LinearLayout;

public class MaxTextureSizeLinearLayout extends LinearLayout {

    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without this, a layout with no background would skip onDraw.
        setWillNotDraw(false);
    }

    public MaxTextureSizeLinearLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        setWillNotDraw(false);

    }

    @Override
    public void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only hardware-accelerated canvases on ICE_CREAM_SANDWICH and later report these limits;
        // a software canvas leaves TextureLimits unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH && canvas.isHardwareAccelerated()) {
            TextureLimits.maxWidth = canvas.getMaximumBitmapWidth();
            TextureLimits.maxHeight = canvas.getMaximumBitmapHeight();
        }

        // Once this is set, later frames skip onDraw, so the limits are read on the first draw
        // only.
        setWillNotDraw(true);
    }
}
