package com.selvovo.connector.microsoft.tfs.convert;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.ArtifactLink;

import java.util.Arrays;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Converts between a multivalue link (as returned by the REST API) and an {@code ArtifactLink}.
 * 
 */
public class TfsRestArtifactLinkAsListConverter extends TfsRestArtifactLinkConverter implements
		ToModelValueConverter<ArtifactLink, List<String>>, ToEntityValueConverter<List<String>, ArtifactLink> {

	@Override
	@Nullable
	public List<String> toModelValue(Entity entity, Field<ArtifactLink> field, ArtifactLink value) {
		// The model form is a fixed-size, single-element list holding the target id as text, for
		// example [ "42" ].
		return Arrays.asList(getArtifactTargetIdAsString(value));
	}

	@Override
	@Nullable
	public ArtifactLink toEntityValue(Entity entity, Field<ArtifactLink> field, List<String> value) {
		// Create a handle for the link target.
		ArtifactHandle linkTargetHandle = new TfsLinkTargetArtifactHandleBuilder(entity, field)
				.withLinkTargetId(getArtifactLinkTargetId(value)).build();

		// Use the newly created handle to construct an 'ArtifactLink'.
		return ArtifactLink.create(linkTargetHandle);
	}

	private static String getArtifactLinkTargetId(List<String> value) {
		// Only the first element is used, and any extras are ignored. An empty list throws
		// IndexOutOfBoundsException. The element must parse as a long.
		return value.get(0);
	}

}
