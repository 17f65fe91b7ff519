/*
 * Decorates another content sink so that a RuntimeException from opening its stream surfaces as
 * ExecutionConnectorException, with the original as cause. IOException passes through unchanged,
 * and the opened stream is returned as is.
 */
package com.selvovo.internal.artifacts.io;

import com.selvovo.artifacts.exceptions.ExecutionConnectorException;
import com.selvovo.artifacts.io.ContentSink;

import java.io.IOException;
import java.io.OutputStream;

public class SafeContentSink extends ContentSink {

    private final ContentSink contentSink;

    public SafeContentSink(ContentSink contentSink) {
        this.contentSink = contentSink;
    }

    @Override
    public OutputStream openStream() throws IOException {
        try {
            return contentSink.openStream();
        } catch (RuntimeException e) {
            throw new ExecutionConnectorException("Failed to open stream for content sink", e);
        }
    }

}
