/*
 * Holds string constants and has no behaviour. TasktopTaskSchema passes EFFORT, TASK_RELATIONS,
 * SUB_TASKS, USER_REMOVE_CC, USER_NEW_CC and PARENT_TASK as field ids to createField.
 */
package com.selvovo.commons.tasks.core;

/**
 * Each constant is a compile-time constant, so Java inlines its value into the classes that use
 * it; a changed value reaches those classes only after they are recompiled.
 */
public class TasktopTaskAttribute {

	public static final String REMAINING_WORK = "task.tasktop.remaining.work";
	public static final String BACKLOG_PRIORITY = "task.tasktop.backlog.priority";
	public static final String TYPE_RICH_HTML = "html";
	public static final String EFFORT = "task.tasktop.effort";
	public static final String TASK_RELATIONS = "task_relations";
	public static final String SUB_TASKS = "com.selvovo.associations.subtasks";
	public static final String META_REPOSITORY_DISPLAY_NAME = "com.selvovo.repository.user.display.name";
	public static final String META_PARENT_ATTRIBUTES = "task.meta.depends.attributes";
	public static final String META_REQUIRED = "tasktop.task.meta.required";
	public static final String META_TYPE = "tasktop.task.meta.type";
	public static final String META_TYPE_VARIANT = "tasktop.task.meta.type.variant";
	public static final String META_TYPE_VARIANT_HTML = "HTML";
	public static final String META_ATTRUBUTE_KIND = "tasktop.task.meta.attributeKind";
	public static final String META_ATTRUBUTE_KIND_COMMENT = "task.common.kind.comment";
	public static final String META_ATTRUBUTE_VERIFY = "tasktop.task.meta.verify";
	public static final String TYPE_TIME_SPAN = "timeSpan";
	public static final String USER_REMOVE_CC = "tasktop.cc.remove";
	public static final String USER_NEW_CC = "tasktop.cc.new";
	public static final String USER_ASSIGNED_LIST = "task.common.user.assigned.list";
	public static final String PARENT_TASK = "com.selvovo.associations.parenttask";
	public static final String URL_BROWSER = "tasktop.browser.url";
	/**
	 * Deprecation only adds compiler warnings where the constant is used; it still resolves to the
	 * same string.
	 */
	@Deprecated
	public static final String USER_QA = "com.selvovo.user.qa";
	public static final String TYPE_DURATION = "duration";

}
