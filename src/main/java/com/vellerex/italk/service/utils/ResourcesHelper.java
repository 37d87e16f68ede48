package com.vellerex.italk.service.utils;

import android.content.res.Resources;

import com.vellerex.italk.MainApplication;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

/**
 * Reads app resources through the application context, for code that holds no context of its own.
 */
public final class ResourcesHelper {

    private ResourcesHelper() {
    }

    public static String getString(int resId) {
        return MainApplication.getContext().getString(resId);
    }

    /**
     * Returns the whole raw resource as UTF-8 text. A missing resource throws
     * Resources.NotFoundException; a read failure throws IllegalStateException.
     */
    public static String getRawFile(int resId) {
        Resources resources = MainApplication.getContext().getResources();
        try (InputStream in = resources.openRawResource(resId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return new String(out.toByteArray(), StandardCharsets.UTF_8);
        } catch (IOException e) {
            throw new IllegalStateException("could not read raw resource " + resId, e);
        }
    }
}
