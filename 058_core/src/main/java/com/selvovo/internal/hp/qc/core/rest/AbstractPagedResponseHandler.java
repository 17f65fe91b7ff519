package com.selvovo.internal.hp.qc.core.rest;

import com.selvovo.internal.hp.qc.core.rest.model.Entity;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.mylyn.commons.core.operations.IOperationMonitor;

/**
 * Callback receiving one entity at a time, with totalResults and i.
 */
public abstract class AbstractPagedResponseHandler{

	public abstract void handle(Entity entity, long totalResults, long i, IOperationMonitor monitor) throws CoreException;
	
}
