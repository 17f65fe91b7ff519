package com.selvovo.artifacts.rest.data;

import com.selvovo.artifacts.annotations.NoExtend;
import com.selvovo.artifacts.io.ContentSource;
import com.selvovo.internal.artifacts.rest.data.DefaultStreamingPayload;

/**
 * A payload based on a stream of data.
 *
 * @noextend This class is not intended to be subclassed by clients.
 */
@NoExtend
public abstract class StreamingPayload {

    /**
     * -1 marks a length that is not known ahead of time, matching the contentLength convention of
     * StreamingMultipartPayload.
     */
    private static final int UNLIMITED = -1;

    public static StreamingPayload create(ContentSource contentSource) {
        // Without a length, the content is treated as having an unknown length.
        return create(contentSource, UNLIMITED);
    }

    public static StreamingPayload create(ContentSource contentSource, long contentLength) {
        return new DefaultStreamingPayload(contentSource, contentLength);
    }
}
