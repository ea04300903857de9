/*
 * Stand-in for the SwipeToLoadLayout library (com.aspsine.swipetoloadlayout), which is not served
 * here. The interface keeps the short name the app was built against; the library name is OnLoadMoreListener.
 */
package com.aspsine.swipetoloadlayout;

/** OnLoadMoreListener: told when the layout starts loading more. */
public interface a {
    /** onLoadMore */
    void a();
}
