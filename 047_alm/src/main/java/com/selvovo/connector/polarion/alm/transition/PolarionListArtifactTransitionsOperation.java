/*
 * Lists the workflow actions currently available on a work item and turns each one into a
 * Transition with its own schema. listTransitions first resolves the artifact handle to the
 * server's internal URI. It then fetches the available actions through a tracker SOAP operation
 * and builds one transition for each action that has both an id and a name. Each schema holds the
 * read-only id and label fields plus copies of the artifact's writable fields. Comments,
 * attachments and fields the action clears are left out. A field is marked required when the
 * action requires it, and the fields' dependencies are added to the schema.
 */
package com.selvovo.connector.polarion.alm.transition;

import com.google.common.base.Preconditions;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.FieldIterable;
import com.selvovo.artifacts.schema.FieldPredicates;
import com.selvovo.artifacts.schema.TransitionFields;
import com.selvovo.artifacts.soap.SoapClient;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.spi.schema.FieldBuilder;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.transition.ListArtifactTransitionsOperation;
import com.selvovo.artifacts.types.Transition;
import com.selvovo.artifacts.types.TransitionBuilder;
import com.selvovo.connector.polarion.alm.PolarionConstants;
import com.selvovo.connector.polarion.alm.crud.PolarionSoapOperation;
import com.selvovo.connector.polarion.alm.crud.PolarionWorkItemRetriever;
import com.selvovo.connector.polarion.alm.model.tracker.PolarionAction;
import com.selvovo.connector.polarion.alm.model.tracker.soap.PolarionGetAvailableActionsRequest;
import com.selvovo.connector.polarion.alm.model.tracker.soap.PolarionGetAvailableActionsResponse;
import com.selvovo.connector.polarion.alm.schema.PolarionFields;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.inject.Inject;

