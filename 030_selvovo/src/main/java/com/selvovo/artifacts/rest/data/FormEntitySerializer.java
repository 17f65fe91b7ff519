/*
 * Turns a Map of String keys to String values into a UTF-8, URL-encoded HTML form entity.
 * serialize checks that the payload is a non-null Map. toNameValuePairs then turns each entry, in
 * the map's iteration order, into a name-value pair and rejects any key or value that is not a
 * String. The pairs are logged at trace level and wrapped in the entity.
 */
package com.selvovo.artifacts.rest.data;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.annotations.NoExtend;

import java.nio.charset.StandardCharsets;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.http.HttpEntity;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.message.BasicNameValuePair;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Serializer implementation that provides for standard HTML form submission encoding.
 *
 * @noextend This class is not intended to be subclassed by clients.
 */
@NoExtend
public class FormEntitySerializer implements Serializer {

    private final Logger logger;

    /**
     * Constructor.
     */
    public FormEntitySerializer() {
        // The default logger is named after the Serializer interface, so its trace output shares a
        // category with PlaintextSerializer.
        this(LoggerFactory.getLogger(Serializer.class));
    }

    /**
     * Internal constructor for testing.
     *
     * @param logger
     *            a logger implementation
     */
    FormEntitySerializer(final Logger logger) {
        this.logger = logger;
    }

    @Override
    public HttpEntity serialize(final Object data) {
        Preconditions.checkNotNull(data, "Payload must be non-null");
        Preconditions.checkArgument(data instanceof Map,
                MessageFormat.format("Payload must be a Map, but was {0}", data.getClass()));

        List<NameValuePair> nameValuePairs = toNameValuePairs((Map<?, ?>) data);
        logger.trace("Serialized ({}) {} as {}", getClass().getName(), data.getClass().getName(), nameValuePairs);
        // UTF-8 is used both to percent-encode the pairs and as the entity's declared charset.
        return new UrlEncodedFormEntity(nameValuePairs, StandardCharsets.UTF_8);
    }

    private List<NameValuePair> toNameValuePairs(final Map<?, ?> data) {
        List<NameValuePair> nameValuePairs = new ArrayList<>();
        for (Map.Entry<?, ?> e : data.entrySet()) {
            // A null key fails with NullPointerException, while a non-String key fails with
            // IllegalArgumentException.
            Object key = Preconditions.checkNotNull(e.getKey(), "Key must be non-null");
            Preconditions.checkArgument(key instanceof String, "Key must be a String, but was %s",
                    key.getClass().getSimpleName());
            Object value = e.getValue();
            // A null value is sent as an empty field, so {"q": null} encodes as "q=" rather than
            // being rejected.
            if (value == null) {
                value = "";
            }

            // Values are not converted, so a non-String such as Integer 5 is rejected instead of
            // being sent as "5".
            Preconditions.checkArgument(value instanceof String, "Value must be a String, but was %s", value.getClass()
                    .getSimpleName());
            nameValuePairs.add(new BasicNameValuePair((String) key, (String) value));
        }

        return nameValuePairs;
    }
}
