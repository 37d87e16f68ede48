package com.vellerex.italk.gui.views.widgets.floorSelectionView;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The map's floor picker: a narrow list of a building's floors, highest first, each shown by its
 * title or else its number ("G" for the ground floor). The selected floor is highlighted; a tap
 * selects that floor alone and tells the SelectFloorListener.
 */
public class FloorSelectionButton extends FrameLayout {

    public interface SelectFloorListener {
        void onSelectedFloor(FloorButtonItemModel item);
    }

    private static final int SELECTED_COLOR = Color.rgb(0xBB, 0xDE, 0xFB);

    private final ListView listView;
    private final FloorAdapter adapter = new FloorAdapter();
    private final List<FloorButtonItemModel> floorList = new ArrayList<>();
    private SelectFloorListener selectFloorListener;

    public FloorSelectionButton(Context context) {
        this(context, null);
    }

    public FloorSelectionButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        listView = new ListView(context);
        listView.setBackgroundColor(Color.WHITE);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener((parent, view, position, id) -> selectFloor(position));
        addView(listView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public void setSelectFloorListener(SelectFloorListener listener) {
        selectFloorListener = listener;
    }

    /** Replaces the floors; they are shown sorted from the highest floor down. */
    public void setFloorList(List<FloorButtonItemModel> floors) {
        floorList.clear();
        if (floors != null) {
            for (FloorButtonItemModel floor : floors) {
                if (floor != null) {
                    floorList.add(floor);
                }
            }
        }
        Collections.sort(floorList, (first, second) -> Integer.compare(second.getFloor(), first.getFloor()));
        adapter.notifyDataSetChanged();
    }

    private void selectFloor(int position) {
        if (position < 0 || position >= floorList.size()) {
            return;
        }
        for (FloorButtonItemModel floor : floorList) {
            floor.setSelected(false);
        }
        FloorButtonItemModel item = floorList.get(position);
        item.setSelected(true);
        adapter.notifyDataSetChanged();
        if (selectFloorListener != null) {
            selectFloorListener.onSelectedFloor(item);
        }
    }

    private static String labelFor(FloorButtonItemModel item) {
        if (!TextUtils.isEmpty(item.getTitle())) {
            return item.getTitle();
        }
        return item.getFloor() == 0 ? "G" : Integer.toString(item.getFloor());
    }

    private class FloorAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return floorList.size();
        }

        @Override
        public FloorButtonItemModel getItem(int position) {
            return floorList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return floorList.get(position).getFloor();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TextView textView = convertView instanceof TextView ? (TextView) convertView : new TextView(parent.getContext());
            int padding = Math.round(10 * parent.getResources().getDisplayMetrics().density);
            textView.setPadding(padding, padding, padding, padding);
            textView.setGravity(Gravity.CENTER);
            textView.setTextColor(Color.BLACK);
            FloorButtonItemModel item = getItem(position);
            textView.setText(labelFor(item));
            textView.setBackgroundColor(item.isSelected() ? SELECTED_COLOR : Color.TRANSPARENT);
            return textView;
        }
    }
}
