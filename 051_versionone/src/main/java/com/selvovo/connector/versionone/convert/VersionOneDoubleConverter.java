/*
 * Converts a numeric field between its VersionOne text form and a Double artifact value, and
 * treats null or empty text as no value.
 */
package com.selvovo.connector.versionone.convert;

import com.google.common.base.Strings;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.connector.versionone.BuilderProvider;
import com.selvovo.connector.versionone.model.VersionOneAsset;

import org.eclipse.jdt.annotation.Nullable;

class VersionOneDoubleConverter extends VersionOneFieldValueConverter<Double> {

	public VersionOneDoubleConverter(Field<?> field) {
		super(field);
	}

	@Override
	@Nullable
	public Double convertToArtifactValue(@Nullable String value, VersionOneAsset asset, Entity entity,
			ArtifactOptionsProvider optionsProvider, BuilderProvider builderProvider) {
		// Double.valueOf throws NumberFormatException on non-numeric text such as "abc"; "2.5"
		// yields 2.5.
		return Strings.isNullOrEmpty(value) ? null : Double.valueOf(value);
	}

	@Override
	@Nullable
	protected String convertToVersionOneValue(@Nullable Double value) {
		// Uses the Double.toString form, so 2.0 is written as "2.0" and 1e7 as "1.0E7".
		return value == null ? null : value.toString();
	}
}
