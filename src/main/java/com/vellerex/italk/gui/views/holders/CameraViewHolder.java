/*
 * Binds a UiCameraModel into a sorted-list row. Each bind first blanks the row's text views, then
 * stores the model as the row's tag, shows the model's spannable as the camera name and picks a
 * drawable from the camera type.
 */
package com.vellerex.italk.gui.views.holders;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.models.UiCameraModel;
import com.github.wrdlbrnft.sortedlistadapter.SortedListAdapter;
import com.pelberen.sdk.models.CameraType;

public class CameraViewHolder extends SortedListAdapter.ViewHolder<UiCameraModel> {
    private Context context;
    private TextView cameraTypeTextView, streetTextView, textViewCameraName;
    private ImageView imageViewCamera;

    /**
     * Looks up the row's views once per holder. An id missing from the layout leaves its field
     * null, which is why every method below checks for null first.
     */
    public CameraViewHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        streetTextView = itemView.findViewById(R.id.TextViewStreet);
        textViewCameraName = itemView.findViewById(R.id.TextViewCameraName);
        imageViewCamera = itemView.findViewById(R.id.imageViewCamera);
    }

    @Override
    protected void performBind(UiCameraModel uiCameraModel) {
        reset();
        // The tag lets code holding only the row view read back the model bound to it.
        itemView.setTag(uiCameraModel);
        setBoldText(uiCameraModel);
        setCameraImage(uiCameraModel.getCameraType());
    }

    private void setBoldText(UiCameraModel uiCameraModel) {
        if (uiCameraModel.getSpannable() != null && textViewCameraName != null) {
            // SPANNABLE keeps the model's styled spans. A null spannable leaves the name blank, as
            // reset cleared it.
            textViewCameraName.setText(uiCameraModel.getSpannable(), TextView.BufferType.SPANNABLE);
        }
    }

    public void setCameraImage(CameraType cameraType) {
        // A null type or a missing image view returns without touching the image already shown.
        if (cameraType == null || imageViewCamera == null) {
            return;
        }

        switch (cameraType) {
            case STILL:
                imageViewCamera.setImageResource(R.drawable.cameras_still);
                break;
            case VIDEO:
                imageViewCamera.setImageResource(R.drawable.cameras_video);
                break;
            case VOIP:
                imageViewCamera.setImageResource(R.drawable.cameras_voip);
                break;
        }
    }

    /**
     * A recycled row still shows the previous model's text, so it is cleared before the new model
     * is bound.
     */
    private void reset() {
        if (textViewCameraName != null) {
            textViewCameraName.setText("");
        }
        if (streetTextView != null) {
            streetTextView.setText("");
        }
        if (cameraTypeTextView != null) {
            cameraTypeTextView.setText("");
        }
    }
}
