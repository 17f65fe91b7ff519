/*
 * Lists the workflow transitions a Jira artifact can take, as model Transition objects. Zephyr
 * artifacts get an empty list. For other artifacts the issue's transitions are fetched over REST
 * and each becomes a Transition whose schema a JiraSchemaBuilder builds for transition schemas and
 * the artifact's project. Transitions whose label equals the artifact's current status label are
 * dropped. The three injected fields must be set before listTransitions runs.
 */
package com.selvovo.connector.atlassian.jira.crud;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.annotations.Blocking;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.TransitionFields;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.conversion.ToEntityValueConversion;
import com.selvovo.artifacts.spi.repository.RepositoryStateProvider;
import com.selvovo.artifacts.spi.transition.ListArtifactTransitionsOperation;
import com.selvovo.artifacts.types.Transition;
import com.selvovo.artifacts.types.TransitionBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.atlassian.jira.model.JiraTransition;
import com.selvovo.connector.atlassian.jira.model.transform.JiraSchemaBuilder;
import com.selvovo.connector.atlassian.jira.schema.transform.JiraConverterContext;
import com.selvovo.connector.atlassian.jira.zephyr.ZephyrHelper;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class JiraListArtifactTransitionsOperation extends ListArtifactTransitionsOperation {

    @Inject
    private RestClient client;
    @Inject
    private RepositoryStateProvider repositoryStateProvider;
    @Inject
    private Conversions conversions;

    @Blocking
    @Override
    protected @Nullable List<Transition> listTransitions(Artifact input) {
        // Returning here keeps Zephyr artifacts from reaching the checked attribute reads below.
        if (ZephyrHelper.isZephyrType(input)) {
            return ImmutableList.of(); // Issue transitions not applicable to Zephyr
        }
        // These three attributes must hold ValueWithLabel values. Reading them fails if they hold
        // anything else.
        ValueWithLabel artifactProject = input.getAttributeChecked(ArtifactFields.PROJECT);
        ValueWithLabel artifactType = input.getAttributeChecked(ArtifactFields.TYPE);
        ValueWithLabel artifactStatus = input.getAttributeChecked(ArtifactFields.STATUS);

        JiraTransitionRetriever transitionRetriever = new JiraTransitionRetriever();
        List<JiraTransition> transitions = transitionRetriever.fetchIssueSpecificTransitions(client);

        // Filtering runs after mapping, so it compares the converted LABEL; with status "In
        // Progress" and transitions "Done" and "In Progress", only "Done" is returned.
        return transitions.stream()
                .map(jiraTransition -> buildTransition(jiraTransition, artifactType, artifactProject))
                .filter(transition -> !artifactStatus.getLabel().equals(transition.getLabel()))
                .collect(Collectors.toList());
    }

    private Transition buildTransition(
            JiraTransition jiraTransition,
            ValueWithLabel artifactType,
            ValueWithLabel artifactProject) {
        // Each transition gets its own schema because the fields added depend on that transition.
        TransitionBuilder transitionBuilder = newTransitionBuilder(getSchema(jiraTransition, artifactProject));
        ToEntityValueConversion artifactConversion = conversions.forEntity(transitionBuilder);

        // ID and LABEL go through the conversion so they fit the schema's field types, while
        // project and type are copied from the artifact unchanged.
        artifactConversion.convert(jiraTransition.getId()).applyTo(TransitionFields.ID);
        artifactConversion.convert(jiraTransition.getName()).applyTo(TransitionFields.LABEL);

        transitionBuilder.setAttribute(ArtifactFields.PROJECT, artifactProject);
        transitionBuilder.setAttribute(ArtifactFields.TYPE, artifactType);

        return transitionBuilder.create();
    }

    private List<Field<?>> getSchema(JiraTransition jiraTransition, ValueWithLabel artifactProject) {
        JiraSchemaBuilder schemaBuilder = createSchemaBuilder(artifactProject);
        schemaBuilder.addTransitionFields(jiraTransition);
        return schemaBuilder.getFields();
    }

    private JiraSchemaBuilder createSchemaBuilder(ValueWithLabel artifactProject) {
        // Only the repository state, the transition schema type and the project are supplied; the
        // other three context arguments are null.
        JiraConverterContext context = new JiraConverterContext(
                repositoryStateProvider,
                JiraSchemaBuilder.JiraSchemaType.TRANSITION_SCHEMA,
                null,
                null,
                artifactProject,
                null);
        return new JiraSchemaBuilder(context, repositoryStateProvider);
    }
}
