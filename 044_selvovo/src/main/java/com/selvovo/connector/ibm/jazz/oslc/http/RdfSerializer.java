/*
 * Serializes RdfModel request payloads into RDF/XML byte entities tagged application/rdf+xml and
 * logs each serialized body at trace level. Any other payload type is rejected with
 * IllegalArgumentException. The response processor and RdfDeserializer also read the content-type
 * constants here when checking response headers.
 */
package com.selvovo.connector.ibm.jazz.oslc.http;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.rest.data.Serializer;
import com.selvovo.connector.ibm.jazz.oslc.model.RdfModel;

import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ByteArrayEntity;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Note that the serialized model instance is logged at TRACE level. This needs to be considered when logging content
 * that may contain passwords.
 * 
 */
public class RdfSerializer implements Serializer {
    private final Logger logger = LoggerFactory.getLogger(Serializer.class);

    public static final String CONTENT_TYPE_RDF_XML = "application/rdf+xml";
    public static final String CONTENT_TYPE = "Content-Type";

    @Override
    public HttpEntity serialize(Object data) {
        Preconditions.checkArgument(data instanceof RdfModel,
                MessageFormat.format("{0} expects instances of {1}", getClass().getSimpleName(),
                        RdfModel.class.getName()));
        // The bytes are produced once and reused for both the log text and the entity, so the
        // logged body matches what is sent.
        byte[] payload = ((RdfModel) data).toXmlBytes();
        log(data, payload);
        ByteArrayEntity entity = new ByteArrayEntity(payload);
        entity.setContentType(CONTENT_TYPE_RDF_XML);
        return entity;
    }

    private void log(Object data, byte[] payload) {
        // The bytes are decoded as UTF-8 only for logging; the entity carries the raw bytes.
        String payloadAsString = new String(payload, StandardCharsets.UTF_8);
        logger.trace("Serialized {} as {}", data.getClass().getName(), payloadAsString);
    }

}
