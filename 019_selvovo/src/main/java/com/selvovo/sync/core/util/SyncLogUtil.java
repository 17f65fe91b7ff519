package com.selvovo.sync.core.util;

import com.google.common.base.Preconditions;
import com.selvovo.epl.commons.core.TimeWorkedMapper;
import com.selvovo.internal.sync.core.SyncAttachment;
import com.selvovo.internal.sync.core.SyncComment;
import com.selvovo.internal.sync.core.state.ISyncContext;
import com.selvovo.sync.core.strategy.TaskAttributeMapping;

import org.eclipse.core.runtime.Assert;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMetaData;
import org.eclipse.mylyn.tasks.core.data.TaskData;

/**
 * Utility methods used for debugging/logging.
 */
public final class SyncLogUtil {

	/**
	 * A method to log a string that uniquely identifies a TaskData object, it's repository and proxy.
	 */
	public static String logIdentity(TaskData taskData) {
		// A null task yields an empty string instead of throwing.
		if (taskData == null) {
			return "";
		}

		String url = null;
		String taskId = taskData.getTaskId();
		String key = null;
		String repositoryUrl = taskData.getRepositoryUrl();

		// See if we have actual URL, key etc.
		TaskAttribute urlAttribute = taskData.getRoot().getMappedAttribute(TaskAttribute.TASK_URL);
		TaskAttribute keyAttribute = taskData.getRoot().getMappedAttribute(TaskAttribute.TASK_KEY);
		if (urlAttribute != null) {
			url = urlAttribute.getValue();
		}
		if (keyAttribute != null) {
			key = keyAttribute.getValue();
		}

		// Without a URL attribute, output is the repository URL, '#', the id and then the key with
		// no space. Repository "r", id "12" and key "K-1" give "r#12(K-1)".
		if (url == null) {
			return repositoryUrl + '#' + taskId + ((key != null) ? "(" + key + ")" : "");
		}

		return url + ((key != null) ? " (" + key + ")" : "");
	}

	/**
	 * A method to log a string that uniquely identifies an ITask object, it's repository and proxy.
	 */
	public static String logIdentity(ITask task) {
		// Any of URL, id or key that is null prints as "null".
		return (task == null) ? "" : task.getUrl() + " (" + task.getTaskId() + "/" + task.getTaskKey() + ")";
	}

	/**
	 * A method to log a string that uniquely identifies a TaskAttribute object, it's repository and proxy.
	 */
	public static String logIdentity(TaskAttribute attribute) {
		// Unlike the TaskData overload, a null attribute fails this assertion.
		Assert.isNotNull(attribute);
		return logIdentity(attribute.getTaskData()) + "##" + attribute.getId();
	}

	/**
	 * A method to log a string that uniquely identifies a TaskAttributeMapping object.
	 */
	public static String logIdentity(TaskAttributeMapping mapping) {
		return mapping.toString();
	}

	/**
	 * A method to log a string that uniquely identifies an ISyncContext.
	 */
	public static String logSyncContext(ISyncContext sc) {
		// The identity hash tells apart contexts with the same URLs in one log.
		return "[SC@" + Integer.toHexString(System.identityHashCode(sc)) + "] " + sc.getSourceUrl() + "/"
				+ sc.getProxyUrl();
	}

	/**
	 * A method to log a string that uniquely identifies a SyncAttachment object.
	 */
	public static String logIdentity(SyncAttachment syncAttachment) {
		// A null id prints as empty, e.g. " - a.txt (12 bytes)".
		return (syncAttachment.getId() != null ? syncAttachment.getId() : "") + " - " + syncAttachment.getFileName()
				+ " (" + syncAttachment.getSize() + " bytes)";
	}

	/**
	 * A method to log a string that uniquely identifies a SyncComment object.
	 */
	public static String logIdentity(SyncComment syncComment) {
		return syncComment.toString(false);
	}

	/**
	 * A method to log a string that uniquely identifies a TimeWorkedMapper object.
	 */
	public static String logIdentity(TimeWorkedMapper timeWorkedEntry) {
		return timeWorkedEntry.toString();
	}

	/**
	 * Nicely prints a hierarchy of task attributes in a compact manner.
	 */
	public static String children(TaskAttribute parent) {
		// Recursive: child "a" with values [1] and child "b" [x] holding "c" [y] print as "a[[1]]
		// b[[x] c[[y]]]".
		StringBuilder sb = new StringBuilder();
		boolean addedChild = false;
		for (TaskAttribute child : parent.getAttributes().values()) {
			if (addedChild) {
				sb.append(' ');
			}
			sb.append(child.getId());
			sb.append('[');
			sb.append(child.getValues());
			String children = children(child);
			if (!children.isEmpty()) {
				sb.append(' ');
			}
			sb.append(children);
			sb.append(']');
			addedChild = true;
		}
		return sb.toString();
	}

	/**
	 * Retrieves string value from the attribute.
	 * If attribute has metadata, takes that into account and tries to
	 * retrieve a better matching string representation for it.
	 */
	public static String getDisplayValue(TaskAttribute attribute) {
		Preconditions.checkNotNull(attribute);

		String displayValue = "";

		TaskAttributeMetaData attributeMetaData = attribute.getMetaData();
		// Only time-worked attributes are formatted. A null mapper or an empty result falls
		// through to the raw value, a list such as "[a, b]" when there are several values.
		if (attributeMetaData != null &&
				"tasktop.type.timeworked".equals(attributeMetaData.getType())) {
			TimeWorkedMapper timeWorkedMapper = TimeWorkedMapper.createFrom(attribute);
			if (timeWorkedMapper != null) {
				displayValue = timeWorkedMapper.toString();
			}
		}

		if (displayValue.isEmpty()) {
			// Use just value, if metadata handling was unsuccessful
			displayValue = attribute.getValues().size() > 1 ? attribute.getValues().toString() : attribute.getValue();
		}

		return displayValue;
	}

	private SyncLogUtil() {
	}
}
