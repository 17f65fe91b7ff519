/*
 * Base of the filter tree: each node evaluates itself against a task attribute and validates
 * itself.
 */
package com.selvovo.sync.core.expression;

import com.selvovo.sync.core.util.Validating;

import org.eclipse.mylyn.tasks.core.data.TaskAttribute;

public abstract class Expression implements Validating {

	public abstract boolean evaluate(TaskAttribute attribute);

}
