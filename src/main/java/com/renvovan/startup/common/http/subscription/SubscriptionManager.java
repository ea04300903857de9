package com.renvovan.startup.common.http.subscription;

import rx.Subscription;
import rx.subscriptions.CompositeSubscription;

/**
 * Base of the presenters: keeps their request subscriptions so they can be cancelled.
 */
public class SubscriptionManager {

    private final CompositeSubscription subscriptions = new CompositeSubscription();

    public void add(Subscription subscription) {
        if (subscription != null) {
            subscriptions.add(subscription);
        }
    }

    /**
     * Cancels the request (when still running) and forgets it.
     */
    public void unsubscribe(Subscription subscription) {
        if (subscription != null) {
            subscriptions.remove(subscription);
        }
    }
}
