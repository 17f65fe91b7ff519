/*
 * Pushes one artifact delta to a standard Jira issue in a fixed order. Sprint fields and the issue
 * id are checked first. The plain changed fields then go out in one PUT, followed by assignee,
 * comments, links, watchers and worklogs through separate updaters. Repository state flags decide
 * whether the on-prem or cloud X-Ray updaters run, whether the agile or Greenhopper epic updaters
 * run and, per project, whether the R4J requirement updaters run. Fields that those later steps
 * write are stripped from the PUT. Subclasses supply only comment creation, using the shared
 * client.
 */
package com.selvovo.connector.atlassian.jira.crud.update;

import com.google.common.base.Preconditions;
import com.google.common.base.Predicates;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactDelta;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.EntityDelta;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.rest.RestRequest;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.artifact.UpdateArtifactOperation;
import com.selvovo.artifacts.spi.authentication.AuthenticationStateProvider;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToModelValueConversion;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.types.Comment;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.JiraConstants;
import com.selvovo.connector.atlassian.jira.JiraHandleStrategy;
import com.selvovo.connector.atlassian.jira.convert.JiraDeltaToIssueConverter;
import com.selvovo.connector.atlassian.jira.crud.suspender.JiraSuspender;
import com.selvovo.connector.atlassian.jira.crud.update.xray.XRayCloudAbstractUpdater;
import com.selvovo.connector.atlassian.jira.crud.update.xray.XRayCloudPreconditionUpdater;
import com.selvovo.connector.atlassian.jira.crud.update.xray.XRayCloudTestPlanUpdater;
import com.selvovo.connector.atlassian.jira.crud.update.xray.XRayCloudTestSetUpdater;
import com.selvovo.connector.atlassian.jira.crud.update.xray.XRayCloudTestUpdater;
import com.selvovo.connector.atlassian.jira.model.JiraFieldValue;
import com.selvovo.connector.atlassian.jira.model.JiraUpdateIssueRequest;
import com.selvovo.connector.atlassian.jira.repository.JiraRepositoryStateKeys;
import com.selvovo.connector.atlassian.jira.schema.JiraFieldTemplates;
import com.selvovo.connector.atlassian.jira.schema.JiraXRayFieldTemplates;
import com.selvovo.connector.atlassian.jira.user.JiraAssigneeUpdater;

import java.text.MessageFormat;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

/**
 * Base operation for updating standard JIRA artifacts; subclasses decide how new comments are created.
 * 
 * It is also responsible for calling the Sprint updater and the X-Ray type updaters.
 *
 */
abstract class JiraStandardAbstractUpdateArtifactOperation extends UpdateArtifactOperation {

    @Inject
    private Conversions conversions;

    /**
     * Package-visible so a subclass can post comments through the same client the PUT uses.
     */
    @Inject
    RestClient client;

    @Inject
    private ArtifactService artifactService;

    @Inject
    private ArtifactRepository repository;

    @Inject
    private RepositoryStateProvider repositoryStateProvider;

    /**
     * Handed to each X-Ray cloud updater; the main PUT does not use it.
     */
    @Inject
    AuthenticationStateProvider authProvider;

