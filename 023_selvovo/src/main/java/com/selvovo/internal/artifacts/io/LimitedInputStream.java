/*
 * Wraps an input stream and enforces a byte limit by counting down a budget on each read. It
 * throws IllegalStateException as soon as any byte arrives after the budget has reached zero, so
 * exactly maxSize bytes are allowed.
 */
package com.selvovo.internal.artifacts.io;

import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.MessageFormat;

public class LimitedInputStream extends FilterInputStream {

    private final long maxSize;
    private long bytesRemaining;

    public LimitedInputStream(InputStream in, long maxSize) {
        super(in);
        this.bytesRemaining = maxSize;
        this.maxSize = maxSize;
    }

    @Override
    public int read() throws IOException {
        int result = in.read();

        countDownAndAssert(result, 1);

        return result;
    }

    @Override
    public int read(byte[] b, int off, int len) throws IOException {
        // once the limit is reached, read one more byte to tell end of content from excess content
        int newLength = (int) Math.min(len, Math.max(bytesRemaining, 1L));
        int result = in.read(b, off, newLength);

        countDownAndAssert(result, result);

        return result;
    }

    private void countDownAndAssert(int readBytes, int numberOfBytesRead) {
        if (readBytes != -1) {
            if (bytesRemaining == 0) {
                throw new IllegalStateException(MessageFormat.format("Content size must not exceed limit of {0} bytes",
                        maxSize));
            }
            bytesRemaining -= numberOfBytesRead;
        }
    }
}
