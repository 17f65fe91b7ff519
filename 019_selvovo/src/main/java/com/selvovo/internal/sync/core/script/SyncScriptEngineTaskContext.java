/*
 * Lets scripts load tasks and task-link targets on the source or target side of a sync, choosing
 * the side's repository URL or adapter from the CasterContext. Each public pair delegates to a
 * shared private helper. If the chosen side is not set in the context, the method returns null
 * instead of failing. Failures from the task layer are rethrown as SyncException with ERR_INTERNAL
 * status.
 */
package com.selvovo.internal.sync.core.script;

import static com.google.common.base.Preconditions.checkNotNull;

import com.google.common.base.Function;
import com.google.common.collect.Iterables;
import com.google.common.collect.Lists;
import com.selvovo.commons.tasks.core.TaskLink;
import com.selvovo.commons.tasks.core.TaskLinkMapper;
import com.selvovo.internal.sync.core.SyncAdapter;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.Tasks;
import com.selvovo.sync.core.caster.CasterContext;
import com.selvovo.sync.core.strategy.model.Attribute;
import com.selvovo.sync.core.strategy.model.TaskModel;

import java.util.List;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.mylyn.tasks.core.data.TaskData;

public class SyncScriptEngineTaskContext {

	private final Tasks tasks;
	private final CasterContext context;

	public SyncScriptEngineTaskContext(Tasks tasks, CasterContext context) {
		this.tasks = checkNotNull(tasks);
		this.context = checkNotNull(context);
	}

	/**
	 * Returns null when the context has no source repository URL; the target variant below does
	 * the same for its side.
	 */
	public TaskModel getSourceTaskByTaskId(String taskId) throws SyncException {
		if (context.hasSourceRepositoryUrl()) {
			return getTaskByTaskId(taskId, context.getSourceRepositoryUrl());
		} else {
			return null;
		}
	}

	public TaskModel getTargetTaskByTaskId(String taskId) throws SyncException {
		if (context.hasTargetRepositoryUrl()) {
			return getTaskByTaskId(taskId, context.getTargetRepositoryUrl());
		} else {
			return null;
		}
	}

	/**
	 * Resolves the task from repository URL and id, then loads its data; when no data comes back
	 * the result is null rather than an empty model.
	 */
	private TaskModel getTaskByTaskId(String taskId, String url) throws SyncException {
		try {
			TaskData data = tasks.getTaskData(tasks.getTask(url, taskId));
			return data != null ? new TaskModel(data) : null;
		} catch (CoreException e1) {
			// Checked CoreException and unchecked RuntimeException get the same wrapping, so
			// callers only ever see SyncException from this lookup.
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e1));
		} catch (RuntimeException e1) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e1));
		}
	}

	/**
	 * Returns null when no source adapter is configured, which differs from an adapter that exists
	 * but lacks link support.
	 */
	public List<String> getSourceTaskLinks(Attribute taskAttribute) throws SyncException {
		if (context.hasSourceAdapter()) {
			return getTaskLinks(taskAttribute, context.getSourceAdapter());
		} else {
			return null;
		}
	}

	public List<String> getTargetTaskLinks(Attribute taskAttribute) throws SyncException {
		if (context.hasTargetAdapter()) {
			return getTaskLinks(taskAttribute, context.getTargetAdapter());
		} else {
			return null;
		}
	}

	private List<String> getTaskLinks(Attribute taskAttribute, SyncAdapter adapter) throws SyncException {
		// An adapter without a task link mapper is treated as an error, whereas a missing adapter
		// gives null in the public callers.
		if (!adapter.supportsTaskLinkMapper()) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL, "Connector "
					+ adapter.getConnectorKind() + " does not support task links"));
		}
		try {
			TaskLinkMapper taskLinks = adapter.createTaskLinkMapper(taskAttribute.getTaskAttribute());
			// Iterables.transform is lazy; Lists.newArrayList forces it here, inside the try, so a
			// RuntimeException raised while mapping links is wrapped too.
			return Lists.newArrayList(Iterables.transform(taskLinks.getTaskLinks(), new TaskLinkToStringFunction()));
		} catch (RuntimeException e) {
			throw new SyncException(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e));
		}
	}

	/**
	 * Converts each TaskLink to its target string; this is the only data kept from a link.
	 */
	private class TaskLinkToStringFunction implements Function<TaskLink, String> {
		@Override
		public String apply(TaskLink taskLink) {
			return taskLink.getTarget();
		}
	}

}
