/*
 * Describes the investment status workflow as a fixed graph of states and transitions. Status
 * lists the status values with their labels, and CaPpmTransition lists each allowed move with its
 * start statuses and single end status. retrieveWorkflow turns every transition into one workflow
 * step per start status, using the enum constant's name as the transition id, which
 * CaPpmTransition.from later reads back with valueOf to recover the constant.
 */
package com.selvovo.connector.ca.ppm.crud;

import com.google.common.collect.Sets;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.TransitionFields;
import com.selvovo.artifacts.spi.schema.Fields;
import com.selvovo.artifacts.spi.transition.RetrieveArtifactWorkflowOperation;
import com.selvovo.artifacts.types.ArtifactState;
import com.selvovo.artifacts.types.ArtifactWorkflow;
import com.selvovo.artifacts.types.ArtifactWorkflowBuilder;
import com.selvovo.artifacts.types.Transition;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.artifacts.types.ValueWithLabels;
import com.selvovo.connector.ca.ppm.schema.CaPpmArtifactFields;

import java.util.Set;
import java.util.stream.Collectors;

public class CaPpmRetrieveArtifactWorkflowOperation extends RetrieveArtifactWorkflowOperation {

	/**
	 * Both transition fields are required and read-only; they are the id and label fields passed
	 * to newTransitionBuilder.
	 */
	private static final Field<String> TRANSITION_ID = Fields.newStringField() //
			.mapsTo(TransitionFields.ID) //
			.required() //
			.readOnly() //
			.create();

	private static final Field<String> TRANSITION_LABEL = Fields.newStringField() //
			.mapsTo(TransitionFields.LABEL) //
			.required() //
			.readOnly() //
			.create();

	enum Status implements ValueWithLabels.ToValueWithLabel {
		UNAPPROVED("0", "Unapproved"), APPROVED("1", "Approved"), REJECTED("3", "Rejected"), CANCELLED("4",
				"Cancelled"), RESUMED("5", "Resumed");

		private final String value;

		private final String label;

		Status(String value, String label) {
			this.value = value;
			this.label = label;
		}

		@Override
		public ValueWithLabel toValueWithLabel() {
			return ValueWithLabel.create(value, label);
		}

	}

	/**
	 * Each constant adds one step per start status: UNAPPROVE has two starts, so the six constants
	 * yield seven steps. Both cancel transitions end in CANCELLED but start from different
	 * statuses.
	 */
	enum CaPpmTransition {
		APPROVE("Approve", Sets.newHashSet(Status.UNAPPROVED), Status.APPROVED), //
		UNAPPROVE("Unapprove", Sets.newHashSet(Status.APPROVED, Status.REJECTED), Status.UNAPPROVED), //
		REJECT_UNAPPROVED("Reject", Sets.newHashSet(Status.UNAPPROVED), Status.REJECTED), //
		CANCEL_RESUMED("Cancel Resumed", Sets.newHashSet(Status.RESUMED), Status.CANCELLED), //
		CANCEL_APPROVED("Cancel Approved", Sets.newHashSet(Status.APPROVED), Status.CANCELLED), //
		RESUME("Resume", Sets.newHashSet(Status.CANCELLED), Status.RESUMED);

		private final String label;

		private final Status endStatus;

		private final Set<Status> startStatuses;

		CaPpmTransition(String label, Set<Status> startStatuses, Status endStatus) {
			this.label = label;
			this.startStatuses = startStatuses;
			this.endStatus = endStatus;
		}

		private Set<Status> getStartStatuses() {
			return startStatuses;
		}

		Status getEndStatus() {
			return endStatus;
		}

		private String getLabel() {
			return label;
		}

		static CaPpmTransition from(Transition transition) {
			// The id is the constant's name, as set in newTransition, so valueOf round-trips it;
			// an id that names no constant makes valueOf throw IllegalArgumentException.
			return valueOf(transition.getAttributeChecked(TransitionFields.ID));
		}

	}

	/**
	 * Every workflow state is built on this investment status field, holding a Status value such
	 * as "1" with label Approved.
	 */
	private static final Field<ValueWithLabel> STATUS = CaPpmArtifactFields.investmentStatus().create();

	@Override
	protected ArtifactWorkflow retrieveWorkflow(ArtifactSchemaScope scope) {
		ArtifactWorkflowBuilder workflowBuilder = newArtifactWorkflowBuilder();

		for (CaPpmTransition transition : CaPpmTransition.values()) {
			addSteps(transition, workflowBuilder);
		}

		return workflowBuilder.create();
	}

	private void addSteps(CaPpmTransition caPpmTransition, ArtifactWorkflowBuilder workflowBuilder) {
		Transition transition = newTransition(caPpmTransition);
		Set<ArtifactState> startStates = getStartStatuses(caPpmTransition);
		ArtifactState targetState = newArtifactState(caPpmTransition.getEndStatus());

		// The same transition and target state are reused for each start state; for UNAPPROVE this
		// adds Approved to Unapproved and Rejected to Unapproved.
		startStates.stream() //
				.forEach(startStatus -> workflowBuilder.addStep(startStatus, targetState, transition));
	}

	private Set<ArtifactState> getStartStatuses(CaPpmTransition transition) {
		return transition.getStartStatuses().stream() //
				.map(this::newArtifactState) //
				.collect(Collectors.toSet());
	}

	private ArtifactState newArtifactState(Status status) {
		return newArtifactState(STATUS, status.toValueWithLabel());
	}

	private Transition newTransition(CaPpmTransition transition) {
		// The label shown is the readable one, for example "Cancel Approved", while the id is the
		// constant name CANCEL_APPROVED.
		return newTransitionBuilder(TRANSITION_ID, TRANSITION_LABEL) //
				.setId(transition.name()) //
				.setLabel(transition.getLabel()) //
				.create();
	}
}
