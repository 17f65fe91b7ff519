package com.selvovo.internal.ca.clarity.ppm.core;

import com.selvovo.epl.commons.core.DefaultTasktopTaskSchema;
import com.selvovo.epl.commons.core.TimeWorkedMapper;
import com.selvovo.internal.ca.clarity.ppm.core.model.ClarityAssignment;
import com.selvovo.internal.ca.clarity.ppm.core.model.ClarityTask;
import com.selvovo.internal.ca.clarity.ppm.core.model.ClarityTimeWorkedUtil;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.GregorianCalendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import javax.xml.datatype.XMLGregorianCalendar;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.mylyn.internal.tasks.core.RepositoryPerson;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskSchema.Field;
import org.eclipse.mylyn.tasks.core.data.TaskData;
import org.eclipse.osgi.util.NLS;

/**
 * Builds a {@link ClarityTask} model object from a {@link TaskData} object
 * 
 */
public class ClarityTaskBuilder {

	private final TaskData data;
	private final ClarityTaskSchema schema;
	private final ClarityTask task;

	/**
	 * Creates a {@link ClarityTask} object out of the given {@link TaskData} object.
	 * 
	 * @param data
	 *            {@link TaskData} object
	 * @return {@link ClarityTask} object created
	 * @throws CoreException
	 */
	public static ClarityTask build(TaskData data) throws CoreException {
		ClarityTaskBuilder builder = new ClarityTaskBuilder(data);
		return builder.build();
	}

	private ClarityTaskBuilder(TaskData data) {
		this.data = data;
		schema = getSchema();
		task = new ClarityTask();
	}

	/**
	 * Order matters. Initial attributes, including assignments, come first. Fields that only an
	 * existing task has are added next. Time-worked assignments run last, because they may add
	 * assignment attributes and rebuild the list.
	 */
	private ClarityTask build() throws CoreException {
		populateInitialAttributes();

		if (!data.isNew()) {
			populateAttributesForExistingTasks();
		}
		// assignments must be loaded and set irrespecitive of the task is new or existing since they get added for time
		// submitted.
		populateAssignmentsForTimeWorked();
		return task;
	}

	/**
	 * In ClarityCA class {@link ClarityTaskDataBuilder} task data is built with assignments. This task data when
	 * submitted will de updated by another client ({@link ClarityClient}) to the server. The task data that gets
	 * updated does NOT contain assignments which do not exist on the server but just added IF user submits time against
	 * any resources. Therefore, we need to modify the task data to have those extra assignments added. We add the
	 * assignments when populating assignments: {@link ClarityTaskBuilder#setAssignments()}
	 * 
	 * @throws CoreException
	 */
	private void populateAssignmentsForTimeWorked() throws CoreException {

		// check if task data has time worked entries which are ever submitted.
		if (ClarityTimeWorkedUtil.needsTimeWorkedSubmission(data)) {

			// Every user who logged time needs an assignment on the task data before the list is
			// rebuilt, so a user without one gets a new assignment attribute.
			for (TimeWorkedMapper mapper : DefaultTasktopTaskSchema.getTimeWorkedEntries(data)) {
				final String userId = mapper.getUserId();
				ensureAssignmentExistsOnTaskData(userId);
			}

			// Called a second time so the assignment list also holds the assignments just added;
			// the earlier list from populateInitialAttributes is replaced.
			setAssignments();
		}
	}

	private void ensureAssignmentExistsOnTaskData(String userId) {
		if (!assignmentExists(userId)) {
			// The new assignment is numbered by the user id's hash code, with a zero estimate and
			// no assignment id. The user id must be non-null.
			ClarityTaskSchema.createAssignmentAttribute(userId.hashCode(), new RepositoryPerson(data
					.getAttributeMapper().getTaskRepository(), userId), 0, null, data.getRoot());
		}
	}

	private boolean assignmentExists(String userId) {

		for (ClarityAssignmentMapper assignment : ClarityTaskSchema.getAssignments(data)) {
			// Matching is an exact, case-sensitive comparison of the assignee's person id.
			if (assignment.getAuthor().getPersonId().equals(userId)) {
				return true;
			}
		}
		return false;
	}