    @Override
    public void updateArtifact(ArtifactDelta delta) {
        // Both validations run before any REST call, so a rejected delta sends nothing to Jira.
        validateSprintFields(delta);
        // Built from the delta before the PUT; its revision is later read as the modified date
        // from before the update.
        Artifact artifact = delta.toArtifact();
        validateStandardIdInDelta(delta);
        ToModelValueConversion conversion = conversions.forEntity(delta);

        // The cast requires the delta to be an EntityDelta; any other type fails with
        // ClassCastException before a request is made.
        List<JiraFieldValue> changedFields = new JiraDeltaToIssueConverter(conversion, (EntityDelta) delta).getChangedJiraFieldValues();
        // Example: a delta that changes only the assignee and one sprint field leaves this list
        // empty, so neither the PUT nor the suspender call happens.
        changedFields = filterOutFieldsRequiringSeparateUpdate(changedFields);

        if (!changedFields.isEmpty()) {
            // we need to update the main issue fields
            JiraUpdateIssueRequest updateRequest = new JiraUpdateIssueRequest(changedFields, getPortfolioFields(delta));

            // The issue id is not passed here; the {#id} placeholder is left for the client to
            // resolve.
            RestRequest request = client.createPut("{#basepath}/issue/{#id}");
            request.execute(Void.class, updateRequest);
            // Receives the issue id and the revision read before the PUT, so the comparison base
            // is the modified date from before this update.
            JiraSuspender.forStandardArtifact(repositoryStateProvider).suspendUntilUpdatedDateChanges(client,
                    artifact.getAttributeChecked(JiraFieldTemplates.ISSUE_ID),
                    getCurrentModifiedDate(artifact));
        }

        // Assignee is removed from the PUT list and written only through this updater.
        JiraAssigneeUpdater assigneeUpdater = new JiraAssigneeUpdater(repositoryStateProvider);
        assigneeUpdater.updateAssignee(conversion, delta, client);

        updateComments(conversion, delta);

        new JiraWebLinkUpdater(client, repository).update(delta, conversion);
        new JiraStandardArtifactLinkUpdater(client).update(delta, conversion);
        new JiraWatchersUpdater(client, repositoryStateProvider).update(delta, conversion);
        new JiraWorklogUpdater(client, conversion, repository).update(delta);

        // Each flag is unboxed from repository state, so the key must hold a Boolean; a missing
        // value throws NullPointerException. The on-prem and cloud flags are checked
        // independently, so both sets of updaters run when both are true.
        if ((boolean) repositoryStateProvider.get().get(JiraRepositoryStateKeys.X_RAY_ON_PREM_ENABLED)) {
            updateXRayOnPremTypes(delta, conversion);
        }
        if ((boolean) repositoryStateProvider.get().get(JiraRepositoryStateKeys.X_RAY_CLOUD_ENABLED)) {
            updateXRayCloudTypes(delta, conversion);
        }

        // JiraAgileSprintUpdater runs only on this branch; the other branch calls just the
        // Greenhopper epic link updater.
        if ((boolean) repositoryStateProvider.get().get(JiraRepositoryStateKeys.AGILE_API_SUPPORT)) {
            new JiraAgileEpicLinkUpdater(repository, artifactService, client, conversion).update(delta);
            new JiraAgileSprintUpdater(client,conversion).update(delta);
        } else {
            new JiraGreenhopperEpicLinkUpdater(repository, artifactService, client, conversion).update(delta);
            // this requires the greenhopper plugin
        }

        // The project's id is needed for the R4J membership check, so a missing project fails here
        // rather than being skipped.
        ValueWithLabel project = artifact.getAttributeChecked(ArtifactFields.PROJECT);
        if (isProjectR4JEnabled(project)) {
            // Child requirements, parent requirements and parent folders were stripped from the
            // PUT, so these are the updaters that write them.
            new JiraR4JChildRequirementsUpdater(client, conversion, repository).update(delta, project);
            new JiraR4JParentRequirementsUpdater(client, conversion, repository).update(delta, project);
            new JiraR4JParentFoldersUpdater(client, conversion, repository).update(delta);
        }
    }

    /**
     * Rejects a delta with more than one changed field matching the sprint link or assigned sprint
     * templates. Both templates are dropped from the PUT, and the sprint link relationship field
     * is the one the connector uses.
     */
    private void validateSprintFields(ArtifactDelta delta) {
        List<Field<?>> sprintFields = delta.getChangedFields()
                .stream()
                .filter(field -> isSprintField(field))
                .collect(Collectors.toList());

        if (sprintFields.size() > 1) {
            throw new ConnectorException(MessageFormat.format(
                    "The {0} single select field and relationship field cannot both be set simultaneously. See connector documentation for further details.",
                    JiraFieldTemplates.SPRINT_LINK.getLabel()));
        }
    }

    private boolean isSprintField(Field<?> field) {
        return JiraFieldTemplates.SPRINT_LINK.equals(field.getFieldTemplate()) || JiraFieldTemplates.ASSIGNED_SPRINT.equals(field.getFieldTemplate());
    }

    /**
     * Collects changed fields tagged with the Portfolio parent link or team property; they go into
     * the PUT request alongside the plain field values.
     */
    private List<Field<?>> getPortfolioFields(ArtifactDelta artifactDelta) {
        return artifactDelta.getChangedFields()
                .stream()
                .filter(
                        field -> field.hasProperty(JiraConstants.PROPERTY_PORTFOLIO_PARENT_LINK) || field.hasProperty(JiraConstants.PROPERTY_PORTFOLIO_TEAM))
                .collect(
                        Collectors.toList());
    }

    /**
     * Converts the artifact's revision to a String; checkNotNull throws NullPointerException if
     * the conversion yields null, which aborts the update right after the PUT.
     */
    private String getCurrentModifiedDate(Artifact artifact) {
        return Preconditions.checkNotNull(conversions.forEntity(artifact)
                .convertValueOf(ArtifactFields.REVISION)
                .to(String.class));
    }

    /**
     * Reads the issue id with getAttribute, so it may be absent, and lets the standard validator
     * accept or reject it.
     */
    private void validateStandardIdInDelta(ArtifactDelta delta) {
        new JiraHandleStrategy().getStandardJiraIssueIdValidator()
                .validateArtifactIssueId(delta.toArtifact()
                        .getAttribute(JiraFieldTemplates.ISSUE_ID));
    }

