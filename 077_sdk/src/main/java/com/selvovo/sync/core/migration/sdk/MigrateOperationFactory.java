/*
 * Creates migration operations by reflection from a MigrateOperationType, whose class must declare
 * a constructor taking exactly one MigrateOperationState. Each reflection failure is logged at
 * debug level and surfaces as a SyncException. A SyncException thrown by the constructor itself
 * keeps its own status; every other failure gets ERR_INTERNAL with the creation error message.
 */
package com.selvovo.sync.core.migration.sdk;

import com.google.common.base.Preconditions;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.server.core.logging.Logger;

import java.lang.reflect.InvocationTargetException;

public class MigrateOperationFactory {
	private static final Logger logger = Logger.getLogger(MigrateOperationFactory.class);

	public MigrateOperation get(MigrateOperationType operationType, MigrateOperationState state) throws SyncException {
		Preconditions.checkNotNull(operationType);
		Preconditions.checkNotNull(state);

		try {
			// getDeclaredConstructor also finds the package-private constructors the operations
			// use; this factory is in the same package, so calling them is allowed.
			return operationType.getOperationClass()
					.getDeclaredConstructor(new Class[] { MigrateOperationState.class }).newInstance(state);
		} catch (InvocationTargetException e) {
			logger.debug("Error thrown creating " + operationType + " class: " + e.getMessage());
			// A constructor's own exception arrives wrapped in InvocationTargetException. For
			// example, an IllegalStateException from a checkState becomes an ERR_INTERNAL status
			// with that exception as cause.
			if (e.getTargetException() instanceof SyncException) {
				throw (SyncException) e.getTargetException();
			} else if (e.getTargetException() != null) {
				logger.debug("Target errror message: " + e.getTargetException().getMessage());
				throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e.getTargetException(),
						Messages.MigrateOperationFactory_ErrorCreatingOperation));
			}
			// Reached only when the wrapper carries no target exception, so the wrapper itself
			// becomes the cause.
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e,
					Messages.MigrateOperationFactory_ErrorCreatingOperation));
		} catch (InstantiationException | IllegalAccessException | IllegalArgumentException | NoSuchMethodException
				| SecurityException e) {
			logger.debug("Error thrown creating " + operationType + " class: " + e.getMessage());

			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e,
					Messages.MigrateOperationFactory_ErrorCreatingOperation));
		}
	}

}
