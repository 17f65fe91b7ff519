/*
 * Marks objects that carry an Eclipse IStatus that can be set and read.
 */
package com.selvovo.sync.core.util;

import org.eclipse.core.runtime.IStatus;

public interface HasStatus {
	public void setStatus(IStatus status);

	public IStatus getStatus();
}
