/*
 * Wires each of the three search types to the operation that defines its inputs and to the
 * operation that runs it, using the type constants from MingleListSearchTypesOperation as keys.
 */
package com.selvovo.connector.thoughtworks.mingle.search;

import com.selvovo.artifacts.spi.artifact.SearchArtifactOperationBinder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperationBinderOperation;

public class MingleSearchArtifactOperationBinderOperation extends SearchArtifactOperationBinderOperation {

	@Override
	protected void bind(SearchArtifactOperationBinder binder) {
		binder.bindSearchDefinition(MingleDefineFavouriteSearchOperation.class,
				MingleListSearchTypesOperation.SEARCH_TYPE_BY_FAVORITE);
		// Each pair shares one constant, so the inputs a definition class declares are the ones
		// the matching search class reads, for example FAVORITE here.
		binder.bindSearch(MingleFavouriteSearchOperation.class, MingleListSearchTypesOperation.SEARCH_TYPE_BY_FAVORITE);

		binder.bindSearchDefinition(MingleDefineCollectionSearchOperation.class,
				MingleListSearchTypesOperation.SEARCH_TYPE_COLLECTION);
		binder.bindSearch(MingleCollectionSearchOperation.class, MingleListSearchTypesOperation.SEARCH_TYPE_COLLECTION);


		binder.bindSearchDefinition(MingleDefineFormattedIdSearchOperation.class,
				MingleListSearchTypesOperation.SEARCH_TYPE_FORMATTED_ID);
		binder.bindSearch(MingleFormattedIdSearchOperation.class,
				MingleListSearchTypesOperation.SEARCH_TYPE_FORMATTED_ID);
	}
}
