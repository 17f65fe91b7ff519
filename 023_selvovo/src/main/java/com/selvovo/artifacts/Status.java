package com.selvovo.artifacts;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.annotations.NoExtend;

import org.eclipse.jdt.annotation.Nullable;

/**
 * The status of the usage of the connector. This ought to be thought of as status information applied to some overall
 * usage situation, perhaps an attempt to get data or perform an action. The message reflects the situation as well as
 * the status.
 * 
 */
@NoExtend
public interface Status {
	enum Severity {
		/**
		 * Usage is broken
		 */
		ERROR,
		/**
		 * Usage is possible but in a degraded state
		 */
		WARNING,
		/**
		 * Usage is successful
		 */
		OK;

		public boolean isMoreSevereThan(Severity given) {
			Preconditions.checkNotNull(given);
			// A lower ordinal means more severe: ERROR(0), then WARNING(1), then OK(2). So
			// ERROR.isMoreSevereThan(OK) is true, and OK.isMoreSevereThan(OK) is false. Reordering
			// the constants changes these results.
			return ordinal() < given.ordinal();
		}
	}

	/**
	 * Get a human-readable message about the status.
	 */
	String getMessage();

	/**
	 * Get the severity.
	 */
	Severity getSeverity();

	/**
	 * Get a related exception, if there is one.
	 */
	@Nullable
	Throwable getException();
}
