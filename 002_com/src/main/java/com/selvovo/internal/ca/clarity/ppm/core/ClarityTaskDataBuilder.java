/*
 * Converts a ClarityTask model into Mylyn TaskData for one repository. The static entry point
 * rejects missing inputs, then a private instance creates the TaskData with a Clarity attribute
 * mapper and an ID formed from the project and internal task IDs. It initializes the schema
 * attributes and then fills the stock fields, the custom proxy association and the assignment
 * attributes, in that order. Typed setAttributeValue overloads turn each model value into a
 * string, writing a default when the value is null, and dates are written as epoch milliseconds.
 */
package com.selvovo.internal.ca.clarity.ppm.core;

import com.selvovo.internal.ca.clarity.ppm.core.model.ClarityAssignment;
import com.selvovo.internal.ca.clarity.ppm.core.model.ClarityTask;

import java.math.BigInteger;

import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.commons.lang.ObjectUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.mylyn.tasks.core.IRepositoryPerson;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskSchema.Field;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMapper;
import org.eclipse.mylyn.tasks.core.data.TaskData;

/**
 * Builds a {@link TaskData} object from a {@link ClarityTask} model object.
 * 
 */
public class ClarityTaskDataBuilder {

	private final TaskRepository repository;
	/**
	 * Not final because it is assigned in build(); every setter writes through it, so it must be
	 * set before any populate step runs.
	 */
	private TaskData taskData;
	private final ClarityTask clarityTask;

	/**
	 * Creates a {@link TaskData} object out of the given {@link ClarityTask} object.
	 * 
	 * @param repository
	 *            {@link TaskRepository}
	 * @param clarityTask
	 *            {@link ClarityTask} object
	 * @return {@link TaskData} object
	 */
	public static TaskData fromClarityTask(TaskRepository repository, ClarityTask clarityTask) {
		Assert.isNotNull(repository);
		Assert.isNotNull(clarityTask);
		// Both IDs feed the task ID and the URL; a null project ID would otherwise be rendered by
		// String.valueOf as the text "null".
		Assert.isNotNull(clarityTask.getProjectInternalId());
		Assert.isNotNull(clarityTask.getInternalTaskID());
		return new ClarityTaskDataBuilder(repository, clarityTask).build();
	}

	private ClarityTaskDataBuilder(TaskRepository repository, ClarityTask clarityTask) {
		this.repository = repository;
		this.clarityTask = clarityTask;
	}

	private TaskData build() {
		taskData = createTaskData();
		// Schema attributes are initialized before the populate steps that write their values.
		getSchema().initialize(taskData);
		populateStockAttributes();
		populateCustomAttributes();
		populateAssignments();
		return taskData;
	}

	private void populateAssignments() {
		// Numbers start at 1 and advance only for assignments that are written, so skipped ones
		// leave no gaps: with three assignments where the second has no estimate, the others get
		// numbers 1 and 2.
		int assignmentNumber = 1;
		for (ClarityAssignment assignment : clarityTask.getAssignments()) {
			IRepositoryPerson assignee = repository.createPerson(assignment.getAssignee());
			// An assignment is skipped when its person ID is blank or it has no estimate.
			if (StringUtils.isNotBlank(assignee.getPersonId())
					&& assignment.getEstimatedTimeToCompleteInSeconds() != null) {
				// The estimate is stored in milliseconds: 3600 seconds becomes 3,600,000.
				long estimateMilliseconds = assignment.getEstimatedTimeToCompleteInSeconds().longValue() * 1000L;
				ClarityTaskSchema.createAssignmentAttribute(assignmentNumber++, assignee, estimateMilliseconds,
						assignment.getAssignmentId(), taskData.getRoot());
			}
		}
	}

