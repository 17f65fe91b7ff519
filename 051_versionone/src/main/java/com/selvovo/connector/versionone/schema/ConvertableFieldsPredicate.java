/*
 * Accepts a field only when it is non-null and the artifact converter reports it convertable, so
 * null fields are filtered out rather than passed on.
 */
package com.selvovo.connector.versionone.schema;

import com.google.common.base.Predicate;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.connector.versionone.convert.VersionOneArtifactConverter;

import org.eclipse.jdt.annotation.Nullable;

public class ConvertableFieldsPredicate implements Predicate<Field<?>> {

	@Override
	public boolean apply(@Nullable Field<?> field) {
		if (field != null && VersionOneArtifactConverter.isFieldConvertable(field)) {
			return true;
		}
		return false;
	}

}
