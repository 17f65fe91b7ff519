package com.selvovo.internal.sync.core.time;

/**
 * Part of Time Record API
 * 
 *         This class has String key (Source/Proxy/null) and TimeKind (waiting in Queue, pendingQueue, Processing
 *         WebTool, Processing Source/Proxy Connector)
 * 
 */
public class TimeId implements Comparable<TimeId> {

	/**
	 * Shared ids for the common intervals. Because equals compares key and kind, a new TimeId with
	 * the same values counts as the same entry in a Timer.
	 */
	public static final TimeId QUEUED_ID = new TimeId(TimeKind.QUEUED);
	public static final TimeId PROCESSING_ID = new TimeId(TimeKind.PROCESSING);
	public static final TimeId PENDING_ID = new TimeId(TimeKind.PENDING);
	public static final TimeId SOURCE_CONNECTOR_ID = new TimeId("Source", TimeKind.CONNECTOR_CALL);
	public static final TimeId PROXY_CONNECTOR_ID = new TimeId("Proxy", TimeKind.CONNECTOR_CALL);

	public final String key;
	public final TimeKind timeKind;

	/**
	 * 
	 * @param key
	 *            - could be Source or Proxy for TimeKind.CONNECTOR_CALL, otherwise should be null
	 * @param timeKind
	 *            - kind of time, one of statically defined QUEUED_ID, PROCESSING_ID, PENDING_ID, SOURCE_CONNECTOR_ID,
	 *            PROXY_CONNECTOR_ID
	 */
	public TimeId(String key, TimeKind timeKind) {
		this.key = key;
		this.timeKind = timeKind;
	}

	/**
	 * Same as passing a null key. The shared ids use this form for every kind except
	 * CONNECTOR_CALL.
	 */
	public TimeId(TimeKind timeKind) {
		this.key = null;
		this.timeKind = timeKind;
	}

	public String getKey() {
		return key;
	}

	public TimeKind getTimekind() {
		return timeKind;
	}

	@Override
	public int hashCode() {
		final int prime = 31;

		int result = 1;
		result = prime * result + ((key == null) ? 0 : key.hashCode());
		result = prime * result + ((timeKind == null) ? 0 : timeKind.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		TimeId other = (TimeId) obj;
		if (key == null) {
			if (other.key != null)
				return false;
		} else if (!key.equals(other.key))
			return false;
		if (timeKind != other.timeKind)
			return false;
		return true;
	}

	@Override
	public String toString() {
		// Prints enum names, not labels: QUEUED_ID gives "QUEUED" and SOURCE_CONNECTOR_ID gives
		// "Source-CONNECTOR_CALL". timeKind must not be null.
		if (key == null) {
			return timeKind.toString();
		} else {
			return key + "-" + timeKind.toString();
		}
	}

	@Override
	public int compareTo(TimeId o) {
		// Orders by label, then key, joined without a separator, so "Connector callProxy" sorts
		// before "Connector callSource". A null argument compares as "", so this id sorts after
		// it.
		String myLabel = timeKind.getLabel() + (key == null ? "" : key);
		String another = "";
		if (o != null) {
			another = o.timeKind.getLabel() + (o.key == null ? "" : o.key);
		}
		return myLabel.compareTo(another);
	}

}
