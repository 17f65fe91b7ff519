package com.selvovo.internal.artifacts.rest;

import java.io.IOException;

import org.apache.http.HttpEntity;

/**
 * A serializer for {@link RestRequest} entities that is able to provide its content in a streaming form (one-shot) and
 * cannot be repeated.
 * 
 * 
 */
public interface StreamingSerializer {
    /**
     * Returns the entity rendered in a streaming form.
     * 
     * @throws IOException
     */
    HttpEntity getEntity() throws IOException;

    /**
     * Closes any resources associated with this serializer.
     * 
     * @throws IOException
     */
    void close() throws IOException;
}
