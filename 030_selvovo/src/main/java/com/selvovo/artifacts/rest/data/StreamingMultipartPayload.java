package com.selvovo.artifacts.rest.data;

import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.io.ContentSource;
import com.selvovo.internal.artifacts.rest.data.DefaultStreamingMultipartPayload;

/**
 * A multipart payload based on a stream of data.
 *
 * @noextend This class is not intended to be subclassed by clients.
 */
@NoExtend
public abstract class StreamingMultipartPayload {

    /**
     * Clients get instances only through this factory. Parts are then added through the abstract
     * addPart methods, which the internal default implementation provides.
     */
    public static StreamingMultipartPayload create() {
        // Each call returns a new payload object, so parts added for one request are not shared
        // with another.
        return new DefaultStreamingMultipartPayload();
    }

    /**
     * Adds the part to the payload without a specific content type.
     *
     * @param partName
     *            the name of the part
     * @param filename
     *            the filename of the part
     * @param contentSource
     *            a streaming content source that must be valid until the request is sent
     */
    public abstract void addPart(String partName, String filename, ContentSource contentSource);

    /**
     * Adds the part to the payload.
     *
     * @param partName
     *            the name of the part
     * @param filename
     *            the filename of the part
     * @param contentSource
     *            a streaming content source that must be valid until the request is sent
     * @param contentType
     *            the content type for the data
     */
    public abstract void addPart(String partName, String filename, ContentSource contentSource, String contentType);

    /**
     * Adds the part to the payload.
     *
     * @param partName
     *            the name of the part
     * @param filename
     *            the filename of the part
     * @param contentSource
     *            a streaming content source that must be valid until the request is sent
     * @param contentType
     *            the content type for the data
     * @param contentLength
     *            the length of the stream, or {@code -1} if the length is not known ahead of time
     */
    public abstract void addPart(String partName, String filename, ContentSource contentSource, String contentType,
            long contentLength);

    /**
     * Adds the part with the given string as a body to the payload.
     *
     * @param partName
     *            the name of the part
     * @param partContents
     *            the string to use as the body of the part
     */
    public abstract void addPart(String partName, String partContents);

    /**
     * Adds the part with the given string as a body to the payload.
     *
     * @param partName
     *            the name of the part
     * @param filename
     *            optional filename
     * @param partContents
     *            the string to use as the body of the part
     */
    public abstract void addPart(String partName, String filename, String partContents);
}
