/*
 * Opens the wrapped source's stream and layers checks on it from the field's attachment
 * constraints. A size limit is added through LimitedInputStream, and, when required, a non-empty
 * check peeks one byte and pushes it back, so callers still read the content from its start.
 */
package com.selvovo.internal.artifacts.io;

import com.google.common.base.Preconditions;
import com.google.common.base.Throwables;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.io.ContentSource;
import com.selvovo.artifacts.schema.FieldConstraints;
import com.selvovo.artifacts.schema.constraint.AttachmentFieldConstraints;

import java.io.IOException;
import java.io.InputStream;
import java.io.PushbackInputStream;

public class ValidatingContentSource extends ContentSource {

    private final ContentSource contentSource;
    private final FieldConstraints constraints;

    public ValidatingContentSource(ContentSource contentSource, FieldConstraints constraints) {
        this.contentSource = Preconditions.checkNotNull(contentSource);
        this.constraints = Preconditions.checkNotNull(constraints);
    }

    @Override
    public InputStream openStream() throws IOException {
        InputStream contentStream = contentSource.openStream();

        if (constraints.hasConstraint(AttachmentFieldConstraints.MAX_SIZE)) {
            contentStream = new LimitedInputStream(contentStream, constraints.getConfiguration(
                    AttachmentFieldConstraints.MAX_SIZE).getMaxSize());
        }

        // The peek runs after the limit wrapping, so the peeked byte counts against the limit
        // once; replaying it from the pushback buffer does not count it again. With MAX_SIZE 0,
        // NOT_EMPTY and any content, openStream itself throws IllegalStateException.
        if (constraints.hasConstraint(AttachmentFieldConstraints.NOT_EMPTY)) {
            contentStream = newNonEmptyStream(contentStream);
        }

        return contentStream;
    }

    private PushbackInputStream newNonEmptyStream(InputStream contentStream) {
        PushbackInputStream pushbackStream = new PushbackInputStream(contentStream, 1);

        try {
            int firstByte = pushbackStream.read();
            Preconditions.checkState(firstByte != -1, "Content must not be empty");
            pushbackStream.unread(firstByte);
            return pushbackStream;
        } catch (Exception e) {
            try {
                pushbackStream.close();
            } catch (IOException e1) {
                // NOOP
            }
            Throwables.throwIfUnchecked(e);
            throw new ConnectorException("Failed to create non-empty stream", e);
        }
    }

}
