/*
 * Stand-in for the SwipeToLoadLayout library (com.aspsine.swipetoloadlayout), which is not served
 * here.
 */
package com.aspsine.swipetoloadlayout;

/** A header or footer view told how the swipe goes. */
public interface SwipeTrigger {
    /** y is the distance pulled (px, never negative), isComplete once the load is over, automatic when not dragged by hand. */
    void onMove(int y, boolean isComplete, boolean automatic);

    /** A swipe starts from rest. */
    void onPrepare();

    /** Let go past the trigger distance. */
    void onRelease();

    /** The refresh or load is over. */
    void onComplete();

    /** Back at rest. */
    void onReset();
}
