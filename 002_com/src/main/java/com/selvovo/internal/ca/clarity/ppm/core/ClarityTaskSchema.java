/*
 * Declares the task attribute schema used by the connector, held as one shared instance built when
 * the class loads. Some fields reuse a key from the default Mylyn schema and override its label,
 * type or flags. The rest are made through the local createField overloads, which add
 * Flag.ATTRIBUTE to the flag list. getField looks fields up by key, and the two assignment helpers
 * write numbered assignment child attributes through ClarityAssignmentMapper and read them back by
 * attribute type.
 */
package com.selvovo.internal.ca.clarity.ppm.core;

import java.math.BigInteger;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang.ArrayUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.mylyn.tasks.core.IRepositoryPerson;
import org.eclipse.mylyn.tasks.core.data.AbstractTaskSchema;
import org.eclipse.mylyn.tasks.core.data.DefaultTaskSchema;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;

import com.selvovo.internal.ca.clarity.ppm.core.client.Messages;

public class ClarityTaskSchema extends AbstractTaskSchema {

	/**
	 * Keeps the default product key, so the project id is stored and read under that key;
	 * ClarityUtil.checkAndGetProjectId reads it through this field.
	 */
	public final Field PROJECT = inheritFrom(defaultSchema().PRODUCT).flags(Flag.READ_ONLY)
			.label(Messages.ClarityTaskSchema_InternalProjectId).create();

	public final Field SUMMARY = inheritFrom(defaultSchema().SUMMARY).create();

	public final Field TASK_KEY = inheritFrom(defaultSchema().TASK_KEY)
			.label(Messages.ClarityTaskSchema_ExternalTaskId).create();

	public final Field TASK_URL = inheritFrom(defaultSchema().TASK_URL).create();

	/**
	 * Inherits the default kind key but sets its type to short text and its flags to read-only
	 * plus attribute.
	 */
	public final Field TASK_KIND = inheritFrom(defaultSchema().TASK_KIND).type("shortText").flags(Flag.READ_ONLY,
			Flag.ATTRIBUTE).create();
	/**
	 * Fields built with createField get Flag.ATTRIBUTE appended by the override below, so this one
	 * ends up both read-only and an attribute.
	 */
	public final Field INTERNAL_TASK_ID = createField("internalTaskId",
			Messages.ClarityTaskSchema_InternalTaskId, "shortText",
			AbstractTaskSchema.Flag.READ_ONLY);

	public final Field DATE_MODIFICATION = inheritFrom(defaultSchema().DATE_MODIFICATION).type("dateTime").create();

	public final Field GUIDELINES = createField("guidelines", Messages.ClarityTaskSchema_Guidelines, "shortText");

	public final Field CUSTOM_PROXY_ASSOCIATION = createField("ttsync_proxyassn",
			Messages.ClarityTaskSchema_ProxyAssocation, "shortText");

	public final Field OUTLINE_LEVEL = createField("OutlineLevel", Messages.ClarityTaskSchema_OutlineLevel,
			"integer", AbstractTaskSchema.Flag.READ_ONLY);

	public final Field ORDER_ID = createField("OrderID", Messages.ClarityTaskSchema_OrderId, "integer",
			Flag.READ_ONLY);

	/**
	 * Calls the superclass overload that takes an extra string before the flags; that overload is
	 * not overridden here, so Flag.ATTRIBUTE has to be passed explicitly.
	 */
	public final Field EV_CALC_METHOD = createField("evCalcMethod", Messages.ClarityTaskSchema_EvCalcMethod,
			"singleSelect", "EVM_EV_CALC_METHOD", Flag.ATTRIBUTE);

	public final Field FIXED = createField("fixed", Messages.ClarityTaskSchema_Fixed, "boolean");

	public final Field KEY = createField("key", Messages.ClarityTaskSchema_Key, "boolean");

	public final Field LOCKED_FOR_SCHEDULING = createField("lockedForScheduling",
			Messages.ClarityTaskSchema_LockedForScheduling, "boolean");

	public final Field MILESTONE = createField("milestone", Messages.ClarityTaskSchema_Milestone, "boolean");

	public final Field OPEN_FOR_TIME_ENTRY = createField("openForTimeEntry",
			Messages.ClarityTaskSchema_OpenForTimeEntry, "boolean");

	public final Field PERCENT_COMPLETE = createField("percComp", Messages.ClarityTaskSchema_PercentComplete,
			"com.selvovo.ca.clarity.ppm.percent");

