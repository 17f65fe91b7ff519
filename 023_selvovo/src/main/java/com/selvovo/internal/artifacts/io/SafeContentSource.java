/*
 * Decorates another content source so that a RuntimeException while opening its stream becomes an
 * ExecutionConnectorException carrying the original cause. IOException and the returned stream
 * pass through untouched.
 */
package com.selvovo.internal.artifacts.io;

import com.selvovo.artifacts.exceptions.ExecutionConnectorException;
import com.selvovo.artifacts.io.ContentSource;

import java.io.IOException;
import java.io.InputStream;

public class SafeContentSource extends ContentSource {

    private final ContentSource contentSource;

    public SafeContentSource(ContentSource contentSource) {
        this.contentSource = contentSource;
    }

    @Override
    public InputStream openStream() throws IOException {
        try {
            return contentSource.openStream();
        } catch (RuntimeException e) {
            throw new ExecutionConnectorException("Failed to open stream for content source", e);
        }
    }

}
