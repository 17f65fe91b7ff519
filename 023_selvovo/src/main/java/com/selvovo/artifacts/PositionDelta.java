/*
 * Immutable record of one value's old and new positions in an ordered list.
 */
package com.selvovo.artifacts;

import com.google.common.base.MoreObjects;

/**
 * A value that moved within an ordered list: its old and new positions.
 */
public class PositionDelta<T> {
	private final T value;
	private final int oldPosition;
	private final int newPosition;

	/**
	 * Package-private, so only code in this package creates deltas; the values are stored as
	 * given, without checks.
	 */
	PositionDelta(T value, int oldPosition, int newPosition) {
		this.value = value;
		this.oldPosition = oldPosition;
		this.newPosition = newPosition;
	}

	public T getValue() {
		return value;
	}

	public int getOldPosition() {
		return oldPosition;
	}

	public int getNewPosition() {
		return newPosition;
	}

	@Override
	public String toString() {
		return MoreObjects.toStringHelper(this).add("value", value).add("oldPosition", oldPosition)
				.add("newPosition", newPosition).toString();
	}
}
