/*
 * Creates and saves TFS work items through the TFS SDK's work item client rather than REST. A new
 * work item is built from the type in the entity's project whose name matches the entity's type.
 * Saving first validates the item: it clears an automation status field whose value is not
 * allowed, and turns every remaining invalid field into a validation error. It then saves only
 * when the item has changes. Updates that carry new comments are saved by a comment creator
 * instead of the plain save.
 */
package com.selvovo.connector.microsoft.tfs.crud;

import com.microsoft.tfs.core.clients.versioncontrol.exceptions.ActionDeniedBySubscriberException;
import com.microsoft.tfs.core.clients.workitem.WorkItem;
import com.microsoft.tfs.core.clients.workitem.WorkItemClient;
import com.microsoft.tfs.core.clients.workitem.fields.Field;
import com.microsoft.tfs.core.clients.workitem.fields.FieldStatus;
import com.microsoft.tfs.core.clients.workitem.project.Project;
import com.microsoft.tfs.core.clients.workitem.wittype.WorkItemType;
import com.selvovo.artifacts.CommentsDelta;
import com.selvovo.artifacts.Entity;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.artifacts.exceptions.ValidationException;
import com.selvovo.artifacts.schema.ArtifactFields;
import com.selvovo.artifacts.spi.exceptions.RetryOperationException;
import com.selvovo.artifacts.validation.ValidationStatus;

import java.text.MessageFormat;

import org.eclipse.jdt.annotation.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Handle writes to a TFS server to a designated project
 */
public class TfsWriteWorkItemHandler {
    private static final Logger LOGGER = LoggerFactory.getLogger(TfsWriteWorkItemHandler.class);

    private final WorkItemClient client;

    public TfsWriteWorkItemHandler(WorkItemClient client) {
        this.client = client;
    }

    public WorkItem newWorkItemForEntity(Entity entity) {
        WorkItemType workItemType = getWorkItemTypeForEntity(entity);
        return client.newWorkItem(workItemType);
    }

    /**
     * Validate and save a {@link WorkItem} to TFS
     * 
     * @see #validateWorkItem(WorkItem)
     */

    public static int saveWorkItem(WorkItem workItem) {
        // Validation runs even when nothing changed, so an invalid but unchanged item still throws
        // ValidationException.
        validateWorkItem(workItem);

        // Only save when the work item has changes
        if (workItem.isDirty()) {
            // The state is captured before saving so it can be compared if the save fails with a
            // NullPointerException.
            String unsavedState = getStateValue(workItem);
            try {
                workItem.save();
            } catch (ActionDeniedBySubscriberException e) {
                // A subscriber denial is wrapped in a ConnectorException inside a
                // RetryOperationException, not rethrown as it is.
                throw new RetryOperationException(new ConnectorException("Server denied write workitem request.", e));
            } catch (NullPointerException e) {
                // An NPE on save is only tolerated if the state is unchanged
                String savedState = getStateValue(workItem);
                // The failure is ignored only when a state existed before the save and is the same
                // after it. For example, "Active" before and "Active" after is logged and ignored.
                // A null state before, or "Active" then "Closed", rethrows the exception wrapped
                // in a RuntimeException.
                if (unsavedState == null || !unsavedState.equals(savedState)) {
                    throw new RuntimeException(e);
                }
                // The {0,number,#} pattern prints the id without grouping separators, so 12345 is
                // logged as "12345".
                LOGGER.debug(MessageFormat.format("Failed to save workItem {0,number,#}", workItem.getID()));
            }
        }

        // The id is returned whether or not a save took place.
        return workItem.getID();
    }

    @Nullable
    private static String getStateValue(WorkItem workItem) {
        // Returns null when the item has no System.State field or that field is null; otherwise
        // the value is cast to String.
        if (workItem.getFields().contains("System.State")) {
            com.microsoft.tfs.core.clients.workitem.fields.Field state = workItem.getFields().getField("System.State");
            if (state != null) {
                return (String) state.getValue();
            }
        }
        return null;
    }

