/*
 * Carries out a workflow transition on a TFS work item through the work item client rather than
 * REST, and is active only when TfsRestV3NotAvailablePredicate applies. performTransition loads
 * the work item named by the handle and passes it through four field writers: state, reason,
 * closed date and assignee. Each writer first checks that the work item has the target field, so
 * work item types without one of these fields skip that step instead of failing. All changes are
 * held on the in-memory work item and written back by a single save at the end.
 */
package com.selvovo.connector.microsoft.tfs.crud;

import com.microsoft.tfs.core.clients.workitem.WorkItem;
import com.microsoft.tfs.core.clients.workitem.WorkItemClient;
import com.microsoft.tfs.core.clients.workitem.fields.Field;
import com.selvovo.artifacts.ArtifactHandle;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.schema.TransitionFields;
import com.selvovo.artifacts.spi.conditional.ConditionalOperation;
import com.selvovo.artifacts.spi.transition.PerformArtifactTransitionOperation;
import com.selvovo.artifacts.types.PersonHandle;
import com.selvovo.artifacts.types.Transition;
import com.selvovo.artifacts.types.TransitionDelta;
import com.selvovo.artifacts.types.ValueWithLabel;
import com.selvovo.connector.microsoft.tfs.condition.TfsRestV3NotAvailablePredicate;
import com.selvovo.connector.microsoft.tfs.connection.TfsTeamProjectCollectionProvider;
import com.selvovo.connector.microsoft.tfs.convert.TfsPersonConverter;
import com.selvovo.connector.microsoft.tfs.schema.TfsFieldTemplates;

import java.util.Date;

import javax.inject.Inject;

/**
 * Version of the {@link PerformArtifactTransitionOperation} used where the REST API is not available on the TFS
 * server.
 */
@ConditionalOperation(TfsRestV3NotAvailablePredicate.class)
public class TfsPerformArtifactTransitionWithoutRestOperation extends PerformArtifactTransitionOperation {

    @Inject
    private TfsTeamProjectCollectionProvider tfs;

    @Override
    protected void performTransition(ArtifactHandle artifactHandle, TransitionDelta transitionDelta) {
        // The transition carries the new values; the delta is only converted, not compared with
        // the current work item.
        Transition transition = transitionDelta.toTransition();
        WorkItemClient client = tfs.get().getWorkItemClient();
        TfsReadWorkItemHandler readWorkItemHandler = new TfsReadWorkItemHandler(client);
        // The work item must exist before any field is touched; a missing one ends the operation
        // before anything is changed.
        WorkItem workItem = readWorkItemHandler.getWorkItemChecked(artifactHandle);

        applyState(transition, workItem);

        applyReason(transition, workItem);

        applyClosedDate(transition, workItem);

        applyAssignee(transition, workItem);

        // One save after all four writers, so state, reason, closed date and assignee reach the
        // server together rather than as separate revisions.
        TfsWriteWorkItemHandler.saveWorkItem(workItem);

    }

    /**
     * Writes the transition's ID attribute as the new state value, so the ID must hold a state
     * value TFS accepts for this work item type.
     */
    private static void applyState(Transition transition, WorkItem workItem) {
        // Update the workitem's state
        if (workItem.getFields().contains("System.State")) {
            Field tfsStatusField = workItem.getFields().getField("System.State");
            tfsStatusField.setValue(transition.getAttributeChecked(TransitionFields.ID));
        }
    }

    /**
     * A reason is written only when the field exists and the transition supplies one; a null
     * reason leaves the work item's current value untouched.
     */
    private static void applyReason(Transition transition, WorkItem workItem) {
        // Update the workitem's Reason
        if (workItem.getFields().contains("System.Reason")) {
            ValueWithLabel reason = transition.getAttribute(TfsFieldTemplates.REASON);
            Field tfsReasonField = workItem.getFields().getField("System.Reason");
            if (reason != null) {
                tfsReasonField.setValue(reason.getId());
            }
        }
    }

    /**
     * Same rule as the reason: a null completed date leaves the closed date as it is rather than
     * clearing it.
     */
    private static void applyClosedDate(Transition transition, WorkItem workItem) {
        // Update the workitem's closed date
        if (workItem.getFields().contains("Microsoft.VSTS.Common.ClosedDate")) {
            Date closedDate = transition.getAttribute(ArtifactFields.COMPLETED);
            Field closedDateField = workItem.getFields().getField("Microsoft.VSTS.Common.ClosedDate");
            if (closedDate != null) {
                closedDateField.setValue(closedDate);
            }
        }
    }

    /**
     * The assignee is converted to the TFS value form before being written; an empty or absent
     * assignee changes nothing.
     */
    private static void applyAssignee(Transition transition, WorkItem workItem) {
        // Update the workitem's assignee if necessary.
        if (hasAssigneeValue(transition, workItem)) {
            PersonHandle assignee = transition.getAttributeChecked(ArtifactFields.ASSIGNEE);
            Field assigneeField = workItem.getFields().getField("System.AssignedTo");
            assigneeField.setValue(TfsPersonConverter.toTfsValue(assignee));
        }
    }

    /**
     * Order matters: the schema check comes first so isAttributeEmpty is only asked about a field
     * the transition's schema declares, and the work item check keeps getField from being called
     * on a missing field.
     */
    private static boolean hasAssigneeValue(Transition transition, WorkItem workItem) {
        return transition.getSchema().hasField(ArtifactFields.ASSIGNEE)
                && !transition.isAttributeEmpty(ArtifactFields.ASSIGNEE)
                && workItem.getFields().contains("System.AssignedTo");
    }
}
