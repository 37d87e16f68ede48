package eventbus;

import com.pelberen.sdk.models.EventBusType;

import java.util.EnumMap;
import java.util.Map;

/**
 * The SDK's internal event buses, one greenrobot EventBus per {@link EventBusType}, kept apart
 * from the app's default bus. Each bus is created on first use.
 */
public final class EventBus {

    private static final Map<EventBusType, org.greenrobot.eventbus.EventBus> buses =
            new EnumMap<>(EventBusType.class);

    private EventBus() {
    }

    public static synchronized org.greenrobot.eventbus.EventBus getInstance(EventBusType type) {
        org.greenrobot.eventbus.EventBus bus = buses.get(type);
        if (bus == null) {
            bus = org.greenrobot.eventbus.EventBus.builder().build();
            buses.put(type, bus);
        }
        return bus;
    }
}
