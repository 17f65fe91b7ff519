/*
 * Converts WebLink values for task attributes through the shared WebLinkSerializer instance; the
 * SerializationContext is never consulted. Null or empty text deserializes to null, and a
 * SerializationException is rethrown as a ConnectorException carrying the input text and cause.
 */
package com.selvovo.internal.artifacts.bridge.serialization;

import com.google.common.base.Strings;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.serialization.SerializationException;
import com.selvovo.artifacts.serialization.WebLinkSerializer;
import com.selvovo.artifacts.types.WebLink;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

public class WebLinkValueSerializer extends TaskAttributeValueSerializer<WebLink> {
	@Override
	public String serialize(WebLink value, SerializationContext serializationContext) {
		return WebLinkSerializer.instance().serialize(value);
	}

	@Override
	@Nullable
	public WebLink deserialize(String value, SerializationContext serializationContext) {
		if (Strings.isNullOrEmpty(value)) {
			return null;
		}

		try {
			return WebLinkSerializer.instance().deserialize(value);
		} catch (SerializationException e) {
			throw new ConnectorException(MessageFormat.format("Error deserializing web link: {0}", value), e);
		}
	}

	@Override
	public Class<WebLink> getType() {
		return WebLink.class;
	}
}
