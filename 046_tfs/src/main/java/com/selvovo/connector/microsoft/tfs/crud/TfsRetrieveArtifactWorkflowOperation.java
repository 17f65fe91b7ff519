/*
 * Builds the state workflow for one TFS work item type from the REST work item types listing of
 * the scope's collection and project. The work item type whose name equals the scope's type label
 * is looked up, and each of its source-to-target transitions becomes a workflow step between two
 * states. Entries with an empty source key and transitions from a state to itself are left out. An
 * unknown type yields a workflow with no steps rather than an error.
 */
package com.selvovo.connector.microsoft.tfs.crud;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.transition.RetrieveArtifactWorkflowOperation;
import com.selvovo.artifacts.types.ArtifactState;
import com.selvovo.artifacts.types.ArtifactWorkflow;
import com.selvovo.artifacts.types.ArtifactWorkflowBuilder;
import com.selvovo.artifacts.types.Transition;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.TfsRestUrlUtils;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsTransitionTargetState;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItemType;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItemTypesResponse;
import com.selvovo.connector.microsoft.tfs.schema.TfsArtifactSchemaScope;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldBuilders;

import java.util.List;
import java.util.Map;
import java.util.Optional;

import javax.inject.Inject;

public class TfsRetrieveArtifactWorkflowOperation extends RetrieveArtifactWorkflowOperation {

    @Inject
    private ArtifactRepository repository;
    @Inject
    private RestClient restClient;

    @Override
    protected ArtifactWorkflow retrieveWorkflow(ArtifactSchemaScope scope) {
        // One request returns all work item types of the project; the matching type is chosen
        // locally.
        TfsWorkItemTypesResponse typeInfo = restClient.doGet(buildRetrieveWorkItemTypesUri(scope),
                TfsWorkItemTypesResponse.class);

        String type = scope.getAttributeChecked(TfsArtifactSchemaScope.TYPE).getLabel();
        // Names are matched with case-sensitive equals on the type's label, not its ID, and the
        // first match wins.
        Optional<TfsWorkItemType> workItemType = findMatchForType(typeInfo, type);

        ArtifactWorkflowBuilder workflowBuilder = newArtifactWorkflowBuilder();

        // No matching type leaves the builder empty, so create still returns a workflow, just
        // without steps.
        if (workItemType.isPresent()) {
            workItemType.get().getTransitionSourceToTargets().entrySet().stream()
                    .filter(source -> !"".equals(source.getKey()))
                    .forEach(entry -> addSteps(entry, workflowBuilder));
        }

        return workflowBuilder.create();
    }

    private Optional<TfsWorkItemType> findMatchForType(TfsWorkItemTypesResponse typeInfo, String type) {
        return typeInfo.getWorkItemTypes().stream().filter(wit -> type.equals(wit.getName())).findFirst();
    }

    private String buildRetrieveWorkItemTypesUri(ArtifactSchemaScope scope) {
        ValueWithLabel collection = scope.getAttributeChecked(TfsArtifactSchemaScope.COLLECTION);
        ValueWithLabel project = scope.getAttributeChecked(TfsArtifactSchemaScope.PROJECT);
        // The API version is fixed at 1.0 for this request.
        return TfsRestUrlUtils.getApiBaseUrl(repository, collection, project) + "/wit/workItemTypes?api-version=1.0";
    }

    private void addSteps(Map.Entry<String, List<TfsTransitionTargetState>> transitionEntry,
            ArtifactWorkflowBuilder workflowBuilder) {
        String sourceLabel = transitionEntry.getKey();
        List<TfsTransitionTargetState> targets = transitionEntry.getValue();

        // Self-transitions are dropped, so targets [Active, Resolved] from source Active give only
        // the step Active to Resolved.
        targets.stream().map(target -> target.getTo())
                .filter(targetLabel -> !targetLabel.equals(sourceLabel))
                .forEach(targetLabel -> addStep(sourceLabel, targetLabel, workflowBuilder));
    }

    private void addStep(String sourceLabel, String targetLabel, ArtifactWorkflowBuilder workflowBuilder) {
        // Each step builds its source and target state on the same state field, so both states are
        // values of one field.
        Field<ValueWithLabel> stateField = TfsFieldBuilders.state().create();
        ArtifactState sourceState = newArtifactState(stateField, ValueWithLabel.create(sourceLabel));
        ArtifactState targetState = newArtifactState(stateField, ValueWithLabel.create(targetLabel));

        // The transition is named by the target label and declares ID, LABEL, REASON, COMPLETED
        // and ASSIGNEE attributes, so a step's transition can carry a reason, a completed date and
        // an assignee along with the state.
        Transition transition = TfsTransitionBuilder.createTransitionForState(
                newTransitionBuilder(TfsTransitionBuilder.ID,
                        TfsTransitionBuilder.LABEL,
                        TfsTransitionBuilder.REASON,
                        TfsTransitionBuilder.COMPLETED,
                        TfsTransitionBuilder.ASSIGNEE),
                targetLabel);

        workflowBuilder.addStep(sourceState, targetState, transition);
    }

}
