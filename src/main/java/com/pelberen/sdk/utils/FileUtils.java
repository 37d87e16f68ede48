/*
 * Keeps images in an images folder inside the app's private files directory. Large images are
 * shrunk to a JPEG copy whose width and height are both at most 640 pixels, saved beside the
 * original with a scaled_ prefix. Scaling works in three steps: it first reads only the bounds,
 * then decodes with a power-of-two sample size, then resizes exactly. Any failure along the way
 * returns the original file instead.
 */
package com.pelberen.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.pelberen.sdk.common.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Image files in the app's private storage.
 */
public final class FileUtils {

    private static final String TAG = FileUtils.class.getSimpleName();
    private static final String IMAGES_DIR = "images";
    private static final String SCALED_PREFIX = "scaled_";
    private static final int MAX_IMAGE_SIDE = 640;
    private static final int JPEG_QUALITY = 90;

    private FileUtils() {
    }

    /** The file for an image of that name under the app's files dir; the folder is created. */
    public static File getImageFile(Context context, String fileName) {
        File dir = new File(context.getFilesDir(), IMAGES_DIR);
        // A failed mkdirs is only logged, so the returned File may point into a folder that does
        // not exist.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            Logger.error(TAG, "could not create " + dir);
        }
        return new File(dir, fileName);
    }

    /**
     * A JPEG copy whose longer side is at most MAX_IMAGE_SIDE pixels, beside the original. The
     * original itself when it is small enough or can't be read.
     */
    public static File scaleImage(File imageFile) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(imageFile.getPath(), bounds);
        // An unreadable file leaves outWidth and outHeight at -1, so longerSide is not above 640
        // and the original is returned.
        int longerSide = Math.max(bounds.outWidth, bounds.outHeight);
        if (longerSide <= MAX_IMAGE_SIDE) {
            return imageFile;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = 1;
        // Doubles the sample size while the halved image would still be at least 640 pixels. For a
        // 4000-pixel side, 2000 and 1000 pass and 500 stops the loop, so inSampleSize is 4 and the
        // decoded side is about 1000.
        while (longerSide / (options.inSampleSize * 2) >= MAX_IMAGE_SIDE) {
            options.inSampleSize *= 2;
        }
        Bitmap sampled = BitmapFactory.decodeFile(imageFile.getPath(), options);
        if (sampled == null) {
            return imageFile;
        }
        // Finishes the resize exactly and keeps the aspect ratio: a 4000x3000 source sampled to
        // 1000x750 gets scale 0.64 and ends at 640x480.
        float scale = Math.min(1f, (float) MAX_IMAGE_SIDE / Math.max(sampled.getWidth(), sampled.getHeight()));
        Bitmap scaled = Bitmap.createScaledBitmap(sampled,
                Math.max(1, Math.round(sampled.getWidth() * scale)), Math.max(1, Math.round(sampled.getHeight() * scale)), true);
        File scaledFile = new File(imageFile.getParentFile(), SCALED_PREFIX + imageFile.getName());
        try (FileOutputStream out = new FileOutputStream(scaledFile)) {
            if (!scaled.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, out)) {
                return imageFile;
            }
        } catch (IOException e) {
            Logger.error(TAG, "could not write " + scaledFile, e);
            return imageFile;
        } finally {
            // createScaledBitmap may return the same bitmap when the size is unchanged. So the
            // copy is recycled only when it is a separate object, and the sample is recycled after
            // it.
            if (scaled != sampled) {
                scaled.recycle();
            }
            sampled.recycle();
        }
        return scaledFile;
    }
}
