/*
 * Produces a read-only revision field: the value is generated from the asset using the attribute
 * list in the field's derived-from-attributes property, and writing throws.
 */
package com.selvovo.connector.versionone.convert;

import com.google.common.annotations.VisibleForTesting;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.artifacts.types.Revision;
import com.selvovo.connector.versionone.BuilderProvider;
import com.selvovo.connector.versionone.model.VersionOneAsset;
import com.selvovo.connector.versionone.schema.VersionOneFieldProperties;

import org.eclipse.jdt.annotation.Nullable;

@VisibleForTesting
public class VersionOneRevisionConverter extends VersionOneFieldValueConverter<Revision> {

	public VersionOneRevisionConverter(Field<?> field) {
		super(field);
	}

	@Override
	@Nullable
	public Revision convertToArtifactValue(@Nullable String fieldValue, VersionOneAsset asset, Entity entity,
			ArtifactOptionsProvider optionsProvider, BuilderProvider builderProvider) {
		// The stored field text is ignored and the field definition decides the inputs; a property
		// listing ChangeDateUTC and Attachments yields the asset change date plus the attachment
		// keys and dates.
		String revisionAttributes = field
				.getPropertyChecked(VersionOneFieldProperties.PROPERTY_DERIVED_FROM_ATTRIBUTES);

		return VersionOneRevision.from(asset).forFields(revisionAttributes).generate();
	}

	@Override
	@Nullable
	protected String convertToVersionOneValue(@Nullable Revision value) {
		throw new UnsupportedOperationException("Revision is a read-only field. Cannot write to server.");
	}
}
