package com.theartofdev.edmodo.cropper;

import android.content.Intent;
import android.net.Uri;

/**
 * Stand-in for Android Image Cropper (not served here): only the result reading that the app
 * calls. The cropped image's address comes back as the result intent's data.
 */
public final class CropImage {
    private CropImage() {
    }

    public static ActivityResult getActivityResult(Intent data) {
        return new ActivityResult(data != null ? data.getData() : null);
    }

    public static class ActivityResult {
        private final Uri uri;

        ActivityResult(Uri uri) {
            this.uri = uri;
        }

        public Uri getUri() {
            return uri;
        }
    }
}
