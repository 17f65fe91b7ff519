/*
 * JSON serializer for ContainerLink on the entity base with default Gson settings, created only
 * through instance() as the constructor is private.
 */
package com.selvovo.artifacts.serialization;

import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.types.ContainerLink;

@NoExtend
public class ContainerLinkSerializer extends AbstractEntitySerializer<ContainerLink> {

	public static ContainerLinkSerializer instance() {
		return new ContainerLinkSerializer();
	}

	private ContainerLinkSerializer() {
		super(ContainerLink.class);
	}
}
