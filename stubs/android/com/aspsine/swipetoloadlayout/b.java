/*
 * Stand-in for the SwipeToLoadLayout library (com.aspsine.swipetoloadlayout), which is not served
 * here. The interface keeps the short name the app was built against; the library name is OnRefreshListener.
 */
package com.aspsine.swipetoloadlayout;

/** OnRefreshListener: told when the layout starts refreshing. */
public interface b {
    /** onRefresh */
    void g_();
}
