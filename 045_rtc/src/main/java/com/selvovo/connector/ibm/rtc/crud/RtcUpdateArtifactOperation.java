/*
 * Pushes an edited work item back to the server, choosing a channel for each changed field.
 * updateArtifact sorts the changed fields into three sets. Ordinary fields go through the OSLC
 * updater. Fields holding labelled values, and multi-person lists that are now empty, go in one
 * XML post to a work-item URL. Change-set links are then added or removed with form-encoded posts.
 * Comments and worklogs are handled last, each by its own updater. The injected client, service
 * and state provider are passed to a fresh helper on every call.
 */
package com.selvovo.connector.ibm.rtc.crud;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.WebLinksDelta;
import com.selvovo.artifacts.exceptions.ArtifactNotFoundException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.schema.FieldPredicates;
import com.selvovo.artifacts.schema.StandardFields;
import com.selvovo.artifacts.spi.Operation;
import com.selvovo.artifacts.spi.artifact.UpdateArtifactOperation;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.WebLink;
import com.selvovo.connector.ibm.jazz.oslc.OslcUtil;
import com.selvovo.connector.ibm.rtc.RtcUrl;
import com.selvovo.connector.ibm.rtc.RtcWorkItemHandler;
import com.selvovo.connector.ibm.rtc.RtcWorkItemUrlBuilder;
import com.selvovo.connector.ibm.rtc.model.RtcProjectAreaStreamResponse;
import com.selvovo.connector.ibm.rtc.model.RtcSoapResponse;
import com.selvovo.connector.ibm.rtc.rest.RtcFormEncodedRequestProcessor;
import com.selvovo.connector.ibm.rtc.rest.RtcJsonRestHelper;
import com.selvovo.connector.ibm.rtc.rest.RtcXmlRequestProcessor;
import com.selvovo.connector.ibm.rtc.rest.RtcXmlResponseProcessor;
import com.selvovo.connector.ibm.rtc.schema.RtcFieldProperties;
import com.selvovo.connector.ibm.rtc.schema.RtcFieldTemplates;
import com.selvovo.connector.ibm.rtc.schema.RtcFields;

