package com.selvovo.internal.sync.core.service.event;

/**
 * The number of events in the time block that starts at the given time (milliseconds since the epoch).
 */
public class TimeAndCount {

	private long count;

	private long time;

	public TimeAndCount() {
	}

	public TimeAndCount(long count, long time) {
		this.count = count;
		this.time = time;
	}

	public long getCount() {
		return count;
	}

	public void setCount(long count) {
		this.count = count;
	}

	public long getTime() {
		return time;
	}

	public void setTime(long time) {
		this.time = time;
	}

	@Override
	public String toString() {
		return "TimeAndCount [count=" + count + ", time=" + time + "]";
	}
}
