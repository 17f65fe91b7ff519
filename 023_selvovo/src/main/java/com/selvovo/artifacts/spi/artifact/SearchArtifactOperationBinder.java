package com.selvovo.artifacts.spi.artifact;

import static com.google.common.base.Preconditions.checkNotNull;
import static com.google.common.base.Preconditions.checkState;
import static com.selvovo.internal.artifacts.search.DefaultQueryLanguageSearchDefinitionFactory.QUERY_LANGUAGE_SEARCH_TYPE;

import com.selvovo.artifacts.SearchType;
import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.search.DefineQueryLanguageSearchDefinitionOperation;
import com.selvovo.artifacts.spi.search.QueryLanguageArtifactSearchOperation;
import com.selvovo.internal.artifacts.binding.BindingCollector;
import com.selvovo.internal.artifacts.binding.OperationClassCondition;
import com.selvovo.internal.artifacts.binding.SearchTypeCondition;

/**
 * Provides access to operations that are used to bind {@link Operation}s to {@link SearchType}s, the type of search
 * that an operation is performing when called.
 * <p>
 * An {@link SearchArtifactOperationBinder} is the mechanism which enables search/search definition operations to be
 * selected.
 * <p>
 * The search definition operation must be bound to the same {@link SearchType} as the search operation that follows it.
 * Clients are <b>required</b> to bind a {@link DefineSearchDefinitionOperation} to a specific search type.
 * <p>
 * Clients may provide partial or full search operations, but not both for the same search type; binding the second
 * one fails with an {@link IllegalStateException}.
 * 
 * 
 */
@NoExtend
public abstract class SearchArtifactOperationBinder {

	/**
	 * Every bind method records into this collector. The mutual-exclusion checks also query it.
	 */
	private final BindingCollector collector;

	protected SearchArtifactOperationBinder(BindingCollector collector) {
		this.collector = collector;
	}

	/**
	 * Binds a {@link DefineQueryLanguageSearchDefinitionOperation} implementation to the query language search type.
	 * This operation is used to create a {@link SearchDefinition} for a query language search.
	 * 
	 * @param operationImplementation
	 */
	public void bindQueryLanguageSearchDefinition(
			Class<? extends DefineQueryLanguageSearchDefinitionOperation> operationImplementation) {
		// Query language bindings always use QUERY_LANGUAGE_SEARCH_TYPE. Callers cannot choose the
		// search type.
		checkBindParameters(operationImplementation, QUERY_LANGUAGE_SEARCH_TYPE);
		collector.putBinding(DefineQueryLanguageSearchDefinitionOperation.class, operationImplementation,
				new SearchTypeCondition(QUERY_LANGUAGE_SEARCH_TYPE));
	}

	/**
	 * Binds a {@link DefineSearchDefinitionOperation} implementation. Clients must provide an operation that creates a
	 * {@link SearchDefinition} to each supported {@link SearchType}. This operation is used to create a specific
	 * {@link SearchDefinition} for use with a {@link SearchArtifactOperation} if the search type matches.
	 * 
	 * @param operationImplementation
	 * @param searchType
	 */
	public void bindSearchDefinition(Class<? extends DefineSearchDefinitionOperation> operationImplementation,
			SearchType searchType) {
		// No already-bound check is made for search definitions. Only the null checks apply.
		checkBindParameters(operationImplementation, searchType);
		SearchTypeCondition condition = new SearchTypeCondition(searchType);
		collector.putBinding(DefineSearchDefinitionOperation.class, operationImplementation, condition);
	}

	/**
	 * Binds a {@link SearchArtifactOperation} implementation. Clients must provide an executable
	 * {@link SearchArtifactOperation} to each supported search type. This operation is used to produce search results
	 * from a {@link SearchDefinition}, and thus should use the same search type specified in
	 * {@link #bindSearchDefinition(Class, SearchType)} to which the given SearchArtifactOperation's factory can depend.
	 * 
	 * @param operationImplementation
	 * @param searchType
	 */
	public void bindSearch(Class<? extends SearchArtifactOperation> operationImplementation, SearchType searchType) {
		checkBindParameters(operationImplementation, searchType);
		// Partial and full search are mutually exclusive per search type. This fails with
		// IllegalStateException if a full search is already bound for the type. Only the other
		// kind is checked, not an earlier partial binding.
		checkAlreadyBound(SearchFullArtifactOperation.class, searchType);
		collector.putBinding(SearchArtifactOperation.class, operationImplementation, new SearchTypeCondition(searchType));
	}

	/**
	 * Binds a {@link SearchFullArtifactOperation} implementation. Clients must provide an executable
	 * {@link SearchFullArtifactOperation} to each supported search type. This operation is used to produce search
	 * results from a {@link SearchDefinition}, and thus should use the same search type specified in
	 * {@link #bindSearchDefinition(Class, SearchType)} to which the given SearchArtifactOperation's factory can depend.
	 * 
	 * @param operationImplementation
	 * @param searchType
	 */
	public void bindFullArtifactSearch(Class<? extends SearchFullArtifactOperation> operationImplementation,
			SearchType searchType) {
		checkBindParameters(operationImplementation, searchType);
		// Mirror of bindSearch. This fails if a partial search operation is already bound for this
		// search type.
		checkAlreadyBound(SearchArtifactOperation.class, searchType);
		collector.putBinding(SearchFullArtifactOperation.class, operationImplementation, new SearchTypeCondition(
				searchType));
	}

	/**
	 * Binds a {@link QueryLanguageArtifactSearchOperation} implementation. Clients must provide an executable
	 * {@link QueryLanguageArtifactSearchOperation} that is capable of evaluating a query language search to produce a
	 * result.
	 * 
	 * @param operationImplementation
	 */
	public void bindArtifactQueryLanguageSearch(
			Class<? extends QueryLanguageArtifactSearchOperation> operationImplementation) {
		checkBindParameters(operationImplementation, QUERY_LANGUAGE_SEARCH_TYPE);
		collector.putBinding(QueryLanguageArtifactSearchOperation.class, operationImplementation,
				new SearchTypeCondition(QUERY_LANGUAGE_SEARCH_TYPE));
	}

	/**
	 * The null checks run before anything is recorded, so a rejected call leaves the collector
	 * unchanged.
	 */
	private void checkBindParameters(Class<? extends Operation<?>> operationImplementation, SearchType searchType) {
		checkNotNull(operationImplementation, "Must provide an operation implementation class");
		checkNotNull(searchType, "Must provide a search type");
	}

	/**
	 * A match needs both the same search type and the given operation class. A binding of another
	 * class for the same type does not count.
	 */
	private void checkAlreadyBound(Class<?> spiClass, SearchType searchType) {
		boolean hasBinding = collector.hasMatchingBinding(new SearchTypeCondition(searchType),
				new OperationClassCondition(spiClass));
		checkState(!hasBinding, "Binding for search type %s is already provided", searchType);

	}
}
