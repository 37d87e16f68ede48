package location;

/**
 * The limited-location alarm fired.
 */
public class LocationAlarmEvent {
}
