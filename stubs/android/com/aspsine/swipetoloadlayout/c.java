/*
 * Stand-in for the SwipeToLoadLayout library (com.aspsine.swipetoloadlayout), which is not served
 * here. The interface keeps the short name the app was built against; the library name is SwipeLoadMoreTrigger.
 */
package com.aspsine.swipetoloadlayout;

/** SwipeLoadMoreTrigger: a footer view told when loading more starts. */
public interface c {
    /** onLoadMore */
    void a();
}
