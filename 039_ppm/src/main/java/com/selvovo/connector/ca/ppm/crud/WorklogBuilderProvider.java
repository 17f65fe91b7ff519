/*
 * Exposes two builders to implementers' callers: one for worklogs and one for person handles.
 */
package com.selvovo.connector.ca.ppm.crud;

import com.selvovo.artifacts.types.PersonHandleBuilder;
import com.selvovo.artifacts.types.WorklogBuilder;

public interface WorklogBuilderProvider {
	WorklogBuilder getWorklogBuilder();
	PersonHandleBuilder getPersonHandleBuilder();
}
