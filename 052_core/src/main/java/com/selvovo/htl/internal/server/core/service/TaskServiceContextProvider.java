/*
 * Supplies the TaskServiceContext that task builders and services work against.
 */
package com.selvovo.htl.internal.server.core.service;

public interface TaskServiceContextProvider {
	TaskServiceContext getTaskServiceContext();
}
