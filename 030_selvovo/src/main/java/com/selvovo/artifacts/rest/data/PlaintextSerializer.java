package com.selvovo.artifacts.rest.data;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.annotations.NoExtend;

import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;

import org.apache.http.HttpEntity;
import org.apache.http.entity.StringEntity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serializes data into the content of an HTTP request containing a string of plain text.
 *
 * @noextend This class is not intended to be subclassed by clients.
 */
@NoExtend
public class PlaintextSerializer implements Serializer {

	private final Logger logger;

	/**
	 * Constructor.
	 */
	public PlaintextSerializer() {
		// Uses the shared Serializer logger name, as FormEntitySerializer does.
		this(LoggerFactory.getLogger(Serializer.class));
	}

	/**
	 * Internal constructor for testing.
	 *
	 * @param logger
	 *            a logger implementation
	 */
	PlaintextSerializer(final Logger logger) {
		this.logger = logger;
	}

	@Override
	public HttpEntity serialize(final Object payload) {
		Preconditions.checkNotNull(payload, "Payload must be non-null");
		Preconditions.checkArgument(payload instanceof String,
				MessageFormat.format("Payload must be a String, but was {0}", payload.getClass().getName()));

		// The payload text is encoded as UTF-8 bytes.
		StringEntity stringEntity = new StringEntity((String) payload, StandardCharsets.UTF_8);
		// Trace output contains the full payload text.
		logger.trace("Serialized plaintext as {}", payload);
		// Replaces the content type set by the constructor with the bare "text/plain" value.
		stringEntity.setContentType("text/plain");
		return stringEntity;
	}
}
