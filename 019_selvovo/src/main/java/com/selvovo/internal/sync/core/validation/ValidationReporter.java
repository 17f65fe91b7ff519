/*
 * Counts validation check outcomes and sends each one to the logger. Passes and info go to debug,
 * while warnings and failures become SyncStatus entries. The counters and the canceled flag build
 * up across calls on one instance, and callers read them through the getters once checks have run.
 */
package com.selvovo.internal.sync.core.validation;

import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.server.core.logging.Logger;

import org.eclipse.core.runtime.IStatus;

/**
 * Collects status of running checks.
 */
public class ValidationReporter {

	private static final Logger logger = Logger.getLogger(ValidationReporter.class);

	private int numChecks = 0;
	private int numErrors = 0;
	/**
	 * Only doneCheck(IStatus) increments this, because the only caller of recordPass passes false.
	 */
	private int numWarnings = 0;
	private boolean canceled = false;

	public void info(String message) {
		recordPass();
		logger.debug(message);
	}

	public void warning(String message) {
		recordPass();
		logger.logStatus(new SyncStatus(SyncStatusCode.WARN_INTERNAL, message));
	}

	public void doneCheck(boolean passed, String message) {
		if (passed) {
			recordPass();
			logger.debug(message);

		} else {
			recordFail();
			logger.logStatus(new SyncStatus(SyncStatusCode.ERR_NONFATAL_GENERAL, message));
		}
	}

	public void passedCheck(String message) {
		doneCheck(true, message);
	}

	public void failedCheck(String message) {
		doneCheck(false, message);
	}

	/**
	 * Unlike failedCheck(String), this bypasses doneCheck so it can attach the exception to the
	 * logged status.
	 */
	public void failedCheck(String message, Exception e) {
		recordFail();
		logger.logStatus(new SyncStatus(SyncStatusCode.ERR_NONFATAL_GENERAL, e, message));
	}

	private void recordPass() {
		recordPass(false);
	}

	private void recordPass(boolean isWarning) {
		numChecks++;
		if (isWarning) {
			numWarnings++;
		}
	}

	private void recordFail() {
		numChecks++;
		numErrors++;
	}

	/**
	 * Every status counts as a check. WARNING and ERROR are logged and tallied, and OK, INFO or
	 * CANCEL log nothing.
	 */
	public void doneCheck(IStatus status) {
		Throwable exception = status.getException();
		numChecks++;
		if (status.getSeverity() == IStatus.WARNING) {
			logger.logStatus(new SyncStatus(SyncStatusCode.WARN_INTERNAL, exception, status.getMessage()));
			numWarnings++;
		} else if (status.getSeverity() == IStatus.ERROR) {
			logger.logStatus(new SyncStatus(SyncStatusCode.ERR_INTERNAL, exception, status.getMessage()));
			numErrors++;
		}
		// The |= keeps canceled true once any CANCEL status has been seen.
		canceled |= status.getSeverity() == IStatus.CANCEL;
	}

	public int getNumChecks() {
		return numChecks;
	}

	public int getNumErrors() {
		return numErrors;
	}

	public int getNumWarnings() {
		return numWarnings;
	}

	public boolean isCanceled() {
		return canceled;
	}
}
