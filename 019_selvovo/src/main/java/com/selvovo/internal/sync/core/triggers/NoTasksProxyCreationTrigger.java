/*
 * A proxy creation trigger named "none" that rejects every sync item for a proxy; with no settings
 * to check, its validation always succeeds.
 */
package com.selvovo.internal.sync.core.triggers;

import com.selvovo.internal.sync.core.SyncItem;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class NoTasksProxyCreationTrigger extends ProxyCreationTrigger {

	public static final String NAME = "none";

	@Override
	public boolean isEligibleForProxy(SyncItem source) {
		return false;
	}

	@Override
	public IStatus validate() {
		return Status.OK_STATUS;
	}

	@Override
	public String getName() {
		return NAME;
	}

}
