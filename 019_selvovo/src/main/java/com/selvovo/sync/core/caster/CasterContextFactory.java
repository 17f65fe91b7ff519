/*
 * Builds a CasterContext from a task sync strategy's source and target metadata plus optional
 * adapters. The ISyncContext overload supplies the source adapter as source and the proxy adapter
 * as target, with nulls wrapped as absent.
 */
package com.selvovo.sync.core.caster;

import com.google.common.base.Optional;
import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.state.ISyncContext;
import com.selvovo.sync.core.TaskSyncStrategy;
import com.selvovo.sync.core.TaskSyncStrategyMetadata;

public class CasterContextFactory {
	public CasterContext from(ISyncContext syncContext) {
		return from(syncContext.getSyncStrategy(), Optional.fromNullable(syncContext.getSourceSyncAdapter()),
				Optional.fromNullable(syncContext.getProxySyncAdapter()));
	}

	public CasterContext from(TaskSyncStrategy strategy, Optional<SyncAdapter> sourceAdapter,
			Optional<SyncAdapter> targetAdapter) {

		final TaskSyncStrategyMetadata sourceMetadata = strategy.getSourceMetadata();
		final TaskSyncStrategyMetadata targetMetadata = strategy.getTargetMetadata();

		// Null URLs or scopes in the metadata become absent Optionals rather than errors. They
		// surface later through the has methods or validation.
		return new CasterContext(Optional.fromNullable(sourceMetadata.getUrl()),
				Optional.fromNullable(targetMetadata.getUrl()), Optional.fromNullable(sourceMetadata.getScope()),
				Optional.fromNullable(targetMetadata.getScope()), sourceAdapter, targetAdapter);
	}
}
