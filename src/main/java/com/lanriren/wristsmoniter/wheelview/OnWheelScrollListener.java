package com.lanriren.wristsmoniter.wheelview;

/**
 * Wheel scrolled listener interface.
 *
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingStarted(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view_address whose state has changed.
     */
    void onScrollingStarted(WheelView_address wheel);
    
    /**
     * Callback method to be invoked when scrolling finished.
     * @param wheel the wheel view whose state has changed.
     */
    void onScrollingFinished(WheelView wheel);
    
    /**
     * Callback method to be invoked when scrolling finished.
     * @param wheel the wheel view_address whose state has changed.
     */
    void onScrollingFinished(WheelView_address wheel);
}
