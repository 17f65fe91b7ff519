/*
 * Keeps only attribute definitions whose type the schema field converter supports; null
 * definitions are excluded, so the predicate can filter collections that contain nulls.
 */
package com.selvovo.connector.versionone.schema.convert;

import com.google.common.base.Predicate;
import com.selvovo.connector.versionone.model.VersionOneAttributeDefinition;

import org.eclipse.jdt.annotation.Nullable;

public class VersionOneSupportedFieldTypesPredicate implements Predicate<VersionOneAttributeDefinition> {

	@Override
	public boolean apply(@Nullable VersionOneAttributeDefinition attributeDef) {
		if (attributeDef != null && VersionOneSchemaFieldConverter.isFieldTypeSupported(attributeDef)) {
			return true;
		}
		return false;
	}

}
