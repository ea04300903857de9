package com.renvovan.startup.common.router;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.renvovan.startup.common.util.Logger;

import java.util.HashMap;
import java.util.Map;

/**
 * Maps route strings ("soeasypay://main") to the activities that show them and opens them.
 */
public class Router {

    /** Extra that carries the opened route; CompontentActivity picks its fragment by it. */
    public static final String EXTRA_ROUTE = "router_fragment_protocol";

    private static final String TAG = "Router";
    private static final Router instance = new Router();

    private final Map<String, Class<?>> routes = new HashMap<>();
    private Context context;
    private String scheme;

    private Router() {
    }

    public static Router getInstance() {
        return instance;
    }

    public void init(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public void register(String route, Class<?> activity) {
        routes.put(route, activity);
    }

    /**
     * Starts the activity registered for the route in a new task, with data as extras plus the
     * route itself under EXTRA_ROUTE. Returns false for a string outside the scheme or a route
     * no activity is registered for.
     */
    public boolean open(String route, Bundle data) {
        if (scheme != null && !route.startsWith(scheme)) {
            Logger.debug(TAG, "not a route of " + scheme + ": " + route);
            return false;
        }
        Class<?> activity = routes.get(route);
        if (activity == null || context == null) {
            Logger.debug(TAG, "no activity for route " + route);
            return false;
        }
        Intent intent = new Intent(context, activity);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (data != null) {
            intent.putExtras(data);
        }
        intent.putExtra(EXTRA_ROUTE, route);
        context.startActivity(intent);
        return true;
    }
}
