package com.vellerex.italk.gui.views.helpers;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;

import androidx.core.content.res.ResourcesCompat;
import androidx.core.graphics.drawable.RoundedBitmapDrawable;
import androidx.core.graphics.drawable.RoundedBitmapDrawableFactory;

import java.io.IOException;
import java.io.InputStream;

/**
 * Bitmap chores: decoding from resources and stored files, scaling, rounding, drawing a view into
 * a bitmap, and recycling.
 */
public class BitmapHelper {
    private static final String LOG_TAG = BitmapHelper.class.getSimpleName();

    /**
     * Decodes an image resource. A drawable that is no bitmap (a shape or vector XML) is drawn at
     * its intrinsic size, or 1x1 when it has none. Returns null when the resource can't be read.
     */
    public static Bitmap getBitmapFromResId(Resources resources, int resId) {
        Bitmap bitmap = BitmapFactory.decodeResource(resources, resId);
        if (bitmap != null) {
            return bitmap;
        }
        Drawable drawable;
        try {
            drawable = ResourcesCompat.getDrawable(resources, resId, null);
        } catch (Resources.NotFoundException ex) {
            return null;
        }
        if (drawable == null) {
            return null;
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /**
     * Measures and lays out a view that is not attached to a window at its wrapped size, and
     * draws it into a new bitmap (at least 1x1).
     */
    public static Bitmap generateBitmapFromView(View view) {
        if (view == null) {
            return null;
        }
        int spec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        view.measure(spec, spec);
        int width = Math.max(1, view.getMeasuredWidth());
        int height = Math.max(1, view.getMeasuredHeight());
        view.layout(0, 0, width, height);
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    /**
     * Decodes a stored image, subsampled by powers of two so it is not much larger than the
     * requested size (a size of 0 or less means no limit). Returns null when it can't be read.
     */
    public static Bitmap getBitmapFromStorageUri(Uri uri, Context context, int reqHeight, int reqWidth) {
        if (uri == null || context == null) {
            return null;
        }
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                if (in == null) {
                    return null;
                }
                BitmapFactory.decodeStream(in, null, bounds);
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = calculateInSampleSize(bounds.outWidth, bounds.outHeight, reqWidth, reqHeight);
            try (InputStream in = context.getContentResolver().openInputStream(uri)) {
                if (in == null) {
                    return null;
                }
                return BitmapFactory.decodeStream(in, null, options);
            }
        } catch (IOException | SecurityException ex) {
            Log.e(LOG_TAG, "Can't read image " + uri + ": " + ex);
            return null;
        }
    }

    /**
     * A circular drawable of the bitmap (null bitmap gives an empty drawable).
     */
    public static Drawable getRoundedBitmapDrawable(Bitmap bitmap, Context context) {
        RoundedBitmapDrawable drawable = RoundedBitmapDrawableFactory.create(context.getResources(), bitmap);
        drawable.setCircular(true);
        drawable.setAntiAlias(true);
        return drawable;
    }

    /**
     * The bitmap scaled (with filtering) to width x height; null for a null or recycled bitmap.
     */
    public static Bitmap createScaledBitmap(Bitmap bitmap, int width, int height) {
        if (bitmap == null || bitmap.isRecycled() || width <= 0 || height <= 0) {
            return null;
        }
        return Bitmap.createScaledBitmap(bitmap, width, height, true);
    }

    /**
     * Frees the bitmap's pixels; null or already recycled bitmaps are ignored.
     */
    public static void recycleBitmap(Bitmap bitmap) {
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    private static int calculateInSampleSize(int width, int height, int reqWidth, int reqHeight) {
        int inSampleSize = 1;
        if (reqWidth <= 0 || reqHeight <= 0) {
            return inSampleSize;
        }
        while ((height / (inSampleSize * 2)) >= reqHeight && (width / (inSampleSize * 2)) >= reqWidth) {
            inSampleSize *= 2;
        }
        return inSampleSize;
    }
}
