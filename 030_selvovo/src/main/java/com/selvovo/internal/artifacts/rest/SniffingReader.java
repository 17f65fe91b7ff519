package com.selvovo.internal.artifacts.rest;

import com.google.common.base.Preconditions;

import java.io.FilterReader;
import java.io.IOException;
import java.io.Reader;

import org.eclipse.jdt.annotation.Nullable;

/**
 * A {@link FilterReader} that "sniffs" (reads and records) the characters read from it until it is closed and a limit
 * of characters has been recorded. The maximum number of characters to capture is specified at construction time.
 * 
 */
public class SniffingReader extends FilterReader {

    /** 8KB is a reasonable default capacity for text */
    public static final int DEFAULT_CHARACTER_CAPACITY = 8192;
    private final StringBuilder buffer;
    private final boolean isBufferResizable;
    private boolean hasReachedEof;
    @Nullable
    private IOException exception;

    public SniffingReader(Reader delegate) {
        this(delegate, getBuffer(DEFAULT_CHARACTER_CAPACITY), true);
    }

    public SniffingReader(Reader delegate, int maxCharsToSniff) {
        this(delegate, getBuffer(maxCharsToSniff), false);
    }

    private static StringBuilder getBuffer(int capacity) {
        Preconditions.checkArgument(capacity > 0, "Size must be positive");
        return new StringBuilder(capacity);
    }

    private SniffingReader(Reader delegate, StringBuilder buffer, boolean isBufferResizable) {
        super(Preconditions.checkNotNull(delegate));

        this.buffer = buffer;
        this.isBufferResizable = isBufferResizable;
    }

    @Override
    public int read() throws IOException {
        try {
            int data = super.read();
            if (data != -1) {
                record(data);
            } else {
                hasReachedEof = true;
            }
            return data;
        } catch (IOException e) {
            exception = e;
            throw e;
        }
    }

    /**
     * Return the content "sniffed" so far from the read character stream. The length of the returned char sequence will
     * range from zero to the size of the capture capacity specified in the constructor.
     * 
     * @return the sniffed content. Never <code>null</code>.
     */
    public CharSequence getSniffedContent() {
        return buffer;
    }

    public boolean hasSniffedContent() {
        return buffer.length() > 0;
    }

    /**
     * Sniff the underlying stream such that the buffer of sniffed data is full, or we have reached the end of the
     * stream.
     * 
     * @return the sniffed content. Never <code>null</code>.
     */
    public CharSequence sniffToCapacity() throws IOException {
        while ((!hasReachedEof) && bufferCapacity() > 0) {
            read();
        }
        return getSniffedContent();
    }

    private void record(int c) {
        if (isBufferResizable || bufferCapacity() > 0) {
            buffer.append((char) c);
        }
    }

    private void record(char[] cbuf, int off, int count) {
        if (isBufferResizable || bufferCapacity() > 0) {
            buffer.append(cbuf, off, Math.min(bufferCapacity(), count));
        }
    }

    private int bufferCapacity() {
        return buffer.capacity() - buffer.length();
    }

    @Override
    public int read(char[] cbuf, int off, int len) throws IOException {
        try {
            int count = super.read(cbuf, off, len);
            if (count != -1) {
                record(cbuf, off, count);
            } else {
                hasReachedEof = true;
            }
            return count;
        } catch (IOException e) {
            exception = e;
            throw e;
        }
    }

    @Override
    public int read(char[] cbuf) throws IOException {
        return read(cbuf, 0, cbuf.length);
    }

    @Override
    public boolean ready() throws IOException {
        try {
            return super.ready();
        } catch (IOException e) {
            exception = e;
            throw e;
        }
    }

    @Nullable
    public IOException getIOException() {
        return exception;
    }

}
