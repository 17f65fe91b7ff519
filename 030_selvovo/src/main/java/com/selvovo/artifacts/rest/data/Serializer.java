package com.selvovo.artifacts.rest.data;

import org.apache.http.HttpEntity;

/**
 * Serializes data into the content of an HTTP request.  Each serializer implementation is responsible for properly
 * encoding the content for its content consumer.
 *
 */
public interface Serializer {

    /**
     * Serializes an object into an {@link HttpEntity}.
     *
     * @param payload
     *            the object to serialize
     * @return a new instance of {@link HttpEntity} that will serialize the payload object
     */
    HttpEntity serialize(final Object payload);
}
