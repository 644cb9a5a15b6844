package com.branetix.biggleapp.model;

/**
 * One entry of a filter list: its label and whether it is ticked.
 */
public class FilterItem {

    private String item;
    private boolean selected;

    public FilterItem(String item, boolean selected) {
        this.item = item;
        this.selected = selected;
    }

    public String getItem() {
        return item;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
