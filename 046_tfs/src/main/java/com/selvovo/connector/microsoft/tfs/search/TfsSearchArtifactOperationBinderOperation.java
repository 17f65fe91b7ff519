/*
 * Registers each of the three search types: favorite queries, formatted ID and collection search.
 * For each type it binds the search definition class that describes the inputs and the operation
 * classes that can carry out the search. A type has more than one operation bound to it. The
 * binder framework decides which one runs. TfsTestResultCollectionSearchArtifactOperation, for
 * example, carries a ConditionalOperation predicate.
 */
package com.selvovo.connector.microsoft.tfs.search;

import static com.selvovo.connector.microsoft.tfs.search.TfsListArtifactSearchTypesOperation.COLLECTION_SEARCH;
import static com.selvovo.connector.microsoft.tfs.search.TfsListArtifactSearchTypesOperation.FAVORITE_QUERIES;
import static com.selvovo.connector.microsoft.tfs.search.TfsListArtifactSearchTypesOperation.FORMATTED_ID_SEARCH;

import com.selvovo.artifacts.spi.artifact.SearchArtifactOperationBinder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperationBinderOperation;

public class TfsSearchArtifactOperationBinderOperation extends SearchArtifactOperationBinderOperation {

	@Override
	protected void bind(SearchArtifactOperationBinder binder) {
		// Each group binds the definition first, then the operations, all under the same search
		// type key.
		binder.bindSearchDefinition(TfsFavoriteQuerySearchDefinition.class, FAVORITE_QUERIES);
		binder.bindSearch(TfsFavoriteQuerySearchArtifactUsingRestOperation.class, FAVORITE_QUERIES);
		binder.bindSearch(TfsFavoriteQuerySearchArtifactWithoutRestOperation.class, FAVORITE_QUERIES);

		binder.bindSearchDefinition(TfsFormattedIdSearchDefinition.class, FORMATTED_ID_SEARCH);
		// Formatted ID searches have test run and test result variants in addition to the REST and
		// non-REST work item operations.
		binder.bindSearch(TfsTestRunFormattedIdSearchArtifactOperation.class, FORMATTED_ID_SEARCH);
		binder.bindSearch(TfsTestResultFormattedIdSearchArtifactOperation.class, FORMATTED_ID_SEARCH);
		binder.bindSearch(TfsFormattedIdSearchArtifactUsingRestOperation.class, FORMATTED_ID_SEARCH);
		binder.bindSearch(TfsFormattedIdSearchArtifactWithoutRestOperation.class, FORMATTED_ID_SEARCH);

		binder.bindSearchDefinition(TfsCollectionSearchDefinition.class, COLLECTION_SEARCH);
		// Collection searches follow the same pattern: test result and test run variants, then
		// REST and non-REST work item searches.
		binder.bindSearch(TfsTestResultCollectionSearchArtifactOperation.class, COLLECTION_SEARCH);
		binder.bindSearch(TfsTestRunCollectionSearchArtifactOperation.class, COLLECTION_SEARCH);
		binder.bindSearch(TfsCollectionSearchArtifactUsingRestOperation.class, COLLECTION_SEARCH);
		binder.bindSearch(TfsCollectionSearchArtifactWithoutRestOperation.class, COLLECTION_SEARCH);
	}

}
