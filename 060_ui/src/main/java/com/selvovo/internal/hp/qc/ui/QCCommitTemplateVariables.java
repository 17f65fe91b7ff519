/*
 * Supplies three commit-template variables, each a Mylyn AbstractCommitTemplateVariable that maps
 * a task to a string: a lowercased task kind, the first digit run of the task key, and a stored
 * URL attribute read from the task. They fall back to an empty string rather than null when the
 * task or the looked-up value is missing.
 */
package com.selvovo.internal.hp.qc.ui;

import com.selvovo.internal.hp.qc.core.util.QCConstants;
import com.selvovo.internal.hp.qc.core.util.QCUtil;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.mylyn.team.ui.AbstractCommitTemplateVariable;

/**
 * Variables to support committing via IDE.
 * 
 * 
 */
public class QCCommitTemplateVariables {

	/**
	 * 
	 * Simple lowercase task.type
	 */
	public static class TaskTypeLowerCase extends AbstractCommitTemplateVariable {
		private static final String USER_STORY = "user story";

		@Override
		public String getValue(ITask task) {
			if (task == null) {
				return "";
			}
			String kind = task.getTaskKind();
			if (kind == null) {
				return "";
			}
			// The user-story rename applies only to this connector's tasks. For them, when
			// QCUtil.isAgileManager holds for the task's repository, a requirement kind (matched
			// ignoring case) becomes "user story"; any other kind is only lowercased.
			if (task.getConnectorKind().equals("com.selvovo.hp.qc")) {
				if (QCUtil.isAgileManager(getRepository(task))
						&& kind.equalsIgnoreCase(QCConstants.QCTaskKind.REQUIREMENT.toString())) {
					kind = USER_STORY;
				}
			}
			return kind.toLowerCase();
		}

		public TaskRepository getRepository(ITask task) {
			return TasksUi.getRepositoryManager().getRepository(task.getConnectorKind(), task.getRepositoryUrl());
		}

	}

	/**
	 * 
	 * Extracts the first run of digits from the task key.
	 */
	public static class TaskKey extends AbstractCommitTemplateVariable {
		@Override
		public String getValue(ITask task) {
			if (task == null) {
				return "";
			}
			return parseKeyNumber(task.getTaskKey());
		}

		private String parseKeyNumber(String key) {

			// The reluctant prefix, together with the full-string match, picks the first run of
			// digits. For example, key "ABC-123-4" gives "123", and a key with no digits gives an
			// empty string.
			Pattern pattern = Pattern.compile(".*?(\\d+).*");
			Matcher m = pattern.matcher(key);
			if (m.matches()) {
				return m.group(1);
			}
			return "";
		}
	}

	/**
	 * 
	 * Looks up the value of <code>com.selvovo.hp.qc.testdirector.url</code>
	 * from the attributes of <code>task</code>.
	 */
	public static class TestDirectorUrlTemplate extends AbstractCommitTemplateVariable {
		@Override
		public String getValue(ITask task) {
			// The constant goes first in the equals call. Tasks from other connectors, and tasks
			// without the attribute, yield an empty string.
			if ("com.selvovo.hp.qc".equals(task.getConnectorKind())) {
				String value = task.getAttribute("com.selvovo.hp.qc.testdirector.url");
				if (value != null) {
					return value;
				}
			}
			return "";
		}
	}
}
