package com.selvovo.internal.hp.qc.core.rest;

import com.selvovo.internal.hp.qc.core.rest.model.Entity;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.mylyn.commons.core.operations.IOperationMonitor;

/**
 * Callback receiving one entity at a time, with its item number (from 1) and the number of items.
 */
public abstract class AbstractPagedResponseHandler{

	public abstract void handle(Entity entity, long itemNumber, long numberOfItems, IOperationMonitor monitor) throws CoreException;
	
}
