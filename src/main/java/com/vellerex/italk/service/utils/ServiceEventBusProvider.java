package com.vellerex.italk.service.utils;

import com.pelberen.sdk.models.EventBusType;

import org.greenrobot.eventbus.EventBus;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * The service side's event bus: the SDK's GENERAL bus, so the service and its helpers see the
 * SDK's events and the SDK's listener sees the events the service posts again. It is kept apart
 * from the UI's default bus. Stopping it unregisters the subscribers that registered here and
 * drops the sticky events; the SDK's own subscribers stay.
 */
public final class ServiceEventBusProvider {

    private static final ServiceEventBusProvider instance = new ServiceEventBusProvider();

    private final Set<Object> subscribers = new LinkedHashSet<>();

    private ServiceEventBusProvider() {
    }

    public static ServiceEventBusProvider get() {
        return instance;
    }

    private static EventBus bus() {
        return eventbus.EventBus.getInstance(EventBusType.GENERAL);
    }

    /**
     * A subscriber already registered is left as it is.
     */
    public void register(Object subscriber) {
        synchronized (subscribers) {
            EventBus bus = bus();
            if (!bus.isRegistered(subscriber)) {
                bus.register(subscriber);
            }
            subscribers.add(subscriber);
        }
    }

    public void unregister(Object subscriber) {
        synchronized (subscribers) {
            EventBus bus = bus();
            if (bus.isRegistered(subscriber)) {
                bus.unregister(subscriber);
            }
            subscribers.remove(subscriber);
        }
    }

    public void post(Object event) {
        bus().post(event);
    }

    public void postSticky(Object event) {
        bus().postSticky(event);
    }

    public void stopEventBus() {
        synchronized (subscribers) {
            EventBus bus = bus();
            for (Object subscriber : subscribers) {
                if (bus.isRegistered(subscriber)) {
                    bus.unregister(subscriber);
                }
            }
            subscribers.clear();
            bus.removeAllStickyEvents();
        }
    }
}
