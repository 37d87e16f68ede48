package com.vellerex.italk.gui.views.helpers;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

/**
 * Tints images and lets drawables mirror in right-to-left layouts.
 */
public class DrawableHelper {

    /**
     * Tints every given image with the colour; null views are skipped.
     */
    public static void setImagesColor(int color, ImageView... imageViews) {
        if (imageViews == null) {
            return;
        }
        for (ImageView imageView : imageViews) {
            if (imageView != null) {
                imageView.setColorFilter(color, PorterDuff.Mode.SRC_IN);
            }
        }
    }

    /**
     * Marks the drawable to be drawn mirrored when its view lays out right to left.
     */
    public static void setDrawableAutoMirror(Drawable drawable) {
        if (drawable != null) {
            drawable.setAutoMirrored(true);
        }
    }
}
