/*
 * Pairs a license Status with a human-readable message. Each Status constant carries three fixed
 * flags: whether syncing may proceed, whether the state is an error, and whether it is a warning.
 */
package com.selvovo.internal.sync.core.service.license;

public class LicenseStatus {

	/**
	 * Constructor arguments are (canSync, isError, isWarning). EXPIRED_GRACE is the only state
	 * that both allows syncing and counts as an error. VALID_WARNING is the only one flagged as a
	 * warning.
	 */
	public enum Status {
		MODULE_MISSING(false, true, false),

		MISSING(false, true, false),

		INVALID(false, true, false),

		EXPIRED(false, true, false),

		EXPIRED_GRACE(true, true, false),

		VALID_WARNING(true, false, true),

		VALID(true, false, false),

		REMOTE_REJECT(false, true, false);

		private final boolean canSync;
		private final boolean isError;
		private final boolean isWarning;

		private Status(boolean canSync, boolean isError, boolean isWarning) {
			this.canSync = canSync;
			this.isError = isError;
			this.isWarning = isWarning;
		}

		public boolean canSync() {
			return canSync;
		}

		public boolean isError() {
			return isError;
		}

		public boolean isWarning() {
			return isWarning;
		}
	}

	private final Status status;

	private final String message;

	public LicenseStatus(Status status, String message) {
		this.message = message;
		this.status = status;
	}

	public Status getStatus() {
		return status;
	}

	public String getMessage() {
		return message;
	}
}
