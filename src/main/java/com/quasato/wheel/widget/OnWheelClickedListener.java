package com.quasato.wheel.widget;

/**
 * Wheel clicked listener interface.
 */
public interface OnWheelClickedListener {
    /**
     * notifies to call method when wheel item clicked
     * @param wheel the wheel view
     * @param itemIndex the index of clicked item
     */
    void onItemClicked(WheelView wheel, int itemIndex);
}
