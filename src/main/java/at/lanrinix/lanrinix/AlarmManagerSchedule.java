/*
 * Keeps one static, time-sorted map of bookings. putTimeToTreeMap fills it, and other classes read
 * and clear the same map through getTreeMap. convertTimeToMilliseconds builds the keys that both
 * sides use.
 */
package at.lanrinix.lanrinix;

import java.util.TreeMap;

/**
 * The day's booking schedule: time of day in milliseconds since midnight, mapped to the minutes
 * of the ticket booked then. One map is shared by the activity, the service and the bookings list.
 */
public class AlarmManagerSchedule {

	private static final long MILLIS_PER_MINUTE = 60 * 1000;

	private static final long MILLIS_PER_DAY = 24 * 60 * MILLIS_PER_MINUTE;

	private static final TreeMap<Long, Integer> treeMap = new TreeMap<Long, Integer>();

	public static TreeMap<Long, Integer> getTreeMap() {
		return treeMap;
	}

	/**
	 * Multiplies the minutes since midnight by 60000. For example, 14:30 is 870 minutes, which
	 * gives 52,200,000 ms. Hour and minute are not range-checked, so 24:00 yields exactly
	 * MILLIS_PER_DAY.
	 */
	public static long convertTimeToMilliseconds(int hour, int minute) {
		return (hour * 60L + minute) * MILLIS_PER_MINUTE;
	}

	/**
	 * Books the ticket once at start when interval is 0, else every interval minutes from start
	 * until midnight.
	 */
	public void putTimeToTreeMap(long start, int minutes, long interval) {
		if (interval == 0) {
			treeMap.put(start, minutes);
			return;
		}
		// A time at or past midnight is never written. Starting at 22:00 with interval 20 gives
		// six keys, 22:00 through 23:40. A time that is already present has its minutes
		// overwritten.
		for (long time = start; time < MILLIS_PER_DAY; time += interval * MILLIS_PER_MINUTE) {
			treeMap.put(time, minutes);
		}
	}
}
