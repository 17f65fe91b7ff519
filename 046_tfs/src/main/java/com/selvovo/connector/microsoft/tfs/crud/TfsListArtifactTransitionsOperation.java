/*
 * Lists the states a work item can move to from its current state. listTransitions first checks
 * the artifact's schema and status value, then loads the work item through the SDK and turns each
 * allowed System.State value other than the current one into a Transition. An artifact without a
 * usable status gets an empty list.
 */
package com.selvovo.connector.microsoft.tfs.crud;

import com.microsoft.tfs.core.TFSTeamProjectCollection;
import com.microsoft.tfs.core.clients.workitem.WorkItem;
import com.microsoft.tfs.core.clients.workitem.WorkItemClient;
import com.selvovo.artifacts.Artifact;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.spi.transition.ListArtifactTransitionsOperation;
import com.selvovo.artifacts.types.Transition;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.connection.TfsTeamProjectCollectionProvider;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldPropertyKeys;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

import org.eclipse.jdt.annotation.Nullable;

public class TfsListArtifactTransitionsOperation extends ListArtifactTransitionsOperation {

	@Inject
	private TfsTeamProjectCollectionProvider tfs;

	@Override
	protected @Nullable List<Transition> listTransitions(final Artifact input) {

		if (!supportsStateTransitions(input)) {
			// no work item state that could be transitioned
			return Collections.emptyList();
		}

		return createTransitions(input);
	}

	/**
	 * Returns false in three cases: the schema has no STATUS field, the STATUS field is flagged as
	 * a test item API field, or the artifact's status value is null.
	 */
	private static boolean supportsStateTransitions(final Artifact input) {
		if (!input.getSchema().hasField(ArtifactFields.STATUS)) {
			return false;
		}

		final Field<ValueWithLabel> status = input.getSchema().getFieldChecked(ArtifactFields.STATUS);

		// The flag is read only when the property is present, so a field without it counts as not
		// flagged.
		if (status.hasProperty(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD)
				&& status.<Boolean> getPropertyChecked(TfsFieldPropertyKeys.IS_TEST_ITEM_API_FIELD).booleanValue()) {
			return false;
		}

		return input.getAttribute(ArtifactFields.STATUS) != null;
	}

	private List<Transition> createTransitions(final Artifact input) {
		// The capacity of 2 is only an initial size; the list grows with the number of allowed
		// states.
		final List<Transition> transitions = new ArrayList<Transition>(2);

		final TFSTeamProjectCollection connection = tfs.get();
		final WorkItemClient workItemClient = connection.getWorkItemClient();
		final TfsReadWorkItemHandler workItemHandler = new TfsReadWorkItemHandler(workItemClient);
		final WorkItem workItem = workItemHandler.getWorkItemChecked(input.toHandle());

		for (final String stateValue : getStates(workItem)) {
			// Each transition starts from a fresh builder for the same four TfsTransitionBuilder
			// fields and is filled in for one state value.
			final Transition transition = TfsTransitionBuilder
					.createTransitionForState(
							newTransitionBuilder(TfsTransitionBuilder.ID, TfsTransitionBuilder.LABEL,
									TfsTransitionBuilder.REASON, TfsTransitionBuilder.COMPLETED),
							stateValue);
			transitions.add(transition);
		}

		return transitions;
	}

	private List<String> getStates(final WorkItem workItem) {
		// A work item without a System.State field yields no transitions, even when the artifact
		// had a status.
		if (!workItem.getFields().contains("System.State")) { //$NON-NLS-1$
			return Collections.emptyList();
		}

		final com.microsoft.tfs.core.clients.workitem.fields.Field tfsStatus = workItem.getFields()
				.getField("System.State"); //$NON-NLS-1$
		final Object currentState = tfsStatus.getValue();

		// Drops the current state by equals and keeps the allowed-values order. For example,
		// allowed New, Active, Closed with current Active gives New and Closed.
		return Arrays.asList(tfsStatus.getAllowedValues().getValues()).stream()
				.filter(stateValue -> !stateValue.equals(currentState)).collect(Collectors.toList());
	}

}
