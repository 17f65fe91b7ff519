package com.selvovo.internal.sync.core.triggers;

import com.selvovo.internal.sync.core.SyncItem;

import org.eclipse.core.runtime.IStatus;

/**
 * Decides which source items get a proxy task created for them.
 */
public abstract class ProxyCreationTrigger {

	public abstract boolean isEligibleForProxy(SyncItem source);

	public abstract IStatus validate();

	public abstract String getName();

}
