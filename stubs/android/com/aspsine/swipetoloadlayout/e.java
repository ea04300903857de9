/*
 * Stand-in for the SwipeToLoadLayout library (com.aspsine.swipetoloadlayout), which is not served
 * here. The interface keeps the short name the app was built against; the library name is SwipeTrigger.
 */
package com.aspsine.swipetoloadlayout;

/** SwipeTrigger: a header or footer view told how the swipe goes. */
public interface e {
    /** onMove: y is the distance pulled (px, never negative), isComplete once the load is over, automatic when not dragged by hand. */
    void a(int y, boolean isComplete, boolean automatic);

    /** onPrepare: a swipe starts from rest. */
    void b();

    /** onRelease: let go past the trigger distance. */
    void c();

    /** onComplete: the refresh or load is over. */
    void d();

    /** onReset: back at rest. */
    void e();
}
