package com.renvovan.startup.common.init;

import android.app.Application;
import android.content.pm.ApplicationInfo;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.EventBusException;

/**
 * Sets up the shared framework once per process, before the app's own SDKs.
 */
public class AppInitializer {

    private static final AppInitializer instance = new AppInitializer();

    private boolean initialized = false;

    private AppInitializer() {
    }

    public static AppInitializer getInstance() {
        return instance;
    }

    /**
     * Installs the default EventBus: events posted while no screen listens (EMsgRefreshBill from
     * a push, for example) are dropped quietly; a release build does not log them.
     */
    public synchronized void init(Application application) {
        if (initialized) {
            return;
        }
        initialized = true;
        boolean debug = (application.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        try {
            EventBus.builder()
                    .logNoSubscriberMessages(debug)
                    .sendNoSubscriberEvent(false)
                    .installDefaultEventBus();
        } catch (EventBusException e) {
            // Something already used EventBus.getDefault(): that bus stays in use.
        }
    }
}
