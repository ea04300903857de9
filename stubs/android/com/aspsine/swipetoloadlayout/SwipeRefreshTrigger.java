/*
 * Stand-in for the SwipeToLoadLayout library (com.aspsine.swipetoloadlayout), which is not served
 * here.
 */
package com.aspsine.swipetoloadlayout;

/** A header view told when refreshing starts. */
public interface SwipeRefreshTrigger {
    void onRefresh();
}
