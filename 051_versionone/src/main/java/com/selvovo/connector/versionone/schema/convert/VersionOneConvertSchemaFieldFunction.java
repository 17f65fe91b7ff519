/*
 * Converts an attribute definition into a schema field by delegating to the schema field
 * converter, together with the display-name localization map given at construction. That one map
 * is shared by every conversion this function performs, and a null definition throws
 * NullPointerException.
 */
package com.selvovo.connector.versionone.schema.convert;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.connector.versionone.model.VersionOneAttributeDefinition;

import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

public class VersionOneConvertSchemaFieldFunction implements Function<VersionOneAttributeDefinition, Field<?>> {

	private final Map<String, Object> displayNameLocalizationMap;

	public VersionOneConvertSchemaFieldFunction(Map<String, Object> displayNamLocalizationMap) {
		this.displayNameLocalizationMap = displayNamLocalizationMap;
	}

	@Override
	public Field<?> apply(@Nullable VersionOneAttributeDefinition attributeDef) {
		return VersionOneSchemaFieldConverter.convertToField(Preconditions.checkNotNull(attributeDef),
				displayNameLocalizationMap);
	}

}
