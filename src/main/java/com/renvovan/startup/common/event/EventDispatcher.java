package com.renvovan.startup.common.event;

import android.os.Bundle;

import com.renvovan.startup.common.router.Router;

/**
 * Delivers route events: each one opens the screen the Router has for it.
 */
public class EventDispatcher {

    private static final EventDispatcher instance = new EventDispatcher();

    private EventDispatcher() {
    }

    public static EventDispatcher getInstance() {
        return instance;
    }

    public void post(String route, Bundle data) {
        Router.getInstance().open(route, data);
    }
}
