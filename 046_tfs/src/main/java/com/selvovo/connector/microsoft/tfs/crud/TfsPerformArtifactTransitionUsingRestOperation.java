/*
 * Moves a work item to a new state over the REST work item API and is chosen when
 * TfsRestV3AvailablePredicate holds. performTransition builds a JSON Patch list whose first entry
 * sets System.State to the transition's ID, followed by the entries TfsWorkItemToModelConverter
 * produces for the changed fields. It then patches the work item under the collection's work items
 * URL. If the server rejects the patch with TfsRuleValidationException, the patch is sent once
 * more without the ClosedDate entry, and a second failure propagates.
 */
package com.selvovo.connector.microsoft.tfs.crud;

import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.rest.RestClient;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.Field;
import com.selvovo.artifacts.schema.Schema;
import com.selvovo.artifacts.schema.TransitionFields;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.conversion.Conversions;
import com.selvovo.artifacts.spi.transition.PerformArtifactTransitionOperation;
import com.selvovo.artifacts.types.Transition;
import com.selvovo.artifacts.types.TransitionDelta;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.TfsRestUrlUtils;
import com.selvovo.connector.microsoft.tfs.condition.TfsRestV3AvailablePredicate;
import com.selvovo.connector.microsoft.tfs.convert.TfsWorkItemToModelConverter;
import com.selvovo.connector.microsoft.tfs.rest.TfsRuleValidationException;
import com.selvovo.connector.microsoft.tfs.rest.TfsWorkItemRequestProcessor;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItem;
import com.selvovo.connector.microsoft.tfs.rest.model.TfsWorkItemFieldOperation;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.stream.Collectors;

import javax.inject.Inject;

@ConditionalOperation(TfsRestV3AvailablePredicate.class)
public class TfsPerformArtifactTransitionUsingRestOperation extends PerformArtifactTransitionOperation {

	@Inject
	private ArtifactService artifactService;
	@Inject
	private Conversions conversions;
	@Inject
	private RestClient restClient;

	@Override
	protected void performTransition(final ArtifactHandle artifactHandle, final TransitionDelta transitionDelta) {
		final ArtifactRepository repository = artifactService.getRepository();
		final String workItemsUrl = TfsRestUrlUtils.getWitWorkitemsBaseUrl(repository,
				artifactHandle.<ValueWithLabel> getAttributeChecked(TfsFieldTemplates.COLLECTION));
		final String path = workItemsUrl + "/{#System.Id}"; //$NON-NLS-1$

		final Transition transition = transitionDelta.toTransition();
		// Copied into a new ArrayList so that appending the assignee below leaves the delta's own
		// list untouched.
		final List<Field<?>> changedFields = new ArrayList<Field<?>>(transitionDelta.getChangedFields());

		// Send a set assignee along with the transition even if it did not change
		if (hasUnchangedAssignee(transition, changedFields)) {
			changedFields.add(transition.getSchema().getField(ArtifactFields.ASSIGNEE));
		}

		final List<TfsWorkItemFieldOperation> workItem = new LinkedList<TfsWorkItemFieldOperation>();
		// The state entry goes in first, so it precedes every field entry in the patch that is
		// sent.
		workItem.add(state(transition));

		final TfsWorkItemToModelConverter converter = new TfsWorkItemToModelConverter(
				conversions.forEntity(transition), changedFields);
		// The converter gets the conversions for the transition entity and turns the listed fields
		// into patch entries.
		workItem.addAll(converter.buildWorkItem());

		try {
			doPerformTransition(path, workItem);
		} catch (TfsRuleValidationException e) {
			// Retry without the "closed date" field. 
			doPerformTransition(path, removeClosedDateFromPayload(workItem));
		}
	}

	/**
	 * True only when the schema has an assignee field, the transition carries a non-empty
	 * assignee, and that field is not already among the changes, so the field is never added
	 * twice.
	 */
	private boolean hasUnchangedAssignee(final Transition transition, final List<Field<?>> changedFields) {
		final Schema schema = transition.getSchema();

		return schema.hasField(ArtifactFields.ASSIGNEE) && !transition.isAttributeEmpty(ArtifactFields.ASSIGNEE)
				&& !changedFields.contains(schema.getField(ArtifactFields.ASSIGNEE));
	}

	private TfsWorkItemFieldOperation state(final Transition transition) {
		// Uses add, which in JSON Patch also replaces an existing value, so the current state is
		// overwritten.
		return new TfsWorkItemFieldOperation("add", "/fields/System.State", //$NON-NLS-1$ //$NON-NLS-2$
				transition.getAttributeChecked(TransitionFields.ID));

	}

	private void doPerformTransition(final String path, final List<TfsWorkItemFieldOperation> workItem) {
		restClient.with(new TfsWorkItemRequestProcessor()).doPatch(path, TfsWorkItem.class, workItem);
	}

	/**
	 * Builds a new list that keeps the order and every entry whose path differs, leaving the
	 * original list unchanged. A payload without a ClosedDate entry is resent as it was.
	 */
	private List<TfsWorkItemFieldOperation> removeClosedDateFromPayload(final List<TfsWorkItemFieldOperation> workItem) {
		return workItem.stream().
				filter(item -> !"/fields/Microsoft.VSTS.Common.ClosedDate".equals(item.getPath())). //$NON-NLS-1$
				collect(Collectors.toList());
	}

}
