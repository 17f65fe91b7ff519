package com.selvovo.connector.ibm.rrc.options;

import com.selvovo.connector.ibm.rrc.artifact.schema.ArtifactFormatValue;

/**
 * Provides the list of modules for the search screen.
 */
public class RrcListSearchModulesOperation extends RrcAbstractListCollectionsOperation {

	/**
	 * Limits the list to the module format.
	 */
	@Override
	protected ArtifactFormatValue getCollectionType() {
		return ArtifactFormatValue.MODULE;
	}

}
