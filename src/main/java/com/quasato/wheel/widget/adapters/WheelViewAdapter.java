package com.quasato.wheel.widget.adapters;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;

/**
 * Wheel view adapter interface.
 */
public interface WheelViewAdapter {
    /**
     * Gets count of items
     * @return count of items
     */
    int getItemsCount();
    
    /**
     * Gets a wheel item by index.
     * @param index the item index
     * @return the wheel item view
     */
    View getItem(int index, View convertView, ViewGroup parent);

    /**
     * Gets a wheel empty item view.
     * @return the empty item view
     */
    View getEmptyItem(View convertView, ViewGroup parent);
    
    /**
     * Registers observer for adapter data change.
     * @param observer the data set observer to register
     */
    void registerDataSetObserver(DataSetObserver observer);

    /**
     * Unregisters observer for adapter data change.
     * @param observer old data set observer
     */
    void unregisterDataSetObserver(DataSetObserver observer);
}
