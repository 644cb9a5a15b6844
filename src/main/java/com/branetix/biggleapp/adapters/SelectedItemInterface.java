/*
 * Callback that reports a chosen item by its list position.
 */
package com.branetix.biggleapp.adapters;

public interface SelectedItemInterface {
    public void selectedItem(int pos);
}
