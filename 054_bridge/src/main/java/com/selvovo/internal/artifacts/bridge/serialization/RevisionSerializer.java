/*
 * Converts revisions to and from strings by delegating to the shared library serializer. A null or
 * empty string is treated as no revision, and JSON parse failures are wrapped in
 * ConnectorException.
 */
package com.selvovo.internal.artifacts.bridge.serialization;

import com.google.common.base.Strings;
import com.google.gson.JsonParseException;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.Revision;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

public class RevisionSerializer implements ValueSerializer<Revision> {
	@Override
	public String serialize(Revision value, Field<?> field) {
		// The fully qualified name is needed because that serializer shares this class's simple
		// name.
		return com.selvovo.artifacts.serialization.types.RevisionSerializer.instance().serialize(value);
	}

	@Override
	public @Nullable
	Revision deserialize(String value, Field<?> field) {
		return deserialize(value);
	}

	public @Nullable
	Revision deserialize(String value) {
		if (Strings.isNullOrEmpty(value)) {
			return null;
		}
		try {
			return com.selvovo.artifacts.serialization.types.RevisionSerializer.instance().deserialize(value);
		} catch (JsonParseException e) {
			// The exception message includes the raw input string, so it shows which value failed.
			throw new ConnectorException(MessageFormat.format("Error deserializing revision: {0}", value), e);
		}
	}

	@Override
	public Class<Revision> getType() {
		return Revision.class;
	}
}
