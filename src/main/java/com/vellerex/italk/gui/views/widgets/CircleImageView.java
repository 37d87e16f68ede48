/*
 * Draws its image clipped to the largest circle centred in the view, then, unless the ring color
 * is fully transparent, strokes a ring just inside that circle's edge. setBorderColor keeps the
 * field and the shared Paint in step, and onDraw rebuilds the clip path on every pass from the
 * current size.
 */
package com.vellerex.italk.gui.views.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

/**
 * An image view that shows its image clipped to a circle, with a colored ring around it (the
 * contact avatars: the ring turns the emergency color and back to transparent).
 */
public class CircleImageView extends AppCompatImageView {

    private static final float DEFAULT_BORDER_WIDTH_DP = 2f;

    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path clipPath = new Path();
    private int borderColor = Color.TRANSPARENT;

    public CircleImageView(Context context) {
        this(context, null);
    }

    public CircleImageView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public CircleImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        borderPaint.setStyle(Paint.Style.STROKE);
        // The width is fixed in pixels at construction: 2 dp at density 3 gives a 6 px stroke.
        borderPaint.setStrokeWidth(DEFAULT_BORDER_WIDTH_DP * context.getResources().getDisplayMetrics().density);
        borderPaint.setColor(borderColor);
    }

    public void setBorderColor(int color) {
        // An unchanged color skips the needless redraw.
        if (color == borderColor) {
            return;
        }
        borderColor = color;
        borderPaint.setColor(color);
        invalidate();
    }

    public int getBorderColor() {
        return borderColor;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float cx = getWidth() / 2f;
        float cy = getHeight() / 2f;
        float radius = Math.min(cx, cy);
        // Before layout the size is 0, so nothing is drawn, not even the image.
        if (radius <= 0) {
            return;
        }
        clipPath.reset();
        clipPath.addCircle(cx, cy, radius, Path.Direction.CW);
        // Save and restore limit the clip to the image, so the ring drawn afterwards is not
        // clipped.
        canvas.save();
        canvas.clipPath(clipPath);
        super.onDraw(canvas);
        canvas.restore();
        if (Color.alpha(borderColor) != 0) {
            // Drawing at the radius minus half the stroke keeps the ring inside the circle: radius
            // 50 with a 6 px stroke draws at 47, covering 44 to 50.
            canvas.drawCircle(cx, cy, radius - borderPaint.getStrokeWidth() / 2f, borderPaint);
        }
    }
}
