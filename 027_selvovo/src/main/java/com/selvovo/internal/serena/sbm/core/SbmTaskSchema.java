/*
 * Declares SBM's task schema by inheriting the product, key, kind and URL fields from Mylyn's
 * default schema, relabelling the product field as the project id, and exposes one shared
 * instance.
 */
package com.selvovo.internal.serena.sbm.core;

import org.eclipse.mylyn.tasks.core.data.AbstractTaskSchema;
import org.eclipse.mylyn.tasks.core.data.DefaultTaskSchema;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;

public class SbmTaskSchema extends AbstractTaskSchema {

	public final Field PROJECT_ID = inheritFrom(defaultSchema().PRODUCT).label(
			Messages.SbmTaskSchema_Project_id_label).create();

	public final Field TASK_KEY = inheritFrom(defaultSchema().TASK_KEY).create();

	public final Field TASK_KIND = inheritFrom(defaultSchema().TASK_KIND).create();

	public final Field TASK_URL = inheritFrom(defaultSchema().TASK_URL).create();

	/**
	 * The shared instance is built when the class initializes, and its field initializers run at
	 * that point.
	 */
	private static final SbmTaskSchema instance = new SbmTaskSchema();

	private DefaultTaskSchema defaultSchema() {
		return DefaultTaskSchema.getInstance();
	}

	public static SbmTaskSchema getInstance() {
		return instance;
	}

	/**
	 * The completion date is not declared in this schema, so its attribute is created from the
	 * default schema on the root of the given data.
	 */
	public TaskAttribute createCompletionDateAttribute(TaskData taskData) {
		return defaultSchema().DATE_COMPLETION.createAttribute(taskData.getRoot());
	}
}
