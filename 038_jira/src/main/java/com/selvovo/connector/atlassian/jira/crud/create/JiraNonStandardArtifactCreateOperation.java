/*
 * Fixes the creation flow for subclasses. The final createArtifact calls the subclass's doCreate
 * for the REST work, then turns the returned JiraIdResponse into a handle through
 * JiraHandleStrategy. getPayload is a helper subclasses can use to turn the chosen delta fields
 * into a string map through JiraNonStandardArtifactConverter.
 */
package com.selvovo.connector.atlassian.jira.crud.create;

import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.CreateArtifactOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.connector.atlassian.jira.JiraHandleStrategy;
import com.selvovo.connector.atlassian.jira.convert.JiraNonStandardArtifactConverter;
import com.selvovo.connector.atlassian.jira.model.JiraIdResponse;

import java.util.Map;
import java.util.Set;

/**
 * Abstract logic for creating non-standard Artifacts.
 */
public abstract class JiraNonStandardArtifactCreateOperation extends CreateArtifactOperation {

    /**
     * Marked final so every subclass keeps the same create-then-build-handle order and customises
     * only doCreate.
     */
    @Override
    protected final ArtifactHandle createArtifact(ArtifactDelta delta) {
        return createHandleFromResponse(delta, doCreate(delta));
    }

    /**
     * The returned response is passed unchanged to JiraHandleStrategy together with the delta
     * converted to an artifact.
     */
    protected abstract JiraIdResponse doCreate(ArtifactDelta delta);

    /**
     * The map is built only from the given fields of the delta.
     */
    protected Map<String, String> getPayload(Conversions conversions, ArtifactDelta delta, Set<Field<?>> fields) {
        return new JiraNonStandardArtifactConverter(conversions).createPayload(delta, fields);
    }

    ArtifactHandle createHandleFromResponse(ArtifactDelta delta, JiraIdResponse response) {
        return new JiraHandleStrategy().createHandle(response, delta.toArtifact(), newHandleBuilder());
    }

}
