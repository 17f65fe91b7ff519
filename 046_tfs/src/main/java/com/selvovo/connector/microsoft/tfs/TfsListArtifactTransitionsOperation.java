/*
 * Lists the states a TFS work item can move to. If the artifact has no status attribute, an empty
 * list is returned without contacting the server. Otherwise the work item is loaded, and each
 * allowed value of its System.State field other than the current value becomes one transition
 * whose id and label are that state name. Each transition is built from three field definitions
 * (id, label, reason) that read the managedFields field. createTransitions sets that field before
 * any transition is built, so id(), label() and reason() only work after that assignment.
 */
package com.selvovo.connector.microsoft.tfs;

import com.google.common.base.Preconditions;
import com.microsoft.tfs.core.TFSTeamProjectCollection;
import com.microsoft.tfs.core.clients.workitem.WorkItem;
import com.microsoft.tfs.core.clients.workitem.WorkItemClient;
import com.microsoft.tfs.core.clients.workitem.fields.Field;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.TransitionFields;
import com.selvovo.artifacts.spi.schema.ManagedFields;
import com.selvovo.artifacts.spi.transition.ListArtifactTransitionsOperation;
import com.selvovo.artifacts.types.Transition;
import com.selvovo.artifacts.types.TransitionBuilder;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.connection.TfsTeamProjectCollectionProvider;
import com.selvovo.connector.microsoft.tfs.crud.TfsReadWorkItemHandler;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class TfsListArtifactTransitionsOperation extends ListArtifactTransitionsOperation {

	@Inject
	private TfsTeamProjectCollectionProvider tfs;
	/**
	 * Null until createTransitions first runs, and assigned again on each call; the checkNotNull
	 * calls in id(), label() and reason() rely on this.
	 */
	@Nullable
	private ManagedFields managedFields;

	@Override
	@Nullable
	protected List<Transition> listTransitions(Artifact artifact) {
		// The status value is used only for this null check; the cast throws ClassCastException if
		// the attribute holds another type.
		ValueWithLabel status = (ValueWithLabel) artifact.getAttribute(ArtifactFields.STATUS);
		if (status == null) {
			return Collections.emptyList();
		}
		return createTransitions(artifact);
	}

	private List<Transition> createTransitions(Artifact artifact) {
		List<Transition> transitions = new ArrayList<>();
		TFSTeamProjectCollection connection = tfs.get();
		WorkItemClient workItemClient = connection.getWorkItemClient();
		WorkItem workItem = new TfsReadWorkItemHandler(workItemClient).getWorkItemChecked(artifact.toHandle());

		managedFields = ManagedFields.instance();
		// The allowed values of the System.State field are the candidate target states.
		Field tfsStatus = workItem.getFields().getField("System.State");
		// every allowed state other than the current one is a possible transition
		for (String stateValue : tfsStatus.getAllowedValues().getValues()) {
			// Example: allowed values New, Active and Closed with current value Active give two
			// transitions, New and Closed. The match is exact string equality.
			if (!stateValue.equals(tfsStatus.getValue())) {
				transitions.add(createTransition(stateValue));
			}
		}
		return transitions;
	}

	private Transition createTransition(String stateValue) {
		// Each transition gets new field definitions: id and label are required and read-only, and
		// reason accepts values outside its list.
		TransitionBuilder transitionBuilder = newTransitionBuilder( //
				id(), label(), reason());
		transitionBuilder.setId(stateValue);
		transitionBuilder.setLabel(stateValue);
		return transitionBuilder.create();
	}

	private com.selvovo.artifacts.schema.Field<String> id() {
		return Preconditions.checkNotNull(managedFields).newStringField() //
				.mapsTo(TransitionFields.ID) //
				.required().readOnly() //
				.create();
	}

	private com.selvovo.artifacts.schema.Field<String> label() {
		return Preconditions.checkNotNull(managedFields).newStringField() //
				.mapsTo(TransitionFields.LABEL) //
				.required().readOnly() //
				.create();
	}

	private com.selvovo.artifacts.schema.Field<ValueWithLabel> reason() {
		return Preconditions.checkNotNull(managedFields).newValueWithLabelField() //
				.mapsTo(TfsFieldTemplates.REASON) //
				.acceptsNewValues() //
				.create();
	}

}
