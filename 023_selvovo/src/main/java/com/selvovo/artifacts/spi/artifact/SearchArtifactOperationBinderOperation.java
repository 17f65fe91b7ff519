package com.selvovo.artifacts.spi.artifact;

import com.google.inject.Inject;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.internal.artifacts.binding.BindingCollector;
import com.selvovo.internal.artifacts.spi.DefaultSearchArtifactOperationBinder;

/**
 * A unit of work that binds search related {@link Operation}s to search types through a
 * {@link SearchArtifactOperationBinder}.
 * 
 * @see BindingCollector
 */
public abstract class SearchArtifactOperationBinderOperation extends Operation<SearchArtifactOperationBinder> {
	@Inject
	private BindingCollector collector;

	@Override
	public final SearchArtifactOperationBinder call() {
		// A new binder is created on every call, all writing into the same injected collector. The
		// binder returned is the one bind filled in.
		SearchArtifactOperationBinder binder = new DefaultSearchArtifactOperationBinder(collector);
		bind(binder);
		return binder;
	}

	/**
	 * Performs the bindings by calling the binding methods of the given {@link SearchArtifactOperationBinder}.
	 * 
	 * @param binder
	 */
	protected abstract void bind(SearchArtifactOperationBinder binder);

	@Override
	public final String getDescription() {
		return SearchArtifactOperationBinderOperation.class.getSimpleName();
	}
}