	public final Field DATE_START = createField("start", Messages.ClarityTaskSchema_StartDate, "date");

	public final Field DATE_FINISH = createField("finish", Messages.ClarityTaskSchema_Finish, "date");

	public final Field STATUS = createFieldWithLookup("status", Messages.ClarityTaskSchema_Status, "singleSelect",
			"prTaskStatus");

	public final Field ASSIGNMENT_ASSIGNEE = createField("tasktop.assignment.assignee",
			Messages.ClarityTaskSchema_assignment_assignee, "person", Flag.READ_ONLY);

	public final Field ASSIGNMENT_ESTIMATE = createField("tasktop.assignment.estimate",
			Messages.ClarityTaskSchema_assignment_estimate, "long", Flag.READ_ONLY);

	public final Field ASSIGNMENT_ID = createField("tasktop.assignment.id",
			Messages.ClarityTaskSchema_assignment_id, "long", Flag.READ_ONLY);

	public final Field USER_TEXT_1 = createField("userText1", Messages.ClarityTaskSchema_user_text_1, "shortText");

	/**
	 * Goes through the same five-argument superclass overload as EV_CALC_METHOD and always adds
	 * Flag.ATTRIBUTE; for STATUS the extra string is prTaskStatus.
	 */
	protected Field createFieldWithLookup(String key, String label, String kindSingleSelect, String optionProvider) {
		return createField(key, label, kindSingleSelect, optionProvider, Flag.ATTRIBUTE);
	}

	/**
	 * Appends Flag.ATTRIBUTE to whatever flags the caller gave. ArrayUtils.add returns a new array
	 * that keeps the Flag component type, so the cast back to Flag[] succeeds.
	 */
	@Override
	protected Field createField(String key, String label, String kind, Flag... flags) {
		return super.createField(key, label, kind, (Flag[]) ArrayUtils.add(flags, Flag.ATTRIBUTE));
	}

	/**
	 * Three-argument calls resolve here rather than to the varargs override, and give the same
	 * result: a field whose only flag is Flag.ATTRIBUTE.
	 */
	protected Field createField(String key, String label, String kind) {
		return super.createField(key, label, kind, Flag.ATTRIBUTE);
	}

	private DefaultTaskSchema defaultSchema() {
		return DefaultTaskSchema.getInstance();
	}

	/**
	 * Created eagerly when the class initializes; the instance field initializers above run inside
	 * this constructor call and fetch DefaultTaskSchema at that moment.
	 */
	private static final ClarityTaskSchema instance = new ClarityTaskSchema();

	public static ClarityTaskSchema getInstance() {
		return instance;
	}

	/**
	 * Looks up the shared schema by attribute key, not by Java field name.
	 */
	public static Field getField(String taskKey) {
		return getInstance().getFieldByKey(taskKey);
	}

	/**
	 * Creates a mapped child attribute whose id carries the index, so index 2 gives
	 * tasktop.assignment-2, and each assignment under one parent needs its own index. The mapper
	 * is built from the new, empty attribute and then filled with person, estimate and id. Only
	 * applyTo writes those values into the attribute, so it must come last.
	 */
	public static TaskAttribute createAssignmentAttribute(int index, IRepositoryPerson author,
			long estimateTimeMilliseconds, BigInteger assignmentId, TaskAttribute parent) {
		TaskAttribute a = parent.createMappedAttribute("tasktop.assignment" + "-"
				+ String.valueOf(index));
		ClarityAssignmentMapper mapper = ClarityAssignmentMapper.createFrom(a);
		mapper.setAuthor(author);
		mapper.setEstimateMilliseconds(estimateTimeMilliseconds);
		mapper.setAssignmentId(assignmentId);
		mapper.applyTo(a);

		return a;
	}

	/**
	 * Collects every attribute that the task's attribute mapper reports with type
	 * tasktop.type.assignment and wraps each in a mapper, keeping that order. Returns an empty
	 * list when there are none; null task data fails the assertion.
	 */
	public static List<ClarityAssignmentMapper> getAssignments(TaskData taskData) {
		Assert.isNotNull(taskData);
		List<TaskAttribute> assignmentAttributes = taskData.getAttributeMapper().getAttributesByType(taskData,
				"tasktop.type.assignment");
		List<ClarityAssignmentMapper> assignments = new ArrayList<ClarityAssignmentMapper>();
		for (TaskAttribute assignmentAttribute : assignmentAttributes) {
			assignments.add(ClarityAssignmentMapper.createFrom(assignmentAttribute));
		}
		return assignments;
	}

}
