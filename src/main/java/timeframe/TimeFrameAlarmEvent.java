package timeframe;

/**
 * A time frame alarm fired.
 */
public class TimeFrameAlarmEvent {
}
