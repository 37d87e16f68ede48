package com.vellerex.italk.gui.views.widgets;

import android.content.Context;
import android.graphics.PixelFormat;
import android.util.AttributeSet;
import android.view.SurfaceView;

/**
 * The surface a remote video stream is drawn on (a camera contact's picture). A plain SurfaceView
 * whose surface is opaque, since video fills it.
 */
public class AppSurfaceView extends SurfaceView {

    public AppSurfaceView(Context context) {
        this(context, null);
    }

    public AppSurfaceView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public AppSurfaceView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        getHolder().setFormat(PixelFormat.OPAQUE);
    }
}
