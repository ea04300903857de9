/*
 * Stand-in for the SwipeToLoadLayout library (com.aspsine.swipetoloadlayout), which is not served
 * here. The interface keeps the short name the app was built against; the library name is SwipeRefreshTrigger.
 */
package com.aspsine.swipetoloadlayout;

/** SwipeRefreshTrigger: a header view told when refreshing starts. */
public interface d {
    /** onRefresh */
    void a();
}
