/*
 * Tracks worklog time for a task in three root attributes of its task data: active time since the
 * last submit, a manual adjustment, and their sum to submit. refreshActiveTime reads the total
 * elapsed time from the activity manager and subtracts the total recorded at the last submit.
 * calculateToSubmit then adds the adjustment, and prepareToSubmit turns a positive sum into a new
 * worklog entry and stores the total on the task. handleWorklogSubmitted afterwards moves that
 * stored total to the submitted key, so the next refresh counts from it.
 */
package com.selvovo.commons.tasks.core.submit;

import org.eclipse.mylyn.tasks.core.ITaskActivityManager;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;

/**
 * Calculates the worklog duration to submit with a task from the time the task
 * has been active since the last submit plus a manual adjustment. In many
 * cases, simply calling {@link #createToSubmitAttribute(TaskData)} is
 * sufficient to ensure an attribute of type duration is created to hold the
 * value of the worklog entry that will be submitted.
 * 
 */
public class TaskActivityWorklogPopulator {
    private static final String ATTRIBUTE_ACTIVE_TIME = "com.selvovo.worklog.active.time";
    private static final String ATTRIBUTE_ADJUSTMENT = "com.selvovo.worklog.adjustment";
    private static final String ATTRIBUTE_TO_SUBMIT = "com.selvovo.worklog.to.submit";
    /**
     * Metadata key on the active-time attribute that holds the total elapsed time from the last
     * refresh; prepareToSubmit copies it to the task.
     */
    static final String META_TOTAL_ACTIVE_TIME = "com.selvovo.total.active.time";

    /** Key to store on a task the total active time when a task is prepared for submit */
    public static final String KEY_WORKLOG_ACTIVE = "com.selvovo.worklog.active";

    /** Key to store on a task the total active time once a task has been submitted */
    public static final String KEY_WORKLOG_ACTIVE_SUBMITTED = "com.selvovo.worklog.active.submitted";

    private final TaskAttribute activeTimeAttribute;
    private final TaskAttribute adjustmentAttribute;
    private final TaskAttribute toSubmitAttribute;
    private final TaskDataModel model;
    private final ITaskActivityManager taskActivityManager;

    public TaskActivityWorklogPopulator(ITaskActivityManager manager, TaskDataModel model) {
        taskActivityManager = manager;
        this.model = model;
        // Existing attributes are reused, so a model built again over the same task data keeps
        // values already entered.
        activeTimeAttribute = getOrCreateAttribute(ATTRIBUTE_ACTIVE_TIME, model.getTaskData().getRoot());
        activeTimeAttribute.getMetaData().setLabel("Active Since Submit").setReadOnly(true);
        adjustmentAttribute = getOrCreateAttribute(ATTRIBUTE_ADJUSTMENT, model.getTaskData().getRoot());
        adjustmentAttribute.getMetaData().setLabel("Adjustment");
        toSubmitAttribute = createToSubmitAttribute(model.getTaskData());
    }

    public static TaskAttribute createToSubmitAttribute(TaskData taskData) {
        TaskAttribute toSubmitAttribute = getOrCreateAttribute(ATTRIBUTE_TO_SUBMIT, taskData.getRoot());
        toSubmitAttribute.getMetaData().setType("duration").setLabel("To Submit");
        return toSubmitAttribute;
    }

    /**
     * Looks the id up among the parent's direct children and creates it only when it is absent.
     */
    private static TaskAttribute getOrCreateAttribute(String id, TaskAttribute parent) {
        return parent.getAttribute(id) != null ? parent.getAttribute(id) : parent.createAttribute(id);
    }

    public void calculateToSubmit() {
        long activeTime = getLongValue(activeTimeAttribute);
        long timeAdjustment = getLongValue(adjustmentAttribute);
        // Values that don't parse count as zero, so an empty adjustment with 3600000 active gives
        // 3600000 to submit.
        setLongValue(toSubmitAttribute, activeTime + timeAdjustment);
        model.attributeChanged(toSubmitAttribute);
    }

