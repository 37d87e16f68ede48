package com.vellerex.italk.gui.views.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import com.vellerex.italk.R;
import com.vellerex.italk.gui.models.UiCameraModel;
import com.vellerex.italk.gui.views.holders.CameraViewHolder;
import com.vellerex.italk.gui.views.listeners.PresentableCameraClickListener;
import com.github.wrdlbrnft.sortedlistadapter.SortedListAdapter;

import java.util.Comparator;

/**
 * Sorted list of camera contacts; a tap reports the camera bound to the tapped row. Filtering is
 * whatever Filter the caller supplies.
 */
public class CamerasAdapter extends SortedListAdapter<UiCameraModel> implements Filterable {

    private PresentableCameraClickListener presentableCameraClickListener;
    private final Filter filter;

    public CamerasAdapter(Context context, Comparator<UiCameraModel> comparator,
                          PresentableCameraClickListener presentableCameraClickListener, Filter filter) {
        super(context, UiCameraModel.class, comparator);
        this.presentableCameraClickListener = presentableCameraClickListener;
        this.filter = filter;
    }

    /**
     * Null stops click reports; rows already on screen read the listener at tap time.
     */
    public void setPresentableCameraClickListener(PresentableCameraClickListener presentableCameraClickListener) {
        this.presentableCameraClickListener = presentableCameraClickListener;
    }

    @Override
    protected ViewHolder<? extends UiCameraModel> onCreateViewHolder(LayoutInflater layoutInflater,
                                                                     ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_row_camera, viewGroup, false);
        // CameraViewHolder keeps the bound model in the row's tag.
        view.setOnClickListener(v -> {
            if (presentableCameraClickListener != null && v.getTag() instanceof UiCameraModel) {
                presentableCameraClickListener.onCameraClick((UiCameraModel) v.getTag());
            }
        });
        return new CameraViewHolder(view);
    }

    /**
     * Null when the adapter was built with a null filter.
     */
    @Override
    public Filter getFilter() {
        return filter;
    }
}
