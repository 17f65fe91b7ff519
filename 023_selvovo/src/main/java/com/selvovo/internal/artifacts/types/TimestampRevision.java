/*
 * Revision holding a point in time as epoch milliseconds, printed as ISO 8601.
 */
package com.selvovo.internal.artifacts.types;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.spi.schema.DateTimeFieldBuilder;

import java.util.Date;

/**
 * Timestamp revision
 */
public class TimestampRevision extends AbstractNumericRevision {

	public TimestampRevision(Date value) {
		// Rejects a null date, then keeps only its millisecond time.
		super(Preconditions.checkNotNull(value).getTime());
	}

	@Override
	public Date getValue() {
		// Returns a new Date on each call, so changing the returned object does not alter the
		// stored time.
		return new Date(value);
	}

	@Override
	public String toString() {
		// Formats through DateTimeFieldBuilder, so the text matches that builder's date-time
		// output.
		return DateTimeFieldBuilder.formatAsIso8601DateTime(new Date(value));
	}

}