    public void refreshActiveTime() {
        long totalActiveTime = getActiveTime();
        long alreadySubmittedTime = getAlreadySubmittedActiveTime();
        // For example, a total of 5400000 ms with 3600000 recorded at the last submit gives
        // 1800000 active since submit.
        long activeSinceLastSubmit = totalActiveTime - alreadySubmittedTime;
        setLongValue(activeTimeAttribute, activeSinceLastSubmit);
        setTotalActiveTime(totalActiveTime);
        model.attributeChanged(activeTimeAttribute);
    }

    /**
     * @return the total time the task has been active
     */
    protected long getActiveTime() {
        return taskActivityManager.getElapsedTime(model.getTask());
    }

    private void setTotalActiveTime(long totalActiveTime) {
        activeTimeAttribute.getMetaData().putValue(META_TOTAL_ACTIVE_TIME, Long.toString(totalActiveTime));
    }

    public void prepareToSubmit() {
        long duration = getLongValue(toSubmitAttribute);

        // A zero or negative sum removes the worklog entry and clears the stored total, so a later
        // handleWorklogSubmitted leaves the submitted total unchanged.
        if (duration > 0) {
            updateNewWorklogAttribute(duration);
            String totalActiveTime = activeTimeAttribute.getMetaData().getValue(META_TOTAL_ACTIVE_TIME);
            // This metadata is set only by refreshActiveTime, so calling that first keeps the
            // stored total current.
            model.getTask().setAttribute(KEY_WORKLOG_ACTIVE, totalActiveTime);
        } else {
            /*
             * Nothing to submit; drop the new worklog entry.
             */
            model.getTaskData().getRoot().removeAttribute("task.common.new.worklog");
            model.getTask().setAttribute(KEY_WORKLOG_ACTIVE, null);
        }
    }

    private void updateNewWorklogAttribute(long duration) {
        TaskAttribute newWorklogAttribute = getOrCreateAttribute("task.common.new.worklog", model.getTaskData()
                .getRoot());
        // The duration and a start time of now are stored as millisecond strings under the new
        // worklog attribute.
        getOrCreateAttribute("com.selvovo.timeworked.duration", newWorklogAttribute).setValue(
                Long.toString(duration));
        getOrCreateAttribute("com.selvovo.timeworked.start", newWorklogAttribute).setValue(
                Long.toString(System.currentTimeMillis()));
        model.attributeChanged(newWorklogAttribute);
    }

    /**
     * Codify workflow for handling the task submitted and saved locally.
     */
    public static void handleWorklogSubmitted(TaskDataModel model) {
        String activeTime = model.getTask().getAttribute(KEY_WORKLOG_ACTIVE);
        // Only a total stored by prepareToSubmit is promoted, and the pending key is then cleared,
        // so a second call does nothing.
        if (activeTime != null) {
            model.getTask().setAttribute(KEY_WORKLOG_ACTIVE_SUBMITTED, activeTime);
            model.getTask().setAttribute(KEY_WORKLOG_ACTIVE, null);
        }
    }

    private long getAlreadySubmittedActiveTime() {
        String alreadySubmittedActiveTime = model.getTask().getAttribute(KEY_WORKLOG_ACTIVE_SUBMITTED);
        if (alreadySubmittedActiveTime != null) {
            try {
                // A missing or unparsable stored total counts as zero, so all elapsed time is
                // treated as not yet submitted.
                return Long.parseLong(alreadySubmittedActiveTime);
            } catch (NumberFormatException e) {
                // ignore
            }
        }
        return 0;
    }

    public TaskAttribute getActiveTimeAttribute() {
        return activeTimeAttribute;
    }

    public TaskAttribute getAdjustmentAttribute() {
        return adjustmentAttribute;
    }

    public TaskAttribute getToSubmitAttribute() {
        return toSubmitAttribute;
    }

    private static long getLongValue(TaskAttribute attribute) {
        try {
            // An empty or null value throws NumberFormatException here and yields zero.
            return Long.parseLong(attribute.getValue());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    private static void setLongValue(TaskAttribute attribute, long value) {
        attribute.setValue(Long.toString(value));
    }

}
