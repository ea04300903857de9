/*
 * Posts a named event with its bundle to the shared EventDispatcher, dropping null or empty names.
 */
package com.renvovan.soeasypay.Protocol;

import android.os.Bundle;
import android.text.TextUtils;

import com.renvovan.startup.common.event.EventDispatcher;

public class EventSender extends ProtocolBase {

    public static void postEvent(String event, Bundle data) {
        if (!TextUtils.isEmpty(event)) {
            EventDispatcher.getInstance().post(event, data);
        }
    }
}
