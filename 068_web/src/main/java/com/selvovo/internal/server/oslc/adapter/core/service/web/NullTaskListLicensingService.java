/*
 * Registers a Spring bean named "taskListLicensingService" with qualifier "main". Its
 * authorizeAccess returns without doing anything, so callers are always granted access and it
 * never throws LicensingException.
 */
package com.selvovo.internal.server.oslc.adapter.core.service.web;

import com.selvovo.htl.internal.server.core.service.LicensingException;
import com.selvovo.htl.internal.server.core.service.TaskListLicensingService;

import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Service;

/**
 * Default {@link TaskListLicensingService} implementation - always succeeds.
 */
@Service("taskListLicensingService")
@Qualifier("main")
public class NullTaskListLicensingService implements TaskListLicensingService {

	@Override
	public void authorizeAccess() throws LicensingException {
		// do nothing
	}

}
