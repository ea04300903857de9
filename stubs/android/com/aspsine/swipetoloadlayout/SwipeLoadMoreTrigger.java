/*
 * Stand-in for the SwipeToLoadLayout library (com.aspsine.swipetoloadlayout), which is not served
 * here.
 */
package com.aspsine.swipetoloadlayout;

/** A footer view told when loading more starts. */
public interface SwipeLoadMoreTrigger {
    void onLoadMore();
}
