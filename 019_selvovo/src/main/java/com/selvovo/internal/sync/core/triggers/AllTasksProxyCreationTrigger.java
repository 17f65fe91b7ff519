/*
 * A proxy creation trigger named "all" that accepts every sync item for a proxy and always reports
 * its configuration as valid.
 */
package com.selvovo.internal.sync.core.triggers;

import com.selvovo.internal.sync.core.SyncItem;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;

public class AllTasksProxyCreationTrigger extends ProxyCreationTrigger {

	public static final String NAME = "all";

	@Override
	public boolean isEligibleForProxy(SyncItem source) {
		return true;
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
