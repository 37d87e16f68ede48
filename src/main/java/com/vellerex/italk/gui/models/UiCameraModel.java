/*
 * Wraps an SDK Camera as a row for a sorted list adapter, keeping its id, its type, a cleaned
 * display name and a Spannable for rendering that text. Rows are matched by id. Content equality
 * depends on both rows holding the identical Spannable object, so callers signal a visual change
 * by swapping it through setSpannable.
 */
package com.vellerex.italk.gui.models;

import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;

import com.github.wrdlbrnft.sortedlistadapter.SortedListAdapter;
import com.pelberen.sdk.models.CameraType;
import com.pelberen.sdk.models.contacts.Camera;

public class UiCameraModel implements SortedListAdapter.ViewModel {
    private String Id;
    private String displayName = "";
    private CameraType cameraType;
    /**
     * Defaults to an empty spannable, so a row built from a null camera, or from one with no name,
     * still has text to render.
     */
    private Spannable spannable = new SpannableString("");

    public UiCameraModel(UiCameraModel uiCameraModel) {
        if (uiCameraModel == null) {
            return;
        }

        this.Id = uiCameraModel.Id;
        this.displayName = uiCameraModel.displayName;
        // The spannable reference is shared, so the copy reports the same content as its source
        // until either row is given a new one.
        this.spannable = uiCameraModel.spannable;
        this.cameraType = uiCameraModel.cameraType;
    }

    public UiCameraModel(Camera camera) {
        if (camera != null) {
            this.Id = camera.getId();
            this.cameraType = camera.getCameraType();

            if (camera.getDisplayName() != null) {
                // Replace the Hebrew gershayim with a plain double quote
                this.displayName = camera.getDisplayName().replace("״", "\"");
                this.spannable = new SpannableString(this.displayName);
            }
        }
    }

    @Override
    public <T> boolean isSameModelAs(T t) {
        if (!(t instanceof UiCameraModel)) {
            return false;
        }

        UiCameraModel other = (UiCameraModel) t;

        return TextUtils.equals(this.Id, other.Id);
    }

    @Override
    public <T> boolean isContentTheSameAs(T t) {
        if (!(t instanceof UiCameraModel)) {
            return false;
        }

        UiCameraModel other = (UiCameraModel) t;
        // Compares references: two rows built separately from the same camera name hold distinct
        // SpannableString objects and so differ, while a copy matches its source.
        return this.spannable == other.spannable;
    }

    public String getId() {
        return Id;
    }

    public void setId(String id) {
        Id = id;
    }

    public String getDisplayName() {
        return displayName;
    }

    public CameraType getCameraType() {
        return cameraType;
    }

    public void setSpannable(Spannable spannable) {
        this.spannable = spannable;
    }

    public Spannable getSpannable() {
        return spannable;
    }
}