	private void populateStockAttributes() {
		ClarityTaskSchema schema = getSchema();
		setAttributeValue(schema.TASK_URL, getTaskUrl());
		setAttributeValue(schema.TASK_KEY, clarityTask.getExternalTaskID());
		// Every task built here gets the kind "Task".
		setAttributeValue(schema.TASK_KIND, "Task");
		setAttributeValue(schema.SUMMARY, clarityTask.getName());
		setAttributeValue(schema.INTERNAL_TASK_ID, clarityTask.getInternalTaskID());
		setAttributeValue(schema.PROJECT, String.valueOf(clarityTask.getProjectInternalId()));
		setAttributeValue(schema.OUTLINE_LEVEL, clarityTask.getOutlineLevel());
		setAttributeValue(schema.ORDER_ID, clarityTask.getOrderID());
		setAttributeValue(schema.STATUS, clarityTask.getStatus());
		setAttributeValue(schema.EV_CALC_METHOD, clarityTask.getEvCalcMethod());
		setAttributeValue(schema.GUIDELINES, clarityTask.getGuidelines());
		setAttributeValue(schema.DATE_MODIFICATION, clarityTask.getLastUpdatedDate());
		setAttributeValue(schema.DATE_START, clarityTask.getStart());
		setAttributeValue(schema.DATE_FINISH, clarityTask.getFinish());
		// The FIXED attribute is taken from isBaseFixed().
		setAttributeValue(schema.FIXED, clarityTask.isBaseFixed());
		setAttributeValue(schema.KEY, clarityTask.isKey());
		setAttributeValue(schema.LOCKED_FOR_SCHEDULING, clarityTask.isLockedForScheduling());
		setAttributeValue(schema.MILESTONE, clarityTask.isMilestone());
		setAttributeValue(schema.OPEN_FOR_TIME_ENTRY, clarityTask.isOpenForTimeEntry());
		setAttributeValue(schema.PERCENT_COMPLETE, clarityTask.getPercComp());
		setAttributeValue(schema.USER_TEXT_1, clarityTask.getUserText1());
	}

	private void populateCustomAttributes() {
		ClarityTaskSchema schema = getSchema();
		setAttributeValue(schema.CUSTOM_PROXY_ASSOCIATION, clarityTask.getProxyAssociation());
	}

	private ClarityTaskSchema getSchema() {
		return ClarityTaskSchema.getInstance();
	}

	private String getTaskUrl() {
		return ClarityUtil.createTaskUrl(repository.getRepositoryUrl(), getTaskId());
	}

	private TaskData createTaskData() {
		TaskAttributeMapper attributeMapper = new ClarityTaskAttributeMapper(repository);
		// The repository URL and the same task ID used for the task URL identify this TaskData.
		return new TaskData(attributeMapper, "com.selvovo.ca.clarity.ppm", repository.getRepositoryUrl(),
				getTaskId());
	}

	private String getTaskId() {

		return ClarityUtil.createTaskId(String.valueOf(clarityTask.getProjectInternalId()),
				clarityTask.getInternalTaskID());

	}

	/**
	 * A null float is written as "0" because the default is an Integer; 12.5 is written as "12.5".
	 */
	private void setAttributeValue(Field field, Float value) {
		setAttributeValueWithDefault(field, value, 0);
	}

	/**
	 * A null flag is written as "false".
	 */
	private void setAttributeValue(Field field, Boolean value) {
		setAttributeValueWithDefault(field, value, Boolean.FALSE);
	}

	/**
	 * Dates go through the String overload, so a null date is written as an empty string rather
	 * than a number.
	 */
	private void setAttributeValue(Field field, XMLGregorianCalendar value) {
		setAttributeValue(field, getEpoch(value));
	}

	/**
	 * A null number is written as "0".
	 */
	private void setAttributeValue(Field field, BigInteger value) {
		setAttributeValueWithDefault(field, value, 0);
	}

	private void setAttributeValue(Field field, String value) {
		setAttributeValueWithDefault(field, value, "");
	}

	/**
	 * The default is used only when the value is null, and the chosen object is turned into text
	 * with toString().
	 */
	private void setAttributeValueWithDefault(Field field, Object value, Object defaultValue) {
		String newValue = ObjectUtils.defaultIfNull(value, defaultValue).toString();
		ClarityUtil.getAttribute(taskData, field).setValue(newValue);
	}

	private String getEpoch(XMLGregorianCalendar date) {
		if (date == null) {
			return "";
		}
		// Milliseconds since the epoch, as a decimal string, the same form ClarityTaskBuilder
		// parses back with Long.valueOf.
		return String.valueOf(date.toGregorianCalendar().getTimeInMillis());
	}
}