public class PolarionListArtifactTransitionsOperation extends
        ListArtifactTransitionsOperation {

    /**
     * These two fields open every transition schema and receive the action's id and name. Both are
     * required and read-only.
     */
    private static final Field<String> TRANSITION_ID = Fields.newStringField().mapsTo(TransitionFields.ID).required().readOnly().create();
    private static final Field<String> TRANSITION_LABEL = Fields.newStringField().mapsTo(TransitionFields.LABEL).required().readOnly().create();

    /**
     * Both injected collaborators are passed to a new work item retriever and a new tracker
     * operation on every call.
     */
    @Inject
    private SoapClient client;

    @Inject
    private AuthenticationStateProvider stateProvider;

    @Override
    protected List<Transition> listTransitions(Artifact artifact) {
        PolarionGetAvailableActionsResponse actions = getAvailableActions(artifact);
        return convertActionsToTransitions(artifact, actions);
    }

    private PolarionGetAvailableActionsResponse getAvailableActions(Artifact artifact) {
        // The actions request is keyed by the work item's internal URI, so the handle is resolved
        // first with the same client and authentication state.
        String workItemUri = new PolarionWorkItemRetriever(client, stateProvider)
                .lookupInternalUriFromArtifactHandle(artifact.toHandle());
        PolarionGetAvailableActionsRequest request = new PolarionGetAvailableActionsRequest(workItemUri);

        return PolarionSoapOperation.createTrackerOperation(client, stateProvider)
                .execute(request, PolarionGetAvailableActionsResponse.class);
    }

    private List<Transition> convertActionsToTransitions(Artifact artifact, PolarionGetAvailableActionsResponse actions) {
        // An action missing its id or its name is dropped, so every transition built has values
        // for its two required fields.
        return actions.getPolarionActions().stream()
            .filter(action -> action.getActionId() != null && action.getActionName() != null)
            .map(action -> createTransition(action, artifact))
            .collect(Collectors.toList());
    }

    private Transition createTransition(PolarionAction action, Artifact artifact) {
        // The builder is created from a schema specific to this action, and the id and label
        // values are then set on that same builder.
        TransitionBuilder transitionBuilder = newTransitionBuilder(action, artifact);

        transitionBuilder.setAttribute(TRANSITION_ID, action.getActionId());
        transitionBuilder.setAttribute(TRANSITION_LABEL, action.getActionName());

        return transitionBuilder.create();
    }

    private TransitionBuilder newTransitionBuilder(PolarionAction action, Artifact artifact) {
        List<Field<?>> fields = new ArrayList<>();
        fields.add(TRANSITION_ID);
        fields.add(TRANSITION_LABEL);

        // Id and label come first in the list, followed by the action-specific fields in whatever
        // order the set yields them.
        fields.addAll(getTransitionSchema(action, artifact));

        return newTransitionBuilder(fields);
    }

    private Set<Field<?>> getTransitionSchema(PolarionAction action, Artifact artifact) {
        List<String> fieldIdsClearedByTransition = getFieldIdsClearedByTransition(action);
        List<String> fieldsIdsRequiredByTransition = getFieldsIdsRequiredByTransition(action);
        // A field the action clears is removed here instead of being offered for editing. Every
        // surviving field is rebuilt as a copy carrying the transition's own required and
        // read-only flags.
        Set<Field<?>> fields = getWritableFields(artifact).stream()
                .filter(FieldPredicates.not(FieldPredicates.fieldTemplate(ArtifactFields.COMMENTS)))
                .filter(FieldPredicates.not(FieldPredicates.fieldTemplate(ArtifactFields.ATTACHMENTS)))
                .filter(field -> !isClearedByTransition(field, fieldIdsClearedByTransition))
                .map(field -> buildTransitionField(field, fieldsIdsRequiredByTransition))
                .collect(Collectors.toSet());

        // Dependencies are collected into a separate set before being added, so the set is not
        // changed while its stream is running.
        fields.addAll(getFieldDependencies(fields));

        return fields;
    }

    private List<String> getFieldIdsClearedByTransition(PolarionAction action) {
        return action.getCleanedFeatures().getItems();
    }

    private List<String> getFieldsIdsRequiredByTransition(PolarionAction action) {
        return action.getRequiredFeatures().getItems();
    }

    private List<Field<?>> getWritableFields(Artifact artifact) {
        return FieldIterable.from(artifact.getSchema()).filter(FieldPredicates.writeable()).toListChecked();
    }

    private boolean fieldIsRequired(List<String> fieldIds, Field<?> field) {

        // Custom fields are matched by their identity as it stands. Other fields are matched with
        // every "$" removed, so an identity such as "$title" matches the id "title".
        if (field.hasProperty(PolarionConstants.PROPERTY_IS_CUSTOM_FIELD))
            return fieldIds.contains(field.getIdentity());
        else
            return fieldIds.contains(field.getIdentity().replace("$", ""));
    }

    /**
     * Uses the same identity matching as fieldIsRequired, applied to the ids the action clears.
     */
    private boolean isClearedByTransition(Field<?> field, List<String> fieldIds) {
        if (field.hasProperty(PolarionConstants.PROPERTY_IS_CUSTOM_FIELD))
            return fieldIds.contains(field.getIdentity());
        else
            return fieldIds.contains(field.getIdentity().replace("$", ""));
    }

    private Field<?> buildTransitionField(Field<?> field, List<String> fieldIdsRequiredForTransition) {
        // The copy leaves the artifact's schema field untouched. The status field is forced
        // read-only in the transition schema.
        FieldBuilder<?, ?> fieldBuilder = Fields.copyOf(field);
        if (field.equivalent(PolarionFields.STATUS))
            fieldBuilder.readOnly();

        if (fieldIsRequired(fieldIdsRequiredForTransition, field))
            fieldBuilder.required();
        // checkNotNull covers the second dependsOn() call, which null analysis cannot assume
        // returns non-null again. The raw cast lets the wildcard-typed builder accept the field.
        if (field.dependsOn() != null) {
            fieldBuilder.dependsOn((Field) Preconditions.checkNotNull(field.dependsOn()));
        }
        return fieldBuilder.create();
    }

    private Set<Field<?>> getFieldDependencies(Set<Field<?>> fields) {
        Set<Field<?>> dependencies = new HashSet<Field<?>>();
        fields.stream().forEach(field -> dependencies.addAll(field.dependencies()));
        return dependencies;
    }

}
