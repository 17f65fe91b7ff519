package com.selvovo.internal.artifacts.bridge.connector;

import com.google.common.base.Objects;
import com.google.common.base.Preconditions;
import com.google.common.collect.ImmutableList;
import com.google.common.collect.Maps;
import com.selvovo.commons.tasks.core.TaskAttributes;

import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMapper;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.mylyn.tasks.core.data.TaskMapper;

/**
 * Task mapper that decides completion and completion date itself and maps bridge owner and
 * priority attributes.
 */
public class BridgeTaskMapper extends TaskMapper {

	// Statuses that count as completed, in lower case
	private static final List<String> COMPLETED_STATUSES = ImmutableList.of("closed", "complete", "completed", "done",
			"duplicate", "fixed", "invalid", "resolved", "solved", "wontfix", "worksforme");

	public BridgeTaskMapper(TaskData taskData) {
		super(taskData);
	}

	@Override
	public boolean applyTo(@Nullable ITask task) {
		ITask taskNonNull = Preconditions.checkNotNull(task);
		// Captured before super.applyTo, which may change it. It is restored, or used as a
		// fallback date, afterwards.
		Date oldCompletionDate = taskNonNull.getCompletionDate();

		boolean isRepositoryComplete = isCompleted();

		/*
		 * Determine if relevant task attributes were modified We must capture this information before
		 * TaskMapper.applyTo(ITask) is called since that method calls ITask.setAttribute(String,String) for all known
		 * task attribute mappings.
		 */
		boolean isStatusChanged = hasChanges(taskNonNull.getAttribute(TaskAttribute.STATUS), getTaskStatus(),
				TaskAttribute.STATUS);
		boolean isClosedChanged = hasChanges(taskNonNull.getAttribute(TaskAttributes.TASK_COMPLETE),
				Boolean.toString(isClosed()), TaskAttributes.TASK_COMPLETE);
		boolean isCompletionDateChanged = hasChanges(taskNonNull.getAttribute(TaskAttribute.DATE_COMPLETION),
				getCompletionDateAttributeValue(), TaskAttribute.DATE_COMPLETION);

		boolean changed = super.applyTo(taskNonNull);

		// Written after super.applyTo so these values are the ones left on the task.
		if (isStatusChanged) {
			taskNonNull.setAttribute(TaskAttribute.STATUS, getTaskStatus());

			changed = true;
		}

		if (isClosedChanged) {
			taskNonNull.setAttribute(TaskAttributes.TASK_COMPLETE, Boolean.toString(isClosed()));

			changed = true;
		}

		if (isCompletionDateChanged) {
			taskNonNull.setAttribute(TaskAttribute.DATE_COMPLETION, getCompletionDateAttributeValue());

			changed = true;
		}

		/*
		 * If any relevant attributes have been changed, then we force completion date to be set according to completion
		 * date logic. Otherwise, we set the completion date to make sure that it is always the same as the old
		 * completion date.
		 */
		if (isStatusChanged || isClosedChanged || isCompletionDateChanged) {
			// With no relevant change, the old date is put back so any change made by
			// super.applyTo is undone.
			applyCompletionDate(taskNonNull, oldCompletionDate, isRepositoryComplete);
		} else {
			taskNonNull.setCompletionDate(oldCompletionDate);
		}
		return changed;
	}

	/*
	 * Return true if the task is either closed or in a completed status
	 */
	boolean isCompleted() {

		// When COMPLETE has a value it alone decides: COMPLETE "false" with status "Done" is not
		// completed. Status and completion date count only when COMPLETE is absent.
		if (isClosed() || (!hasClosedAttribute()
				&& (isCompletedStatus(getTaskStatus()) || getCompletionDate() != null))) {
			return true;
		} else {
			return false;
		}
	}

	/*
	 * This gets the person name from the "assigned" attribute
	 */
	@Override
	@Nullable
	public String getOwner() {
		// Prefer the person name under the assigned attribute; fall back to the standard owner.
		String owner = getChildAttribute(TaskAttribute.USER_ASSIGNED, TaskAttribute.PERSON_NAME);
		if (owner != null) {
			return owner;
		} else {
			return super.getOwner();
		}
	}

	/*
	 * Return the user name of the user assigned - see getOwner
	 */
	@Override
	@Nullable
	public String getOwnerId() {
		String ownerId = getChildAttribute(TaskAttribute.USER_ASSIGNED,
				"com.selvovo.artifacts.bridge.personhandle.username");
		if (ownerId != null) {
			return ownerId;
		} else {
			return super.getOwnerId();
		}
	}

	/**
	 * Utility method to get the value of a child attribute
	 */
	@Nullable
	protected String getChildAttribute(String parentAttribute, String childAttribute) {
		TaskAttribute parent = getTaskData().getRoot().getMappedAttribute(parentAttribute);
		if (parent != null) {
			TaskAttribute child = parent.getMappedAttribute(childAttribute);
			if (child != null) {
				return child.getValue();
			}
		}
		return null;
	}

