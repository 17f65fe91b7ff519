/*
 * Maps an attribute definition to the text of its display-name localization field, for use in
 * Guava transforms; a null definition is rejected with a NullPointerException.
 */
package com.selvovo.connector.versionone;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.selvovo.connector.versionone.model.VersionOneAttributeDefinition;

import org.eclipse.jdt.annotation.Nullable;

public class AttributeDefinitionToDisplayNameFieldFunction
		implements
			Function<VersionOneAttributeDefinition, String> {

	@Override
	public String apply(@Nullable VersionOneAttributeDefinition input) {
		VersionOneAttributeDefinition attributeDefinition = Preconditions.checkNotNull(input);
		return attributeDefinition.getDisplayNameLocalizationField();
	}
}
