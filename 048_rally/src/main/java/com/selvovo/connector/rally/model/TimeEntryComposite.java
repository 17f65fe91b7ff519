/*
 * Pairs one TimeEntryItem with one TimeEntryValue so that the two travel together. Both references
 * are fixed at construction and are declared non-null.
 */
package com.selvovo.connector.rally.model;

import org.eclipse.jdt.annotation.NonNull;

public class TimeEntryComposite {

	@NonNull
	private final TimeEntryItem timeEntryItem;

	@NonNull
	private final TimeEntryValue timeEntryValue;

	public TimeEntryComposite(@NonNull TimeEntryItem timeEntryItem, @NonNull TimeEntryValue timeEntryValue) {
		this.timeEntryItem = timeEntryItem;
		this.timeEntryValue = timeEntryValue;
	}

	@NonNull
	public TimeEntryItem getTimeEntryItem() {
		return timeEntryItem;
	}

	@NonNull
	public TimeEntryValue getTimeEntryValue() {
		return timeEntryValue;
	}

}
