/*
 * Supplies an asset's numeric ID as a read-only field: reading ignores the stored text and derives
 * the ID from the asset's own id, and writing always throws.
 */
package com.selvovo.connector.versionone.convert;

import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.ArtifactOptionsProvider;
import com.selvovo.connector.versionone.BuilderProvider;
import com.selvovo.connector.versionone.VersionOneArtifactUtil;
import com.selvovo.connector.versionone.model.VersionOneAsset;

import org.eclipse.jdt.annotation.Nullable;

public class VersionOneIdConverter extends VersionOneFieldValueConverter<Long> {

	public VersionOneIdConverter(Field<?> field) {
		super(field);
	}

	@Override
	@Nullable
	public Long convertToArtifactValue(@Nullable String value, VersionOneAsset asset, Entity entity,
			ArtifactOptionsProvider optionsProvider, BuilderProvider builderProvider) {
		// The value argument is unused; the Long comes from
		// VersionOneArtifactUtil.getIdFromCombinedId applied to asset.getId().
		return VersionOneArtifactUtil.getIdFromCombinedId(asset.getId());
	}

	@Override
	@Nullable
	protected String convertToVersionOneValue(@Nullable Long value) {
		throw new UnsupportedOperationException("ID is a read-only field. Cannot write to server.");
	}
}
