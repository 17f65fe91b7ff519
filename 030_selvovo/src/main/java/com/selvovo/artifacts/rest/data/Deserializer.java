package com.selvovo.artifacts.rest.data;

import com.google.common.io.CharStreams;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.ConnectorInterruptedException;
import com.selvovo.internal.artifacts.cancellation.ConnectorCancellation;
import com.selvovo.internal.artifacts.rest.SniffingReader;

import java.io.Closeable;
import java.io.IOException;
import java.io.Reader;
import java.io.StringReader;
import java.text.MessageFormat;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Abstract base class for content deserializers.
 * <p>
 * This class enforces that only unchecked exceptions can be thrown and wraps I/O and runtime errors which are
 * detected while reading or deserializing content into a {@link ConnectorException}.
 */
public abstract class Deserializer {

    private final Logger logger;

    /**
     * Subclasses must implement a public default constructor.
     */
    public Deserializer() {
        this(LoggerFactory.getLogger(Deserializer.class));
    }

    /**
     * Internal constructor for testing.
     *
     * @param logger
     *            a logger implementation
     */
    Deserializer(final Logger logger) {
        this.logger = logger;
    }

    /**
     * Deserializes a Java type from the given character stream.
     *
     * @param type
     *            the type that should be deserialized
     * @param in
     *            the {@link Reader} from which to read content
     * @return the deserialized value
     * @exception ConnectorException
     *                if any error occurs reading from the stream or deserializing its contents, or if no value was
     *                deserialized
     */
    public <T> T deserialize(final Class<T> type, final Reader in) {
        // The sniffer wraps the reader so a failure can log what the server sent. With tracing on,
        // the reader may be an in-memory copy. 8192 is the sniffing capacity.
        final SniffingReader sniffer = new SniffingReader(getContentReader(type, in), 8192);
        T content;
        // The breaker closes the sniffer if the operation is cancelled, so a blocked read can end.
        // Try-with-resources removes the breaker on every exit, including exceptions.
        try (final Closeable breaker = installCircuitBreaker(sniffer)) {
            content = deserializeContent(type, sniffer);
        } catch (IOException | RuntimeException cause) {
            throw processException(sniffer, cause);
        }
        // A null result counts as a failure, so callers never receive null. The sniffed content is
        // still logged.
        if (content == null) {
            throw processException(sniffer, new ConnectorException(MessageFormat.format(
                    "Expected content to contain a {0} value", type.getSimpleName())));
        }
        return content;
    }

    /**
     * Returns the content types this deserializer can handle.
     * <p>
     * The intended implementation is to return MIME strings here.  Implementations should return a non-empty result.
     *
     * @return a list of content types.
     */
    public abstract List<String> getAcceptableContentTypes();

    /**
     * Installs a circuit breaker that closes the given reader when triggered.  The returned breaker must be closed when
     * the deserialization completes.
     *
     * @param sniffer
     *            the reader to close when the circuit breaker is triggered
     */
    private Closeable installCircuitBreaker(final SniffingReader sniffer) {
        // The callback only closes the reader; failure handling stays in deserialize.
        return ConnectorCancellation.getInstance().installCircuitBreaker(() -> sniffer.close());
    }

    /**
     * Returns a reader that provides the original content.
     * <p>
     * With tracing enabled, all content is read into memory and logged before returning a reader over the same data.
     *
     * @param type
     *          the type that should be deserialized
     * @param in
     *          the given reader that provides access to the content
     * @return the provided reader, or a buffered replacement when tracing is enabled
     */
    private Reader getContentReader(Class<?> type, final Reader in) {
        Reader reader = in;
        // Only with tracing on is the whole body read into memory. That read consumes the stream,
        // so a StringReader over the same text replaces it.
        if (logger.isTraceEnabled()) {
            try {
                final String content = CharStreams.toString(reader);
                logger.trace("Deserializing ({}) {} data {}", getClass().getName(), type.getName(), content);
                // replaced the original reader with the read content
                reader = new StringReader(content);
            } catch (Exception ex) {
                // This read happens before the sniffer and circuit breaker exist, so a
                // cancellation cannot close it and no sniffed content is logged.
                throw new ConnectorException("Failure while tracing deserialization", ex);
            }
        }
        return reader;
    }

    /**
     * Processes an exception for logging and wraps it in a connector exception.  If the current thread was interrupted,
     * a {@link ConnectorInterruptedException} is thrown instead.
     *
     * @param sniffer
     *            the reader of the original stream
     * @param cause
     *            the thrown exception
     * @return the created connector exception.  The caller must throw the returned exception
     */
    private ConnectorException processException(final SniffingReader sniffer, final Exception cause) {
        // sniffing probe that will draw some additional remote server data
        if (sniffer.getIOException() == null) {
            // This runs only when the stream has not already failed. Reading up to capacity adds
            // context to the log. A failure here is only traced, so it cannot hide the original
            // cause.
            try {
                sniffer.sniffToCapacity();
            } catch (IOException secondaryEx) {
                logger.trace("Unexpected secondary I/O error while processing an exception", secondaryEx);
            }
            logger.error(MessageFormat.format("Cannot parse response content: {0}", sniffer.getSniffedContent()),
                    cause);
        }
        // Interruption is thrown here rather than returned, so it wins over the wrapped error.
        // isInterrupted leaves the thread's interrupt flag set.
        if (Thread.currentThread().isInterrupted()) {
            throw new ConnectorInterruptedException(cause);
        }
        // I/O errors, parse errors and a null result all get this same message; the original
        // exception is the cause.
        return new ConnectorException("I/O error while reading response data", cause);
    }

    /**
     * Template method for subclass implementations to perform the actual work.
     *
     * @param type
     *            the type that should be deserialized
     * @param in
     *            the {@link Reader} from which to read content
     * @return the deserialized value; may be {@code null}
     * @throws IOException
     *             on I/O errors
     */
    @Nullable
    protected abstract <T> T deserializeContent(Class<T> type, final Reader in) throws IOException;
}