import java.net.URI;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class RtcUpdateArtifactOperation extends UpdateArtifactOperation {

    @Inject
    private RestClient client;
    @Inject
    private RepositoryStateProvider stateProvider;
    @Inject
    private ArtifactService service;

    private static final Logger LOGGER = LoggerFactory.getLogger(RtcUpdateArtifactOperation.class);

    /**
     * Steps run in a fixed order: OSLC fields, then the XML post, then change-set links, then
     * comments, then worklogs. A failure in an earlier step stops the later ones.
     */
    @Override
    protected void updateArtifact(ArtifactDelta artifactDelta) throws ArtifactNotFoundException {
        Artifact artifact = artifactDelta.toArtifact();
        // The per-field updates run only when something other than comments or worklogs changed. A
        // delta that only adds a comment skips straight to updateComments.
        if (hasChangedArtifactFields(artifactDelta)) {
            Set<Field<?>> emptyPersonFields = new HashSet<Field<?>>();
            Set<Field<?>> oslcUpdateFields = new HashSet<Field<?>>();
            Set<Field<?>> privateApiUpdateFields = new HashSet<Field<?>>();
            // Worklogs and the change-set link field are filtered out here. They are handled by
            // updateWorklogs and doChangeSetLinkUpdate, and must not reach the OSLC or XML
            // updates.
            List<Field<?>> changedFields = FieldIterable.from(artifactDelta.getChangedFields()).filter(
                    FieldPredicates.and(
                            FieldPredicates.not(FieldPredicates.standardField(StandardFields.WORKLOGS)),
                            FieldPredicates.not(FieldPredicates.fieldTemplate(RtcFieldTemplates.INTERNAL_CHANGE_SET_LINK)
                            ))).toList();
            for (Field<?> field : changedFields) {
                // Each field lands in exactly one set, and the order of the tests decides which. A
                // label-valued field is claimed by the private API before the empty-person test is
                // tried.
                if (isFieldToUpdateWithPrivateApi(field)) {
                    privateApiUpdateFields.add(field);
                } else if (isEmptyMultiPersonField(artifact, field)) {
                    // workaround to add empty multi person fields
                    emptyPersonFields.add(field);
                } else {
                    oslcUpdateFields.add(field);
                }
            }
            doOslcUpdate(artifact, oslcUpdateFields);
            doPrivateApiUpdates(artifact, privateApiUpdateFields, emptyPersonFields);
            doChangeSetLinkUpdate(artifactDelta);
        }
        // Comments and worklogs are processed even when hasChangedArtifactFields was false.
        updateComments(artifactDelta);
        updateWorklogs(artifactDelta);
    }

    /**
     * Returns true only if some changed field is neither COMMENTS nor WORKLOGS. For example, a
     * delta whose only changes are COMMENTS and WORKLOGS gives false.
     */
    private boolean hasChangedArtifactFields(ArtifactDelta artifactDelta) {
        return !FieldIterable.from(artifactDelta.getChangedFields())
                .filter(FieldPredicates.not(FieldPredicates.standardField(StandardFields.COMMENTS)))
                .filter(FieldPredicates.not(FieldPredicates.standardField(StandardFields.WORKLOGS))).toList()
                .isEmpty();
    }

    private void doOslcUpdate(Artifact artifact, Set<Field<?>> oslcUpdateFields) {
        if (oslcUpdateFields.isEmpty()) {
            return;
        }
        new RtcOslcArtifactUpdater(client, service, stateProvider, artifact, oslcUpdateFields).update();
    }

    private void updateWorklogs(ArtifactDelta artifactDelta) {
        // The test is whether the schema has a worklog field, not whether worklogs changed.
        // RtcWorklogUpdater is therefore invoked on every update of such an artifact.
        if (artifactDelta.toArtifact().getSchema().hasField(StandardFields.WORKLOGS)) {
            RtcWorklogUpdater worklogUpdate = new RtcWorklogUpdater(service, client, stateProvider);
            worklogUpdate.handleWorklogs(artifactDelta);
        }
    }

    private void updateComments(ArtifactDelta delta) {
        if (deltaContainsCommentsField(delta)) {
            new RtcCommentUpdater(client, service, stateProvider).postComments(delta);
        }
    }

    /**
     * True when COMMENTS is among the changed fields, whatever else changed.
     */
    private boolean deltaContainsCommentsField(ArtifactDelta artifactDelta) {
        return !FieldIterable.from(artifactDelta.getChangedFields())
                .filter(FieldPredicates.standardField(StandardFields.COMMENTS))
                .toList().isEmpty();
    }

    private void doPrivateApiUpdates(Artifact artifact, Set<Field<?>> valueWithLabelFields,
            Set<Field<?>> emptyPersonFields) {
        // No request is sent when neither set has fields, so no state id is fetched.
        if (valueWithLabelFields.isEmpty() && emptyPersonFields.isEmpty()) {
            return;
        }
        RtcWorkItemUrlBuilder builder = addFieldsAndValuesToUpdate(artifact, valueWithLabelFields, emptyPersonFields);

        // The response is parsed as an RtcSoapResponse, but its content is not read here.
        client.with(new RtcXmlRequestProcessor()).with(new RtcXmlResponseProcessor())
                .doPost(builder.toWorkItemUrl(), RtcSoapResponse.class);

    }

    private RtcWorkItemUrlBuilder addFieldsAndValuesToUpdate(Artifact artifact,
            Set<Field<?>> valueWithLabelFields,
            Set<Field<?>> emptyPersonFields) {
        RtcWorkItemUrlBuilder builder = new RtcWorkItemUrlBuilder();
        // The item id and the current state id go on the URL first. Fetching the state id is a
        // separate call made through the same client.
        builder.itemId(artifact.getAttributeChecked(RtcFields.ITEM_ID));
        builder.stateId(RtcWorkItemHandler.getStateIdChecked(client, artifact));
        addValueWithLabelFieldsToUpdate(builder, artifact, valueWithLabelFields);
        // Empty person lists are added after the labelled fields on the same builder, so both
        // kinds travel in one post.
        addEmptyPersonListFieldsToUpdate(builder, emptyPersonFields);

        return builder;
    }

    private void addValueWithLabelFieldsToUpdate(RtcWorkItemUrlBuilder builder, Artifact artifact,
            Set<Field<?>> fieldsToUpdate) {
        if (fieldsToUpdate.isEmpty()) {
            return;
        }
        builder.attributes(artifact, fieldsToUpdate);
    }

    // workaround to clear multi person lists: each field is sent with an explicit empty list as value
    private void addEmptyPersonListFieldsToUpdate(RtcWorkItemUrlBuilder builder, Set<Field<?>> fieldsToUpdate) {
        fieldsToUpdate.forEach(field -> {
            addEmptyPersonListFieldToBuilder(builder, field);
        });
    }

    private void addEmptyPersonListFieldToBuilder(RtcWorkItemUrlBuilder builder, Field<?> field) {
        // using the identity, not the id
        builder.attributeIdentifier(field.getIdentity());
        // has to be parsable json!!!
        builder.attributeValue("[]");
    }

    /**
     * Tag fields always go to another path, even when their type is ValueWithLabel. Otherwise the
     * field qualifies if it is a single ValueWithLabel or a multi-value list of them. A non-tag
     * List of ValueWithLabel therefore returns true, and a String field returns false.
     */
    private boolean isFieldToUpdateWithPrivateApi(Field<?> field) {
        if (field.hasProperty(RtcFieldProperties.IS_TAG)
                && field.getPropertyChecked(RtcFieldProperties.IS_TAG)) {
            return false;
        }
        if (ValueWithLabel.class.equals(field.getType())) {
            return true;
        }
        if (field.isMultiValue() && ValueWithLabel.class.equals(field.getComponentType())) {
            return true;
        }
        return false;
    }

    private boolean isEmptyMultiPersonField(Artifact artifact, Field<?> field) {
        // Only multi-value PersonHandle fields whose value in the edited artifact is an empty list
        // match. A person list that still has entries goes through the OSLC update.
        if (field.isMultiValue() && PersonHandle.class.equals(field.getComponentType())) {
            @SuppressWarnings("unchecked")
            List<? extends Object> multiPersonValue = artifact
                    .getAttributeChecked((Field<List<? extends Object>>) field);
            return multiPersonValue.isEmpty();
        }
        return false;
    }

    private void doChangeSetLinkUpdate(ArtifactDelta delta) {
        Artifact artifact = delta.toArtifact();

        // Does nothing when the schema lacks the change-set link field. Removed links are posted
        // before added ones.
        if (artifact.getSchema().hasField(RtcFieldTemplates.INTERNAL_CHANGE_SET_LINK)) {
            Field<List<WebLink>> changeSetField = artifact.getSchema().getFieldChecked(
                    RtcFieldTemplates.INTERNAL_CHANGE_SET_LINK);
            WebLinksDelta linksDelta = delta.getWebLinksDelta(changeSetField);
            List<WebLink> added = linksDelta.getNewValues();
            List<WebLink> removed = linksDelta.getRemovedValues();
            if (!removed.isEmpty()) {
                postRemovedChangeSets(artifact, removed);
            }
            if (!added.isEmpty()) {
                postAddedChangeSets(artifact, added);
            }

        }
    }

    /**
     * Sends a POST whose X-Method-Override header asks for REPORT semantics. It returns the stream
     * id from the JSON reply, which can be null.
     */
    private @Nullable String getWorkspaceForProjectArea(String projectAreaId) {
        return client.with(RtcJsonRestHelper.getJsonRequestProcessor())
                .with(RtcJsonRestHelper.getJsonResponseProcessor())
                .createPost(RtcUrl.forProjectAreaStream(projectAreaId))
                .httpHeader("X-Method-Override", "REPORT")
                .execute(RtcProjectAreaStreamResponse.class)
                .getPayload().getStreamId();
    }

    private void postAddedChangeSets(Artifact artifact, List<WebLink> added) {
        String projectAreaId = artifact.getAttributeChecked(RtcFields.PROJECT).getId();

        // The workspace is looked up once per call and shared by every added link. Removals need
        // no workspace.
        String workspaceItemId = getWorkspaceForProjectArea(projectAreaId);
        if (workspaceItemId != null) {
            for (WebLink link : added) {
                Map<String, String> parameters = getChangeSetParameters(artifact, link);
                // A link without a location yields no parameters and is skipped without a request.
                if (parameters != null) {
                    parameters.put("workspaceItemId", workspaceItemId);
                    client.with(new RtcFormEncodedRequestProcessor())
                            .doPost(RtcUrl.forAddLinks(),
                                    Operation.NoValue.class,
                                    parameters);
                }
            }
        } else {
            // When no workspace is found, none of the added links are posted and only this warning
            // records it.
            LOGGER.warn("No valid workspace found. Failed to add changesets to artifact {}",
                    (Object) artifact.getAttributeChecked(RtcFields.ID));
        }
    }

    private void postRemovedChangeSets(Artifact artifact, List<WebLink> removed) {
        for (WebLink link : removed) {
            Map<String, String> parameters = getChangeSetParameters(artifact, link);
            if (parameters != null) {
                client.with(new RtcFormEncodedRequestProcessor())
                        .doPost(RtcUrl.forRemoveLinks(),
                                Operation.NoValue.class,
                                parameters);
            }
        }
    }

    /**
     * Builds a fresh map for each link, so the caller can add workspaceItemId to it. workItemIds
     * holds the single item id of this artifact. changeSetItemId is the resource id taken from the
     * link URI by OslcUtil. Returns null when the link has no location.
     */
    private @Nullable Map<String, String> getChangeSetParameters(Artifact artifact, WebLink link) {
        String workitemId = artifact.getAttributeChecked(RtcFields.ITEM_ID);
        URI location = link.getLocation();
        if (location != null) {
            Map<String, String> parameters = new HashMap<String, String>();
            parameters.put("workItemIds", workitemId);
            parameters.put("changeSetItemId", OslcUtil.getResourceIdFromUri(location.toString()));
            return parameters;
        } else {
            return null;
        }
    }

}
