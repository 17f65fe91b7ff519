/*
 * Builds the status workflow for an artifact scope, and only scopes whose type id is "defect" get
 * any steps; every other type gets an empty workflow. For defects it reads the values of the ALM
 * list named "Bug Status" through HpAlmListFetcher and turns each value into a state on
 * STATUS_FIELD. It also adds one extra state whose status is null, then connects every state to
 * every other non-empty state. Each step carries a Transition whose id and label are the same
 * text, built from the two status ids.
 */
package com.selvovo.connector.hp.alm.crud;

import com.google.common.collect.ImmutableList;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.TransitionFields;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.transition.RetrieveArtifactWorkflowOperation;
import com.selvovo.artifacts.types.ArtifactState;
import com.selvovo.artifacts.types.ArtifactWorkflow;
import com.selvovo.artifacts.types.ArtifactWorkflowBuilder;
import com.selvovo.artifacts.types.Transition;
import com.selvovo.artifacts.types.TransitionBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.hp.alm.model.HpAlmList;
import com.selvovo.connector.hp.alm.model.HpAlmListItem;
import com.selvovo.connector.hp.alm.options.HpAlmListFetcher;

import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.stream.Collectors;

import javax.inject.Inject;

public class HpAlmRetrieveArtifactWorkflowOperation extends RetrieveArtifactWorkflowOperation {

	/**
	 * Transition schema fields shared by every Transition built here; both are required and
	 * read-only, and createTransition fills both with one string.
	 */
	private static final Field<String> TRANSITION_ID = Fields.newStringField().mapsTo(TransitionFields.ID).required()
			.readOnly().create();
	private static final Field<String> TRANSITION_LABEL = Fields.newStringField().mapsTo(TransitionFields.LABEL)
			.required().readOnly().create();
	/**
	 * Status field that every state is keyed on, mapped to ArtifactFields.STATUS under the
	 * identity "status".
	 */
	private static final Field<ValueWithLabel> STATUS_FIELD = Fields.newValueWithLabelField()
			.mapsTo(ArtifactFields.STATUS).identity("status").create();

	@Inject
	private RestClient client;

	@Override
	protected ArtifactWorkflow retrieveWorkflow(ArtifactSchemaScope scope) {
		// The type check runs first, so the REST lookup of the status list happens only for
		// defects.
		if (hasTransitions(scope)) {
			return buildTransitions();
		}
		return newArtifactWorkflowBuilder().create();
	}

	private boolean hasTransitions(ArtifactSchemaScope artifactSchemaScope) {
		ValueWithLabel type = artifactSchemaScope.getAttributeChecked(ArtifactFields.TYPE);
		return Objects.equals(type.getId(), "defect");
	}

	private ArtifactWorkflow buildTransitions() {
		List<String> allStatusOptions = fetchStatusOptions();
		ArtifactWorkflowBuilder workflowBuilder = newArtifactWorkflowBuilder();
		addAllPossibleWorkflowSteps(workflowBuilder, allStatusOptions);
		return workflowBuilder.create();
	}

	private List<String> fetchStatusOptions() {
		return fetchBugStatusList().getItems().stream().map(HpAlmListItem::getValue).collect(Collectors.toList());
	}

	private HpAlmList fetchBugStatusList() {
		return (new HpAlmListFetcher(client)).findList("Bug Status");
	}

	private void addAllPossibleWorkflowSteps(ArtifactWorkflowBuilder artifactWorkflowBuilder,
			List<String> statusOptions) {
		// Stands for an artifact whose status is still unset; it is a valid source but is left out
		// of every target list, so no step leads back to it.
		ArtifactState emptyStatusState = newArtifactState(STATUS_FIELD, null);
		List<ArtifactState> states = createArtifactStates(statusOptions);
		states.add(emptyStatusState);
		// Each source links to every state except itself and the empty one. With statuses New and
		// Open the states are New, Open and empty, giving New to Open, Open to New, empty to New
		// and empty to Open, so n statuses yield n squared steps. The filter relies on
		// ArtifactState equality through List.contains.
		for (ArtifactState sourceState : states) {
			List<ArtifactState> disallowedTargets = Arrays.asList(sourceState, emptyStatusState);

			List<ArtifactState> allowedTargetStates = states.stream().filter(s -> !disallowedTargets.contains(s))
					.collect(Collectors.toList());

			createTransitionsToStates(sourceState, allowedTargetStates, artifactWorkflowBuilder);
		}
	}

	private void createTransitionsToStates(ArtifactState sourceState, List<ArtifactState> targetStates,
			ArtifactWorkflowBuilder artifactWorkflowBuilder) {
		for (ArtifactState targetState : targetStates) {
			Transition transition = createTransition(sourceState, targetState);
			artifactWorkflowBuilder.addStep(sourceState, targetState, transition);
		}
	}

	private Transition createTransition(ArtifactState sourceState, ArtifactState targetState) {
		TransitionBuilder transitionBuilder = newTransitionBuilder(ImmutableList.of(TRANSITION_ID, TRANSITION_LABEL));
		String transitionIdAndLabel = createTransitionId(sourceState, targetState);
		return transitionBuilder.setId(transitionIdAndLabel).setLabel(transitionIdAndLabel).create();
	}

	private ArtifactState createArtifactState(Field<ValueWithLabel> field, String stateLabel) {
		return newArtifactState(field, ValueWithLabel.create(stateLabel));
	}

	private List<ArtifactState> createArtifactStates(List<String> options) {
		List<ArtifactState> states = new ArrayList<>();
		for (String option : options) {
			states.add(createArtifactState(STATUS_FIELD, option));
		}
		return states;
	}

	private String createTransitionId(ArtifactState sourceState, ArtifactState targetState) {
		// A null status marks the empty state, which has no id to print, so it is written as
		// <EMPTY>, as in "<EMPTY> -> Open"; otherwise both status ids are used, as in "Open ->
		// Closed".
		if (sourceState.getAttribute(ArtifactFields.STATUS) == null) {
			return MessageFormat.format("<EMPTY> -> {0}",
					targetState.getAttributeChecked(ArtifactFields.STATUS).getId());
		}
		return MessageFormat.format("{0} -> {1}",
				sourceState.getAttributeChecked(ArtifactFields.STATUS).getId(),
				targetState.getAttributeChecked(ArtifactFields.STATUS).getId());
	}
}
