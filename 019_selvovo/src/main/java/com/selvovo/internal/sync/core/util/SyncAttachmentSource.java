/*
 * Presents a SyncAttachment as a Mylyn attachment source. The attachment's size decides whether
 * its stream is checked. When a positive size is known, createInputStream wraps the provider's
 * stream in a verifier that counts bytes as they are read. The verifier fails once the count
 * passes the size, or when end of stream arrives at any other count. A size that is null or not
 * positive maps to the UNKNOWN_LENGTH sentinel, and the raw stream is returned unchecked.
 */
package com.selvovo.internal.sync.core.util;

import com.google.common.base.Preconditions;
import com.google.common.io.CountingInputStream;
import com.selvovo.internal.sync.core.SyncAttachment;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;

import java.io.IOException;
import java.io.InputStream;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskAttachmentSource;
import org.eclipse.osgi.util.NLS;

public class SyncAttachmentSource extends AbstractTaskAttachmentSource {
    /**
     * Sentinel for an unknown size. It is boxed but compared with primitive longs, so the
     * comparisons unbox and are numeric.
     */
    private static final Long UNKNOWN_LENGTH = Long.MAX_VALUE;
    private final SyncAttachment syncAttachment;

    /**
     * Failures are thrown as RuntimeException wrapping a SyncException with
     * ERR_ATTACHMENT_LENGTH_MISMATCH, so they get past callers that only catch IOException.
     */
    private class SyncAttachmentSizeVerifier extends InputStream {

        private final CountingInputStream countingInputStream;
        private final long expectedLength;

        public SyncAttachmentSizeVerifier(InputStream originalStream, long expectedLength) {
            // The sentinel is rejected because an unknown length cannot be checked against.
            Preconditions.checkArgument(expectedLength != UNKNOWN_LENGTH);
            Preconditions.checkNotNull(originalStream);

            this.expectedLength = expectedLength;
            this.countingInputStream = new CountingInputStream(originalStream);
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int read(byte[] b, int off, int len) throws IOException {
            int result = countingInputStream.read(b, off, len);
            checkLength(result);
            return result;
        }

        /**
         * A result of -1 means end of stream, which needs an exact match. Any other result,
         * including a 0-byte read, only checks for overrun. For example, with 100 expected, a
         * stream of 120 bytes fails on the read that passes 100, and a stream of 80 bytes fails
         * when -1 comes back.
         */
        private void checkLength(int result) {
            if (isEndOfStream(result)) {
                checkLengthMatches();
            } else {
                checkLengthNotExceedingExpectation();
            }
        }

        private boolean isEndOfStream(int result) {
            return (result == -1);
        }

        private void checkLengthMatches() {
            if (countingInputStream.getCount() != expectedLength) {
                throw new RuntimeException(new SyncException(new SyncStatus(
                        SyncStatusCode.ERR_ATTACHMENT_LENGTH_MISMATCH, NLS.bind(
                                Messages.SyncAttachmentSource_Stream_Length_X_Does_Not_Match_Y_for_Z, new Object[] {
                                        countingInputStream.getCount(), expectedLength, getName() }))));
            }
        }

        private void checkLengthNotExceedingExpectation() {
            if (countingInputStream.getCount() > expectedLength) {
                throw new RuntimeException(
                        new SyncException(
                                new SyncStatus(
                                        SyncStatusCode.ERR_ATTACHMENT_LENGTH_MISMATCH,
                                        NLS
                                                .bind(Messages.SyncAttachmentSource_Streamlength_is_Longer_Than_expected_X_for_Y,
                                                        expectedLength, getName()))));
            }
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int read() throws IOException {
            int result = countingInputStream.read();
            checkLength(result);
            return result;
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public void close() throws IOException {
            countingInputStream.close();
        }

        /**
         * {@inheritDoc}
         */
        @Override
        public int available() throws IOException {
            return countingInputStream.available();
        }
    }

    /**
     * The attachment is held, not copied, so each getter reflects its current state.
     */
    public SyncAttachmentSource(SyncAttachment syncAttachment) {
        this.syncAttachment = syncAttachment;
    }

    @Override
    public InputStream createInputStream(IProgressMonitor monitor) throws CoreException {
        // Each call asks the stream provider for a stream again, and only the known-length case is
        // wrapped.
        if (getLength() == UNKNOWN_LENGTH) {
            // the real length is unknown, so it cannot be verified
            return syncAttachment.getStreamProvider().getInputStream();
        }
        return new SyncAttachmentSizeVerifier(syncAttachment.getStreamProvider().getInputStream(), getLength());
    }

    @Override
    public boolean isLocal() {
        return true;
    }

    @Override
    public long getLength() {
        // Zero and negative sizes count as unknown, so an empty attachment is never verified.
        if (syncAttachment.getSize() != null && syncAttachment.getSize().longValue() > 0) {
            return syncAttachment.getSize().longValue();
        } else {
            // no size has been supplied, so the length is unknown
            return UNKNOWN_LENGTH;
        }
    }

    @Override
    public String getName() {
        return syncAttachment.getFileName();
    }

    @Override
    public String getContentType() {
        return syncAttachment.getContentType();
    }

    @Override
    public String getDescription() {
        return syncAttachment.getDescription();
    }
}