	/**
	 * Using the option and selected value, guess which priority level to return
	 */
	@Override
	@Nullable
	public ITask.PriorityLevel getPriorityLevel() {
		TaskAttribute priorityAttr = getPriorityAttribute();
		if (priorityAttr != null) {
			Map<String, String> options = getOptions(priorityAttr);
			String currentOption = priorityAttr.getValue();
			if (currentOption.isEmpty()) {
				// There's a default value that's not specified as an option. 
				return ITask.PriorityLevel.P3;
			} else {
				// Copied rather than modified, so the mapper's returned map is left as it was.
				if (options.containsKey("")) {
					// Remove dummy option
					options = Maps.newLinkedHashMap(options);
					options.remove("");
				}
				// Also keeps the increment below from dividing by zero.
				if (options.size() == 1) {
					return ITask.PriorityLevel.P3;
				} else {
					int i = 0;
					int numPriorities = ITask.PriorityLevel.values().length;
					// Options are spread evenly over the levels in map order. With 5 levels and 3
					// options, increment 2 gives P1, P3, P5. With 4 options, increment 1.33 gives
					// P1, P2, P4, P5. A value that is not an option falls through to super.
					float increment = (numPriorities - 1.0f) / (options.size() - 1.0f);
					for (String optionName : options.keySet()) {
						// If the current option has a counterpart in abstract mylyn states
						if (optionName.equals(currentOption)) {
							int index = 1 + Math.round(i * increment);
							return ITask.PriorityLevel.fromLevel(index);
						}
						++i;
					}
				}
			}
		}

		return super.getPriorityLevel();
	}

	protected Map<String, String> getOptions(TaskAttribute a) {
		TaskAttributeMapper mapper = getTaskData().getAttributeMapper();
		return mapper.getOptions(a);
	}

	@Nullable
	private TaskAttribute getPriorityAttribute() {
		return getTaskData().getRoot().getMappedAttribute(TaskAttribute.PRIORITY);
	}

	/*
	 * Return true if the complete attribute is set to true
	 */
	boolean isClosed() {
		// parseBoolean gives false for null or any text other than "true", ignoring case.
		return Boolean.parseBoolean(getValue(TaskAttributes.TASK_COMPLETE));
	}

	/*
	 * Return true if the complete attribute has a value
	 */
	boolean hasClosedAttribute() {
		if (getValue(TaskAttributes.TASK_COMPLETE) != null) {
			return true;
		} else {
			return false;
		}
	}

	/*
	 * Return true if the status represents a task that is complete. This is case insensitive.
	 */
	private boolean isCompletedStatus(@Nullable String statusValue) {
		// Locale.US keeps lowercasing independent of the default locale, for example the Turkish
		// dotless i in "INVALID".
		if (statusValue != null && COMPLETED_STATUSES.contains(statusValue.toLowerCase(Locale.US))) {
			return true;
		} else {
			return false;
		}
	}

	/*
	 * Gets the saved value of the completion date attribute
	 */
	@Nullable
	private String getCompletionDateAttributeValue() {
		TaskAttribute completionDate = getTaskData().getRoot().getMappedAttribute(TaskAttribute.DATE_COMPLETION);
		if (completionDate != null) {
			return completionDate.getValue();
		} else {
			return null;
		}
	}

	/**
	 * Method to determine if particular task attribute is changed between its old value and its new value in the
	 * repository
	 * 
	 * @param oldValue
	 * @param newValue
	 * @param attributeMapping
	 * @return whether the old and new value differ
	 */
	private boolean hasChanges(@Nullable Object oldValue, @Nullable Object newValue, String attributeMapping) {
		// If the task data has no such attribute, no change is reported whatever the values.
		TaskAttribute taskAttribute = getTaskData().getRoot().getMappedAttribute(attributeMapping);
		if (taskAttribute == null) {
			return false;
		} else {
			return !Objects.equal(oldValue, newValue);
		}
	}

	/**
	 * Method to determine a proper completion date for remote task applied to local task
	 * 
	 * @param task
	 * @param oldCompletionDate
	 * @param isCompleted
	 */
	private void applyCompletionDate(ITask task, @Nullable Date oldCompletionDate, boolean isCompleted) {
		// Stays null unless completed, which clears the date on the task.
		Date completionDate = null;
		// check if the task is complete and use logical resolution logic to fill in completion date
		if (isCompleted) {

			if (task.getCompletionDate() != null) {
				// use completion date currently on local task if present
				completionDate = task.getCompletionDate();
			} else if (oldCompletionDate != null) {
				// next try to use the completion date saved on the task from an earlier date if available
				completionDate = oldCompletionDate;
			} else if (getModificationDate() != null) {
				// next try to use the modification date
				completionDate = getModificationDate();
			} else {
				// no date information available, set date to now
				completionDate = new Date();
			}
		}

		// if isCompleted is false, completionDate will be set to null

		task.setCompletionDate(completionDate);
	}
}
