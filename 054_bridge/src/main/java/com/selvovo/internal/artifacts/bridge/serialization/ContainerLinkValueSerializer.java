/*
 * Converts ContainerLink values to and from strings by handing each call to the shared
 * ContainerLinkSerializer instance; the field argument is not used. Null and empty input both
 * deserialize to null.
 */
package com.selvovo.internal.artifacts.bridge.serialization;

import com.google.common.base.Strings;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.serialization.ContainerLinkSerializer;
import com.selvovo.artifacts.types.ContainerLink;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A container link value in its serialized (JSON) form.
 */
class ContainerLinkValueSerializer implements ValueSerializer<ContainerLink> {

	@Override
	public String serialize(ContainerLink value, Field<?> field) {
		return ContainerLinkSerializer.instance().serialize(value);
	}

	@Override
	@Nullable
	public ContainerLink deserialize(String value, Field<?> field) {
		// An empty string means no value.
		if (Strings.isNullOrEmpty(value)) {
			return null;
		}
		// Any non-empty string goes to the shared deserializer, so malformed input succeeds or
		// fails there, not here.
		return ContainerLinkSerializer.instance().deserialize(value);
	}

	@Override
	public Class<ContainerLink> getType() {
		// Reports ContainerLink as the value class this serializer handles.
		return ContainerLink.class;
	}
}
