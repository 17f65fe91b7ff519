/*
 * Implemented by objects that check themselves and return the result as an IStatus.
 */
package com.selvovo.sync.core.util;

import org.eclipse.core.runtime.IStatus;

public interface Validating {
	public IStatus validate();
}
