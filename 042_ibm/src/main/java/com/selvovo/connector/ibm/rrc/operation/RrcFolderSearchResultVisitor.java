/*
 * Turns each folder found by a search into a partial artifact and forwards it to the wrapped
 * search visitor; subclasses supply the builder used for each conversion.
 */
package com.selvovo.connector.ibm.rrc.operation;

import com.selvovo.artifacts.spi.artifact.PartialArtifactBuilder;
import com.selvovo.artifacts.spi.artifact.SearchArtifactOperation;
import com.selvovo.connector.ibm.rrc.converter.RrcFolderArtifactConverter;
import com.selvovo.connector.ibm.rrc.models.RrcFolder;

public abstract class RrcFolderSearchResultVisitor {

	private final SearchArtifactOperation.SearchResultVisitor visitor;

	RrcFolderSearchResultVisitor(
			SearchArtifactOperation.SearchResultVisitor visitor) {
		this.visitor = visitor;
	}

	/**
	 * Called once per accepted folder, so each conversion gets whatever builder this returns at
	 * that moment.
	 */
	abstract PartialArtifactBuilder partialArtifactBuilder();

	void acceptResult(RrcFolder folder) {
		final PartialArtifactBuilder builder = partialArtifactBuilder();
		RrcFolderArtifactConverter converter = new RrcFolderArtifactConverter();
		visitor.accept(converter.convertToPartialArtifact(folder, builder));
	}
}
