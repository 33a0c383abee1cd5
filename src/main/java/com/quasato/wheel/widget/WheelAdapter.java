package com.quasato.wheel.widget;

/**
 * Wheel adapter interface.
 */
public interface WheelAdapter {
	
	/**
     * get count of adapter.
     * @return the adapter item count
     */
    int getItemsCount();
    
    /**
     * Gets a wheel item by index.
     *
     * @param index the item index
     * @return the wheel item text or null
     */
    String getItem(int index);
    
    /**
     * get maximum length of text
     * @return the maximum length of text to display
     */
    int getMaximumLength();
}
