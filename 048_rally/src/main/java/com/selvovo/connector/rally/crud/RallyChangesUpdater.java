/*
 * Keeps the Change objects linked to a Rally changeset in step with its edited CHANGES field. For
 * a changeset delta in which CHANGES changed, it converts the old and new field values into change
 * lists and matches them by object id. It creates a Change for each new entry whose id is not in
 * the old list, then deletes each old entry whose id no longer appears. Each creation and deletion
 * is a separate request, scoped to the artifact's workspace and carrying the security token.
 */
package com.selvovo.connector.rally.crud;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.validation.ValidationStatus;
import com.selvovo.connector.rally.RallyUrlBuilder;
import com.selvovo.connector.rally.model.Changes;
import com.selvovo.connector.rally.model.CreateResponse;
import com.selvovo.connector.rally.options.RallyType;
import com.selvovo.connector.rally.schema.RallyArtifactHandleSchema;
import com.selvovo.connector.rally.schema.RallyFieldTemplates;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

public class RallyChangesUpdater {

    /**
     * Type name passed to the creation URL builder for Change objects.
     */
    private static final String CHANGE = "change";

    private final Conversions conversions;
    private final RestClient client;
    private final ArtifactRepository repository;
    private final AuthenticationStateProvider authenticationStateProvider;

    public RallyChangesUpdater(Conversions conversions, RestClient client, ArtifactRepository repository,
            AuthenticationStateProvider authenticationStateProvider) {
        this.conversions = conversions;
        this.client = client;
        this.repository = repository;
        this.authenticationStateProvider = authenticationStateProvider;
    }

    public void update(ArtifactDelta delta) {
        Artifact artifact = delta.toArtifact();
        // Artifacts of other types, and deltas where CHANGES did not change, are left alone.
        if (RallyType.isChangeset(artifact)) {
            Field<String> changesField = artifact.getSchema().getField(RallyFieldTemplates.CHANGES);
            if (changesField != null && delta.getChangedFields().contains(changesField)) {
                ToModelValueConversion conversion = conversions.forEntity(delta);
                // The original value is converted from the recorded pre-change value, and the new
                // one from the current field value.
                Changes originalChanges = conversion.convert(changesField,
                        delta.getChangedFieldOriginalValue(changesField)).to(Changes.class);
                Changes newChanges = conversion.convertValueOf(changesField).to(Changes.class);
                updateChanges(originalChanges, newChanges, artifact);
            }
        }
    }

    private void updateChanges(@Nullable Changes originalChanges, @Nullable Changes newChanges, Artifact artifact) {
        List<Map<String, Object>> originalChangesList = getChangesList(originalChanges);
        List<Map<String, Object>> newChangesList = getChangesList(newChanges);

        // This set is consumed by addNewChange below, so after that loop it holds only the ids
        // missing from the new list.
        Set<Long> originalIds = originalChangesList.stream().map(change -> getObjectId(change))
                .collect(Collectors.toSet());
        // Additions must run before deletions because addNewChange removes each matched id from
        // originalIds. For example, original ids {1, 2} and new entries with ids 2 and 5 create
        // change 5, leave change 2 alone, then delete change 1.
        newChangesList.stream().forEach(change -> addNewChange(change, originalIds, artifact));
        originalIds.stream().forEach(objectId -> removeChange(objectId, artifact));
    }

    private List<Map<String, Object>> getChangesList(@Nullable Changes changes) {
        // A null Changes value is treated as an empty list. A cleared field therefore deletes
        // every original change, and a missing original value creates every new one.
        return changes == null ? Collections.emptyList() : changes.getChanges();
    }

    @Nullable
    private Long getObjectId(@Nullable Map<String, Object> change) {
        // The id is read from ObjectID at the top level or, failing that, from a map nested under
        // "Change", searched the same way. With neither present, the result is null.
        if (change == null) {
            return null;
        } else if (change.containsKey("ObjectID")) {
            return toLong(change.get("ObjectID"));
        } else {
            return getObjectId((Map<String, Object>) change.get("Change"));
        }
    }

    @Nullable
    private Long toLong(@Nullable Object id) {
        if (id == null) {
            return null;
        }
        // Any numeric type is accepted: an Integer 42 and a Long 42 both give 42L.
        return ((Number) id).longValue();
    }

    private void addNewChange(Map<String, Object> change, Set<Long> originalIds, Artifact artifact) {
        // Set.remove returns true only when the id was present. A known change is skipped and its
        // id is taken out of the deletion set, while an entry whose id is not in the set is
        // created.
        if (!originalIds.remove(getObjectId(change))) {
            createChangesetChanges(artifact, change);
        }
    }

    private void removeChange(Long objectId, Artifact artifact) {
        // Sends a DELETE to the Change's own URL, scoped to the artifact's workspace and carrying
        // the security token.
        client.createDelete(
                RallyUrlBuilder.forChange(objectId)
                        .onWorkspace(repository,
                                artifact.getAttributeChecked(RallyArtifactHandleSchema.WORKSPACE))
                        .securityToken(authenticationStateProvider, repository).toUrl())
                .execute(Void.class);
    }

    private void createChangesetChanges(Artifact artifact, Map<String, Object> properties) {
        Map<String, Object> change = createChangeObject(artifact, properties);
        if (change != null) {
            String creationUrl = RallyUrlBuilder.forArtifactCreation(ValueWithLabel.create(CHANGE))
                    .onWorkspace(repository,
                            artifact.getAttributeChecked(RallyArtifactHandleSchema.WORKSPACE))
                    .securityToken(authenticationStateProvider, repository).toUrl();
            // The creation request is sent as a PUT, with the wrapped change as its body.
            client.createPut(creationUrl)
                    .execute(CreateResponse.class, change);
        }
    }

    @Nullable
    private Map<String, Object> createChangeObject(Artifact artifact, Map<String, Object> change) {
        // PathAndFilename is the only field checked before creation. Without it, a
        // ConnectorException is thrown and nothing is sent.
        if (!change.containsKey("PathAndFilename")) {
            throw new ConnectorException("Change object cannot be created",
                    ValidationStatus.builder().add(
                            "Change object is missing required field pathAndFilename and could not be created.", new Object[0]).toException());
        }
        // The given map is modified in place to link it to this changeset, then wrapped under the
        // "Change" key.
        change.put("Changeset", createChangesetLink(artifact));
        return Collections.singletonMap("Change", change);
    }

    private Map<String, String> createChangesetLink(Artifact artifact) {
        // Builds a reference object whose _ref is the text form of the artifact's LOCATION value.
        return Collections.singletonMap("_ref", artifact.getAttributeChecked(ArtifactFields.LOCATION).toString());
    }

}
