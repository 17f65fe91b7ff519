package com.selvovo.connector.ibm.rrc.options;

import com.selvovo.connector.ibm.rrc.artifact.schema.ArtifactFormatValue;

/**
 * Provides a list of collections for the search screen. These collections are limited to those of the collection
 * type.
 */

public class RrcListSearchCollectionsOperation extends RrcAbstractListCollectionsOperation {

	/**
	 * Limits the listed collections to the collection format.
	 */
	@Override
	protected ArtifactFormatValue getCollectionType() {
		return ArtifactFormatValue.COLLECTION;
	}

}
