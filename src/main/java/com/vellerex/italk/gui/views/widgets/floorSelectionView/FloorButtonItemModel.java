package com.vellerex.italk.gui.views.widgets.floorSelectionView;

/**
 * One floor of a building in the floor picker: its number, its title (may be empty) and whether
 * it is the floor shown.
 */
public class FloorButtonItemModel {
    private final int floor;
    private final String title;
    private boolean selected;

    public FloorButtonItemModel(int floor, String title, boolean selected) {
        this.floor = floor;
        this.title = title;
        this.selected = selected;
    }

    public int getFloor() {
        return floor;
    }

    public String getTitle() {
        return title;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
