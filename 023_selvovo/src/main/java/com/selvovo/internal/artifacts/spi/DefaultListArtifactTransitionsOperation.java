/*
 * Lists the transitions available from an artifact's current state. It builds a schema scope from
 * the artifact and retrieves that scope's workflow. It then keeps the steps whose source is the
 * artifact's state and returns each step's transition filled with the artifact's attribute values.
 */
package com.selvovo.internal.artifacts.spi;

import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.EntityAttributeCopier;
import com.selvovo.artifacts.spi.transition.ListArtifactTransitionsOperation;
import com.selvovo.artifacts.types.ArtifactWorkflow;
import com.selvovo.artifacts.types.ArtifactWorkflowStep;
import com.selvovo.artifacts.types.Transition;
import com.selvovo.artifacts.types.TransitionBuilder;

import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class DefaultListArtifactTransitionsOperation extends ListArtifactTransitionsOperation {

    /**
     * Filled by the injector; listTransitions needs it before its first call.
     */
    @Inject
    private ArtifactService artifactService;

    @Override
    @Nullable
    protected List<Transition> listTransitions(final Artifact input) {
        ArtifactSchemaScope scope = createArtifactSchemaScope(input);
        ArtifactWorkflow workflow = artifactService.retrieveArtifactWorkflow(scope);

        // When no step matches, the result is an empty list, not null.
        return workflow.getSteps().stream()
                .filter(state -> state.getSource().isStateOf(input))
                .map(ArtifactWorkflowStep::getTransition)
                .map(transition -> copyArtifactAttributes(input, transition))
                .collect(Collectors.toList());
    }

    private ArtifactSchemaScope createArtifactSchemaScope(final Artifact artifact) {
        ArtifactSchemaScope schemaScope = artifactService.getArtifactSchemaScope();
        // Every target field of the scope receives the artifact's value, so the workflow is
        // retrieved for the artifact's own context.
        EntityAttributeCopier.from(artifact).to(schemaScope).allTargetFields().copy();
        return schemaScope;
    }

    /**
     * Changes go into the builder returned by transition.copy(), and a new transition is created
     * from it. Fields the transition lacks are skipped rather than causing a failure.
     */
    private Transition copyArtifactAttributes(final Artifact artifact, final Transition transition) {
        TransitionBuilder transitionBuilder = transition.copy();
        EntityAttributeCopier.from(artifact).to(transitionBuilder)
                .equivalentFieldsOnly()
                .skipMissingTargetFields()
                // Do not override transition specific values
                // as the transition takes precedent over artifact attribute.
                .skipPopulatedFields()
                .copy();

        return transitionBuilder.create();
    }
}
