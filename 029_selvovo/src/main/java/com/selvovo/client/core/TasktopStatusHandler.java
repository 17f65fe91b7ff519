/*
 * Deprecated wrapper that passes each status unchanged to the commons `TasktopStatusHandler` for
 * logging.
 */
package com.selvovo.client.core;

import org.eclipse.core.runtime.IStatus;

/**
 * @deprecated use {@link com.selvovo.commons.core.util.TasktopStatusHandler} instead.
 */
@Deprecated
public class TasktopStatusHandler {
	public static void log(IStatus status) {
		com.selvovo.commons.core.util.TasktopStatusHandler.log(status);
	}
}