	private void populateInitialAttributes() throws CoreException {
		task.setName(getValue(schema.SUMMARY));
		task.setExternalTaskID(getValue(schema.TASK_KEY));
		task.setOutlineLevel(getIntegerValue(schema.OUTLINE_LEVEL));
		task.setGuidelines(getValue(schema.GUIDELINES));
		task.setStart(getDateValue(schema.DATE_START));
		task.setFinish(getDateValue(schema.DATE_FINISH));
		task.setEvCalcMethod(getIntegerValue(schema.EV_CALC_METHOD));
		task.setUserText1(getValue(schema.USER_TEXT_1));

		setCustomAttributes();

		setAssignments();
	}

	private void populateAttributesForExistingTasks() {
		task.setInternalTaskID(ClarityUtil.getTaskId(data.getTaskId()));
		task.setOrderID(getIntegerValue(schema.ORDER_ID));
		task.setFixed(getBooleanValue(schema.FIXED));
		task.setKey(getBooleanValue(schema.KEY));
		task.setLockedForScheduling(getBooleanValue(schema.LOCKED_FOR_SCHEDULING));
		task.setMilestone(getBooleanValue(schema.MILESTONE));
		task.setOpenForTimeEntry(getBooleanValue(schema.OPEN_FOR_TIME_ENTRY));
		task.setPercComp(getFloatValue(schema.PERCENT_COMPLETE));
		task.setStatus(getIntegerValue(schema.STATUS));
		task.setLastUpdatedDate(getDateValue(schema.DATE_MODIFICATION));
	}

	private void setCustomAttributes() {
		task.setProxyAssociation(getValue(schema.CUSTOM_PROXY_ASSOCIATION));
	}

	/**
	 * Each assignee may appear at most once; a second assignment for the same person fails the
	 * whole build with a CoreException. No assignment attributes yields an empty list, not null.
	 */
	private void setAssignments() throws CoreException {
		List<ClarityAssignment> assignments = new ArrayList<ClarityAssignment>();
		Set<String> assignees = new HashSet<String>();
		for (ClarityAssignmentMapper attr : ClarityTaskSchema.getAssignments(data)) {
			ClarityAssignment assignment = ClarityAssignment.fromAssignment(attr);
			if (assignees.contains(assignment.getAssignee())) {
				throw new CoreException(new RepositoryStatus(IStatus.ERROR, "com.selvovo.internal.ca.clarity.ppm.core",
						7, NLS.bind(
								Messages.ClarityTaskBuilder_multiple_assignments_found_for_user_0,
								assignment.getAssignee())));
			}
			assignees.add(assignment.getAssignee());
			assignments.add(assignment);
		}
		task.setAssignments(assignments);
	}

	private static ClarityTaskSchema getSchema() {
		return ClarityTaskSchema.getInstance();
	}

	private Float getFloatValue(Field field) {
		// Unlike the integer and date helpers there is no blank check, so an empty value throws
		// NumberFormatException.
		return Float.valueOf(getValue(field));
	}

	private boolean getBooleanValue(Field field) {
		// Only "true", in any case, gives true; empty or any other text gives false.
		return Boolean.parseBoolean(getValue(field));
	}

	private XMLGregorianCalendar getDateValue(Field field) {
		GregorianCalendar gCal = new GregorianCalendar();
		String value = getValue(field);
		if (StringUtils.isBlank(value)) {
			return null;
		}

		// The value is epoch milliseconds, read in the default time zone; for example "86400000"
		// is one day after the epoch.
		gCal.setTimeInMillis(Long.valueOf(value));
		return ClarityUtil.getDatatypeFactory().newXMLGregorianCalendar(gCal);
	}

	private BigInteger getIntegerValue(Field field) {
		String value = getValue(field);
		if (StringUtils.isBlank(value)) {
			return null;
		}
		// Values must fit in a long; "12" gives 12, and non-numeric text throws
		// NumberFormatException.
		return BigInteger.valueOf(Long.valueOf(value));
	}

	private String getValue(Field field) {
		// The field's attribute must be present on the root; an absent one fails with
		// NullPointerException.
		return data.getRoot().getAttribute(field.getKey()).getValue();
	}

}
