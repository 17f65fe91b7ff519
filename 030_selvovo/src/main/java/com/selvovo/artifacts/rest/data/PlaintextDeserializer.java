package com.selvovo.artifacts.rest.data;

import com.google.common.base.Preconditions;
import com.google.common.io.CharStreams;
import com.selvovo.artifacts.annotations.NoExtend;

import java.io.IOException;
import java.io.Reader;
import java.text.MessageFormat;
import java.util.Collections;
import java.util.List;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Deserializes data as a String of plain text; accepts any content type.
 *
 * @noextend This class is not intended to be subclassed by clients.
 */
@NoExtend
public class PlaintextDeserializer extends Deserializer {

    @Override
    @Nullable
    protected <T> T deserializeContent(Class<T> type, Reader in) throws IOException {
        // Only String targets are allowed. Any other type fails here, and deserialize wraps the
        // failure in a ConnectorException.
        Preconditions.checkArgument(type.equals(String.class), MessageFormat.format(
                "Payload type must be a String, but was {0}", type.getName()));
        // The cast holds because type equals String.class. An empty body gives an empty, non-null
        // string, which deserialize accepts.
        return (T) CharStreams.toString(in);
    }

    @Override
    public List<String> getAcceptableContentTypes() {
        return Collections.singletonList("*/*");
    }
}
