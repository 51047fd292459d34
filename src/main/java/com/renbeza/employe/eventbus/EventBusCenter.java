package com.renbeza.employe.eventbus;

import com.google.common.eventbus.EventBus;

/**
 * One app-wide event bus. Screens register themselves and receive BaseEvents in their
 * {@code @Subscribe} methods, on the thread that sends the event.
 */
public class EventBusCenter {

    private static final EventBus EVENT_BUS = new EventBus();

    public static void register(Object subscriber) {
        EVENT_BUS.register(subscriber);
    }

    /**
     * Unregistering an object that is not registered does nothing.
     */
    public static void unRegister(Object subscriber) {
        try {
            EVENT_BUS.unregister(subscriber);
        } catch (IllegalArgumentException e) {
            // not registered
        }
    }

    public static void send(BaseEvent event) {
        EVENT_BUS.post(event);
    }
}