    private WorkItemType getWorkItemTypeForEntity(Entity entity) {
        Project project = new TfsReadProjectHandler(client).getProjectChecked(entity);

        String type = entity.getAttributeChecked(ArtifactFields.TYPE).getId();

        // Type names are compared with exact, case-sensitive equality against the type attribute's
        // id, and the first match is returned.
        for (WorkItemType workItemType : project.getWorkItemTypes()) {
            if (type.equals(workItemType.getName())) {
                return workItemType;
            }
        }

        // Doubled single quotes are MessageFormat's escape for a literal quote, so the message
        // shows the entity and its type in quotes.
        throw new IllegalStateException(MessageFormat.format(
                "Entity ''{0}'' has unknown Work Item Type ''{1}''", entity, entity
                        .getAttribute(ArtifactFields.TYPE)));
    }

    private static void validateWorkItem(WorkItem workItem) {
        // The automation status is handled first, so that any cleared value is already in place
        // when isValid is checked.
        handleAutomatedTestStatus(workItem);
        if (!workItem.isValid()) {
            ValidationStatus status = new ValidationStatus();
            // Each field whose status is not VALID adds its own error, so all invalid fields are
            // reported in one exception rather than only the first.
            for (Object field : workItem.getFields()) {
                if (!FieldStatus.VALID.equals(((com.microsoft.tfs.core.clients.workitem.fields.Field) field)
                        .getStatus())) {
                    status.add(getInvalidFieldStatus((com.microsoft.tfs.core.clients.workitem.fields.Field) field));
                }
            }
            throw new ValidationException(status);
        }
    }

    /**
     * Clears the automation status field if it is invalid and its value is not one of the allowed values.
     */
    private static void handleAutomatedTestStatus(WorkItem workItem) {
        Field automatedTestStatusField = getAutomationStatusField(workItem);
        if (automatedTestStatusField != null) {
            // Only worry if the field is invalid
            if (!FieldStatus.VALID.equals(automatedTestStatusField.getStatus())) {
                // The field is cleared only when it is invalid and also holds a value outside its
                // allowed values. An invalid field that holds an allowed value is left alone.
                if (!automatedTestStatusField.getAllowedValues().contains(
                        (String) automatedTestStatusField.getValue())) {
                    // check value
                    automatedTestStatusField.setValue(null);
                }
            }
        }
    }

    @Nullable
    public static Field getAutomationStatusField(WorkItem workItem) {
        if (workItem.getFields().contains("Microsoft.VSTS.TCM.AutomationStatus")) {
            return workItem.getFields().getField("Microsoft.VSTS.TCM.AutomationStatus");
        }
        return null;
    }

    private static ValidationStatus getInvalidFieldStatus(Field field) {
        ValidationStatus status = new ValidationStatus();
        // When the status gives a message, the error is that message plus the current value, for
        // example "<message> (abc)". Otherwise it falls back to a generic error naming the field's
        // reference name.
        if (field.getStatus() != null && field.getStatus().getInvalidMessage(field) != null) {
            String message = field.getStatus().getInvalidMessage(field);

            status.addError(MessageFormat.format("{0} ({1})", message, field.getValue()));
        } else {
            status.addError(MessageFormat.format("Field ''{0}'' is invalid.", field.getReferenceName()));
        }
        return status;
    }

    /**
     * @return workItem id
     */
    public int create(WorkItem workItem) {
        return saveWorkItem(workItem);
    }

    public int update(WorkItem workItem, CommentsDelta delta) {
        if (hasComment(delta)) {
            // With new comments, saving goes through the comment creator, which returns the id
            // itself. Without them, an update behaves the same as create.
            return writeWithCommentsWithoutRest(workItem, delta);
        }else{
            return saveWorkItem(workItem);
        }
    }

    private int writeWithCommentsWithoutRest(WorkItem wit, CommentsDelta commentsDelta) {
        // The comment creator gets its own read handler, built on the same work item client.
        TfsCommentCreatorWithoutRest commentsHandler = new TfsCommentCreatorWithoutRest(new TfsReadWorkItemHandler(
                client));
        return commentsHandler.saveWorkItemWithComments(wit, commentsDelta);
    }

    private boolean hasComment(CommentsDelta commentsDelta) {
        return !commentsDelta.getNewComments().isEmpty();
    }

}
