/*
 * Updates a Jira project version rather than an issue. A string payload is built from the
 * version's model fields and sent with a PUT to the version endpoint. When the payload holds both
 * archived and released, archived goes out first in a PUT of its own, and the rest follows in a
 * second PUT.
 */
package com.selvovo.connector.atlassian.jira.crud.update;

import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.spi.artifact.UpdateArtifactOperation;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.connector.atlassian.jira.condition.JiraIsVersionArtifact;
import com.selvovo.connector.atlassian.jira.convert.JiraNonStandardArtifactConverter;
import com.selvovo.connector.atlassian.jira.model.JiraProjectVersion;
import com.selvovo.connector.atlassian.jira.schema.JiraVersionFields;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

@ConditionalOperation(JiraIsVersionArtifact.class)
public class JiraVersionUpdateArtifactOperation extends UpdateArtifactOperation {

    @Inject
    private RestClient client;

    @Inject
    private Conversions conversions;

    @Override
    protected void updateArtifact(ArtifactDelta delta) {
        Map<String, String> payload = new JiraNonStandardArtifactConverter(conversions)
                .createPayload(delta, getFields(delta));

        // when both archived and released change, archived is sent in its own update first
        if (containsBothArchivedAndReleasedFields(payload)) {
            removeArchivedAndUpdateSeparately(payload);
        }

        doUpdate(payload);
    }

    /**
     * Takes every schema field that passes isModelField, not only changed ones; createPayload
     * receives both these fields and the delta.
     */
    private Set<Field<?>> getFields(ArtifactDelta delta) {
        return FieldIterable.from(delta.toArtifact()
                .getSchema()
                .getFields())
                .filter(JiraVersionFields.isModelField())
                .toSet();
    }

    private boolean containsBothArchivedAndReleasedFields(Map<String, String> payload) {
        return payload.containsKey(JiraVersionFields.ARCHIVED.getIdentity()) && payload.containsKey(JiraVersionFields.RELEASED.getIdentity());
    }

    private void removeArchivedAndUpdateSeparately(Map<String, String> payload) {
        Map<String, String> archivedPayload = new HashMap<>();
        // remove both returns the value and deletes the key, so the payload map must be mutable.
        // Example: a payload with archived, released and name yields a first PUT with archived
        // alone, then a second with released and name.
        archivedPayload.put(JiraVersionFields.ARCHIVED.getIdentity(), payload.remove(JiraVersionFields.ARCHIVED.getIdentity()));
        doUpdate(archivedPayload);
    }

    private void doUpdate(Map<String, String> payload) {
        // The response is parsed as JiraProjectVersion, but the result is discarded.
        client.doPut("{#basepath}/version/{#id}", JiraProjectVersion.class, payload);
    }
}
