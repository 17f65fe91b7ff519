/*
 * Base of every migration step: each subclass receives the shared state, rejected if null, and
 * does its work in doMigrate.
 */
package com.selvovo.sync.core.migration.sdk;

import com.google.common.base.Preconditions;

import org.eclipse.core.runtime.CoreException;

public abstract class MigrateOperation {

	protected final MigrateOperationState state;

	MigrateOperation(MigrateOperationState state) {
		this.state = Preconditions.checkNotNull(state);
	}

	public abstract void doMigrate() throws CoreException;
}
