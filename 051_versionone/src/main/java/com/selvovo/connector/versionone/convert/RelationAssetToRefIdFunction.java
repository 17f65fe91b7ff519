package com.selvovo.connector.versionone.convert;

import com.google.common.base.Function;
import com.google.common.base.Preconditions;
import com.selvovo.connector.versionone.model.VersionOneAsset;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Maps a {@link VersionOneAsset} representing a relation (many-to-one) to
 * a {@link String} of that relation's ID (aka ID-ref).
 */
class RelationAssetToRefIdFunction implements Function<VersionOneAsset, String> {

	@Override
	public String apply(@Nullable VersionOneAsset input) {
		// Guava's Function contract admits a null input, hence the annotation; a null asset still
		// fails at once with a NullPointerException.
		VersionOneAsset relationAsset = Preconditions.checkNotNull(input);
		// A relation asset without an idref is an error here and is never mapped to null, so every
		// result of this function is a usable ID.
		return Preconditions.checkNotNull(relationAsset.getRefId(), "Relation asset is missing idref");
	}
}
