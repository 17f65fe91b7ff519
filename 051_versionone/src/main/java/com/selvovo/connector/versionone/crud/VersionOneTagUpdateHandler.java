/*
 * Sends changes to an artifact's tags to VersionOne as add and remove actions rather than as a
 * full list. It takes the tag list before the change from the delta's original value and compares
 * it with the list on the updated artifact. The difference is posted to the asset's data endpoint
 * through a client that uses a Gson request processor. Tags are compared by the id of each
 * ValueWithLabel.
 */
package com.selvovo.connector.versionone.crud;

import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.versionone.VersionOneGsonRequestProcessor;
import com.selvovo.connector.versionone.model.VersionOneAsset;
import com.selvovo.connector.versionone.model.VersionOneTagAction;
import com.selvovo.connector.versionone.model.VersionOneTagAttributeList;
import com.selvovo.connector.versionone.schema.VersionOneFieldTemplates;
import com.selvovo.connector.versionone.schema.VersionOneFields;

import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

import org.eclipse.jdt.annotation.Nullable;

public class VersionOneTagUpdateHandler {

    private final RestClient client;
    private final ArtifactRepository repository;

    public VersionOneTagUpdateHandler(RestClient client, ArtifactRepository repository) {
        this.repository = repository;
        this.client = client;
    }

    /**
     * The asset type and id in the endpoint path come from the updated artifact. extractTags fails
     * with NullPointerException when the delta records no original tag list.
     */
    void postTagChanges(ArtifactDelta delta) {
        createJsonRestClient()
                .createPost(
                        "/rest-1.v1/Data/{#AssetType}/{#ID}",
                        delta.toArtifact().getAttributeChecked(VersionOneFields.TYPE),
                        delta.toArtifact().getAttributeChecked(VersionOneFields.ID))
                .execute(Void.class, getTagActions(delta));
    }

    private VersionOneTagAttributeList getTagActions(ArtifactDelta delta) {
        List<String> oldTags = getOldTagList(delta);
        List<String> tags = getCurrentTagList(delta);
        // Example: old [a, b] and current [b, c] give added [c] and removed [a]. removeAll drops
        // every occurrence, so a tag in both lists appears in neither result.
        List<String> addedTags = new ArrayList<String>(tags);
        addedTags.removeAll(oldTags);
        List<String> removedTags = new ArrayList<String>(oldTags);
        removedTags.removeAll(tags);
        return convertToVersionOneJsonModel(addedTags, removedTags);
    }

    private VersionOneTagAttributeList convertToVersionOneJsonModel(List<String> addedTags, List<String> removedTags) {
        // Add actions come first, then remove actions, and the order within each input list is
        // kept.
        List<VersionOneTagAction> tagChanges = addedTags.stream()
                .map(
                        tag -> new VersionOneTagAction(tag, VersionOneAsset.MultiValueUpdateAction.ACTION_ADD))
                .collect(Collectors.toList());
        tagChanges.addAll(
                removedTags.stream()
                        .map(
                                tag -> new VersionOneTagAction(tag, VersionOneAsset.MultiValueUpdateAction.ACTION_REMOVE))
                        .collect(Collectors.toList()));
        return new VersionOneTagAttributeList(tagChanges);
    }

    private List<String> getCurrentTagList(ArtifactDelta delta) {
        // The raw casts bridge the wildcard field type. checkNotNull fails when the schema has no
        // TAGS field.
        List<ValueWithLabel> newTagList = (List) delta.toArtifact().getAttribute(
                (Field) Preconditions.checkNotNull(getTagField(delta)));
        return extractTags(newTagList);
    }

    private List<String> getOldTagList(ArtifactDelta delta) {
        List<ValueWithLabel> oldTagList = (List) delta.getChangedFieldOriginalValue(
                (Field) Preconditions.checkNotNull(getTagField(delta)));
        return extractTags(oldTagList);
    }

    @Nullable
    private Field<?> getTagField(ArtifactDelta delta) {
        return delta.toArtifact().getSchema().getField(VersionOneFieldTemplates.TAGS);
    }

    private List<String> extractTags(@Nullable List<ValueWithLabel> values) {
        Preconditions.checkNotNull(values);
        // Null entries are dropped, and each remaining value contributes its id, not its label.
        // The result is an immutable copy.
        return ImmutableList.<String> copyOf(
                values.stream().filter(value -> value != null)
                        .map(value -> value.getId())
                        .collect(Collectors.toList()));
    }

    private RestClient createJsonRestClient() {
        return client.with(new VersionOneGsonRequestProcessor(repository));
    }

}
