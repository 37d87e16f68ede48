/*
 * Receives taps on a listed camera entry, passing that camera's UI model.
 */
package com.vellerex.italk.gui.views.listeners;

import com.vellerex.italk.gui.models.UiCameraModel;

public interface PresentableCameraClickListener {

    void onCameraClick(UiCameraModel camera);
}
