/*
 * Converts java.net.URI to text with toString and back with URI.create. Null or empty text
 * deserializes to null, and malformed text becomes a ConnectorException carrying the input and the
 * original cause.
 */
package com.selvovo.internal.artifacts.bridge.serialization;

import com.google.common.base.Strings;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.schema.Field;

import java.net.URI;
import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

class UriSerializer implements ValueSerializer<URI> {

	@Override
	public String serialize(URI value, Field<?> field) {
		return value.toString();
	}

	@Override
	@Nullable
	public URI deserialize(String value, Field<?> field) {
		if (Strings.isNullOrEmpty(value)) {
			return null;
		}

		try {
			return URI.create(value);
		} catch (IllegalArgumentException e) {
			throw new ConnectorException(MessageFormat.format("Error deserializing URI: {0}", value), e);
		}
	}

	@Override
	public Class<URI> getType() {
		return URI.class;
	}

}