    /**
     * Drops each value whose Jira id belongs to a field written by another step of updateArtifact;
     * what remains becomes the PUT body.
     */
    private List<JiraFieldValue> filterOutFieldsRequiringSeparateUpdate(List<JiraFieldValue> changedFields) {
        return changedFields.stream()
                // assignee updating is handled elsewhere
                .filter(Predicates.not(field -> "assignee".equals(field.getId())))
                // there is a single-select field for Sprint. The connector will use the relationship field to handle sprints
                .filter(Predicates.not(field -> JiraFieldTemplates.ASSIGNED_SPRINT.getIdentity()
                        .equals(field.getId())))
                .filter((Predicates.not(field -> JiraFieldTemplates.SPRINT_LINK.getIdentity()
                        .equals(
                                field.getId()))))
                // handled by the R4J updaters
                .filter(Predicates.not(field -> JiraFieldTemplates.CHILD_REQUIREMENTS.getIdentity()
                        .equals(field.getId())))
                // handled by the R4J updaters
                .filter(Predicates.not(field -> JiraFieldTemplates.PARENT_REQUIREMENTS.getIdentity()
                        .equals(field.getId())))
                // handled by the R4J updaters
                .filter(Predicates.not(field -> JiraFieldTemplates.PARENT_FOLDERS.getIdentity()
                        .equals(
                                field.getId())))
                // updated separately from the main issue fields
                .filter(Predicates.not(field -> JiraXRayFieldTemplates.TEST_EXECUTIONS_ASSOCIATED_WITH_TEST.getIdentity()
                        .equals(field.getId())))
                .collect(Collectors.toList());
    }

    /**
     * Returns early when there are no new comments, so the subclass is never called with an empty
     * list.
     */
    private void updateComments(ToModelValueConversion conversion, ArtifactDelta delta) {
        List<Comment> newComments = delta.getCommentsDelta()
                .getNewComments();
        if (newComments.isEmpty()) {
            return;
        }
        convertAndCreateComments(conversion, newComments);
    }

    /**
     * Converts the given new comments and creates them on the issue.
     */
    abstract void convertAndCreateComments(ToModelValueConversion conversion, List<Comment> newComments);

    /**
     * Clears test set association links first, then runs the test step, precondition and test
     * relationship updaters in that order.
     */
    private void updateXRayOnPremTypes(ArtifactDelta delta, ToModelValueConversion conversion) {
        new JiraXRayTestSetAssociationFieldRelationShipClearer(client, repository).clearLinks(delta);

        new JiraXRayTestStepUpdater(client, conversion, repository).update(delta);
        new JiraXRayPreConditionTestRelationshipUpdater(client, conversion, repository).update(delta);
        new JiraXRayTestRelationshipUpdater(client).update(delta);
    }

    /**
     * At most one cloud updater runs per delta; an artifact that is none of the four X-Ray types
     * gets no cloud update.
     */
    private void updateXRayCloudTypes(ArtifactDelta delta, ToModelValueConversion conversion) {
        final XRayCloudAbstractUpdater updater = getXRayCloudUpdater(delta.toArtifact(), conversion);
        if (updater != null) {
            updater.update(delta);
        }
    }

    /**
     * The checks are tried in order and the first match wins. An artifact matching several checks
     * gets the test updater before precondition, test plan or test set.
     */
    private @Nullable XRayCloudAbstractUpdater getXRayCloudUpdater(Artifact artifact, ToModelValueConversion conversion) {
        if (XRayCloudTestUpdater.isXRayCloudTest(artifact)) {
            return new XRayCloudTestUpdater(client, authProvider, conversion);
        } else if (XRayCloudPreconditionUpdater.isXRayCloudPrecondition(artifact)) {
            return new XRayCloudPreconditionUpdater(client, authProvider, conversion);
        } else if (XRayCloudTestPlanUpdater.isXRayCloudTestPlan(artifact)) {
            return new XRayCloudTestPlanUpdater(client, authProvider, conversion);
        } else if (XRayCloudTestSetUpdater.isXRayCloudTestSet(artifact)) {
            return new XRayCloudTestSetUpdater(client, authProvider, conversion);
        }
        return null;
    }

    /**
     * Reads the R4J-enabled project ids from repository state and tests the project's id for
     * membership. The unchecked cast assumes the stored value is a List of Strings.
     */
    private boolean isProjectR4JEnabled(ValueWithLabel project) {
        @SuppressWarnings("unchecked")
        List<String> r4jEnabledProjects = repositoryStateProvider.get()
                .get(JiraRepositoryStateKeys.R4J_ENABLED_PROJECTS);
        return r4jEnabledProjects.contains(project.getId());
    }
}
