package com.syvotix.cfph.library.view;

/**
 * Wheel scrolled listener interface.
 * <p>The onScrollingStarted() method is called when a wheel started to scroll<br>
 * The onScrollingFinished() method is called when a wheel scrolling has ended
 */
public interface OnWheelScrollListener {
    /**
     * Callback method to be invoked when scrolling started.
     * @param wheel the wheel view whose state has changed
     */
    void onScrollingStarted(MyWheelView wheel);

    /**
     * Callback method to be invoked when scrolling ended.
     * @param wheel the wheel view whose state has changed
     */
    void onScrollingFinished(MyWheelView wheel);
}
