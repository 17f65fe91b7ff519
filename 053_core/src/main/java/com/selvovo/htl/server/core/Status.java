package com.selvovo.htl.server.core;

/**
 * Job implements this from plain fields, so a Job whose code was never set reports 0, which reads
 * as success.
 */
public interface Status {

	/**
	 * A human readable message indicating a logical (user readable) error or result. A summary message to be displayed
	 * to end-users, e.g. filling in a toast, dialog or other piece of messaging.
	 */
	String getMessage();

	/**
	 * Application readable code. An application-readable value (or finite value set) for each error, or status code the
	 * system might produce. Value 0 means success.
	 */
	int getCode();

	/**
	 * Application-readable origin for the code. Recommended origin value is the fully qualified class name of the
	 * origin provider, e.g. com.selvovo.myapp.MyExceptionClass.
	 */
	String getCodeOrigin();

}
