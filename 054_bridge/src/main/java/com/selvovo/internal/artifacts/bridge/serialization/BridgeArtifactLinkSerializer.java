/*
 * Serializes artifact links through the shared ArtifactLinkSerializer. On reading, it also accepts
 * an older JSON form that begins with {"repository". That form is read as an artifact handle using
 * the connector's handle serializer and then wrapped in a link. A SerializationException from
 * either path becomes a ConnectorException.
 */
package com.selvovo.internal.artifacts.bridge.serialization;

import com.google.common.base.Strings;
import com.selvovo.artifacts.ArtifactConnector;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.serialization.ArtifactHandleSerializer;
import com.selvovo.artifacts.serialization.ArtifactLinkSerializer;
import com.selvovo.artifacts.serialization.SerializationException;
import com.selvovo.artifacts.types.ArtifactLink;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;

public class BridgeArtifactLinkSerializer extends TaskAttributeValueSerializer<ArtifactLink> {

    @Override
    public String serialize(ArtifactLink value, SerializationContext serializationContext) {
        return ArtifactLinkSerializer.instance().serialize(value);
    }

    /**
     * The connector is taken from the context's artifact service, and only the legacy path needs
     * it.
     */
    private ArtifactHandleSerializer getArtifactHandleSerializer(SerializationContext serializationContext) {
        ArtifactConnector artifactConnector = serializationContext.getArtifactService().getConnector();
        return com.selvovo.artifacts.serialization.ArtifactHandleSerializer.instance(artifactConnector);
    }

    @Override
    public @Nullable ArtifactLink deserialize(String value, SerializationContext serializationContext) {
        if (Strings.isNullOrEmpty(value)) {
            return null;
        }

        try {
            // Null or empty input has already returned null, so this check only decides between
            // the two formats.
            if (isLegacyFormat(value)) {
                return ArtifactLink.create(getArtifactHandleSerializer(serializationContext).deserialize(value));
            } else {
                return ArtifactLinkSerializer.instance().deserialize(value);
            }
        } catch (SerializationException e) {
            throw new ConnectorException(MessageFormat.format("Error deserializing link: {0}", value), e);
        }
    }

    @Override
    public Class<ArtifactLink> getType() {
        return ArtifactLink.class;
    }

    /**
     * Detection is by literal prefix only, so leading whitespace or a different first key makes
     * the text count as the current format.
     */
    public static boolean isLegacyFormat(String jsonString) {
        if (!Strings.isNullOrEmpty(jsonString) && jsonString.startsWith("{\"repository\"")) {
            return true;
        }
        return false;
    }

}
