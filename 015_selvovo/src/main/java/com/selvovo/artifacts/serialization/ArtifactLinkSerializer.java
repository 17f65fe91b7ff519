/*
 * JSON serializer for ArtifactLink with default Gson settings; the private constructor leaves
 * instance() as the only entry point.
 */
package com.selvovo.artifacts.serialization;

import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.types.ArtifactLink;

@NoExtend
public class ArtifactLinkSerializer extends AbstractEntitySerializer<ArtifactLink> {

	public static ArtifactLinkSerializer instance() {
		return new ArtifactLinkSerializer();
	}

	private ArtifactLinkSerializer() {
		super(ArtifactLink.class);
	}
}
