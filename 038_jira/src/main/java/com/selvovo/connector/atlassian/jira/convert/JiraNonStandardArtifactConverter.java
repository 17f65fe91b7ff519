/*
 * Flattens an artifact delta into a string map for a request payload. For each given field, the
 * delta's value is converted to String through the entity conversions. The result is keyed by the
 * field's identity, so an empty field set yields an empty map.
 */
package com.selvovo.connector.atlassian.jira.convert;

import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class JiraNonStandardArtifactConverter {

	private final Conversions conversions;
	
	public JiraNonStandardArtifactConverter(Conversions conversions) {
		this.conversions = conversions;
	}
	
	public Map<String, String> createPayload(ArtifactDelta artifactDelta, Set<Field<?>> fields) {
		// One conversion is obtained for the delta and reused for every field in the loop.
		ToModelValueConversion artifactConversion = conversions.forEntity(artifactDelta);
		Map<String, String> payload = new HashMap<String, String>();

		for (Field<?> field : fields) {
			payload.put(field.getIdentity(), artifactConversion.convertValueOf(field).to(String.class));
		}
		return payload;
	}
}
