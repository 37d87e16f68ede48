/*
 * Shows a vertical list of floor labels from highestFloor at the top down to lowestFloor, with
 * floor 0 labelled G. Row position and floor are linked by floor = highestFloor - position, both
 * when a tapped row is reported to the SelectFloorListener and when setFloorList checks the
 * selected floor. Until setFloorList is called the range is -5 to 10.
 */
package com.vellerex.italk.gui.views.widgets.floorSelectionView;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.vellerex.italk.R;

import java.util.ArrayList;
import java.util.List;

public class FloorSelectionButton extends RelativeLayout {
    /**
     * The defaults give 16 rows, 10 at row 0 down to -5 at row 15.
     */
    private int lowestFloor = -5;
    private int highestFloor = 10;
    View rootView;
    ListView listView;
    private SelectFloorListener selectFloorListener;

    public interface SelectFloorListener {
        void onSelectedFloor(FloorButtonItemModel item);
    }

    public FloorSelectionButton(Context context) {
        super(context);
        init(context);
    }

    public FloorSelectionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void init(Context context) {
        rootView = inflate(context, R.layout.button_floor_selection, this);
        listView = rootView.findViewById(R.id.listView);
        // rows run from the highest floor down
        listView.setOnItemClickListener((parent, view, position, id) -> {
            if (selectFloorListener != null) {
                // For example, with floors -2 to 3, row 0 reports 3, row 3 reports 0 and row 5
                // reports -2.
                selectFloorListener.onSelectedFloor(new FloorButtonItemModel(highestFloor - position, null, true));
            }
        });

        initFloorListView();
    }

    public void setSelectFloorListener(SelectFloorListener listener) {
        selectFloorListener = listener;
    }

    /** Shows the building's range of floors, its selected floor checked. */
    public void setFloorList(List<FloorButtonItemModel> floors) {
        // Starting from the extreme values lets the first floor set both bounds; an empty list
        // leaves highestFloor below lowestFloor, and the list is then hidden.
        lowestFloor = Integer.MAX_VALUE;
        highestFloor = Integer.MIN_VALUE;
        for (FloorButtonItemModel floor : floors) {
            lowestFloor = Math.min(lowestFloor, floor.getFloor());
            highestFloor = Math.max(highestFloor, floor.getFloor());
        }
        initFloorListView();
        // Runs after the adapter is rebuilt so row positions match the new range, e.g. highest 3
        // and a selected floor -1 checks row 4.
        for (FloorButtonItemModel floor : floors) {
            if (floor.isSelected() && listView != null) {
                listView.setItemChecked(highestFloor - floor.getFloor(), true);
            }
        }
    }

    private List<String> getFloorList() {
        List<String> floorList = new ArrayList<>();
        for (int i = lowestFloor; i <= highestFloor; i++) {
            if (i != 0) {
                // Prepending while counting up leaves the highest floor first, e.g. -1 to 1 gives
                // ["1", "G", "-1"].
                floorList.add(0, Integer.toString(i));
            } else {
                floorList.add(0, "G");
            }
        }
        return floorList;
    }

    private void initFloorListView() {
        if (listView == null) {
            return;
        }

        if (highestFloor < lowestFloor) {
            listView.setVisibility(GONE);
            return;
        }

        listView.setVisibility(VISIBLE);

        List<String> floorList = getFloorList();
        ArrayAdapter<String> adapter =
                new ArrayAdapter<>(this.getContext(), R.layout.floor_list_item,
                        R.id.textViewFloor, floorList);

        listView.setAdapter(adapter);
        // Row 5 is checked each time the list is rebuilt; in the default range that is floor 5.
        listView.setItemChecked(5, true);
    }
}
