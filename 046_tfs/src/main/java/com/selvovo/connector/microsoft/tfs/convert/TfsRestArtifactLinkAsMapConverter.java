/*
 * Converts between ArtifactLink values and the REST single-link form, a map keyed by "id". Toward
 * the model, only the target's ID is written. Toward the entity, the link target handle is built
 * from the map's "id" and "url" entries.
 */
package com.selvovo.connector.microsoft.tfs.convert;

import com.google.common.base.Strings;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConverter;
import com.selvovo.artifacts.spi.conversion.ToModelValueConverter;
import com.selvovo.artifacts.types.ArtifactLink;

import java.util.Collections;
import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Converts between a single valued link (as returned by the REST API) and an {@code ArtifactLink}.
 * 
 */
public class TfsRestArtifactLinkAsMapConverter extends TfsRestArtifactLinkConverter implements
		ToModelValueConverter<ArtifactLink, Map<String, String>>, ToEntityValueConverter<Map<String, String>, ArtifactLink> {

	@Override
	@Nullable
	public Map<String, String> toModelValue(Entity entity, Field<ArtifactLink> field, ArtifactLink value) {
		// For example, a target whose ID attribute is 42 becomes {"id": "42"} via String.valueOf.
		return toModelValue(getArtifactTargetIdAsString(value));
	}

	public static Map<String, String> toModelValue(String linkTargetId) {
		// Returns an immutable one-entry map. No "url" entry is produced, even though
		// toEntityValue reads one.
		return Collections.singletonMap("id", linkTargetId);
	}

	@Override
	@Nullable
	public ArtifactLink toEntityValue(Entity entity, Field<ArtifactLink> field, Map<String, String> value) {
		String id = value.get("id");
		// A missing or empty ID yields no link rather than an error.
		if (Strings.isNullOrEmpty(id)) {
			return null;
		}
		
		// The ID must parse as a long. A null "url" makes non-work-item targets take their project
		// from the source entity instead of the URL.
		ArtifactHandle linkTargetHandle = new TfsLinkTargetArtifactHandleBuilder(entity, field)
				.withLinkTargetId(id).withLinkTargetUrl(value.get("url")).build();
		return ArtifactLink.create(linkTargetHandle);
	}
}
