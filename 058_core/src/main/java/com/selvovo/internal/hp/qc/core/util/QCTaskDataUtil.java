/*
 * Static helpers that convert between QC items and Mylyn task data by delegating to
 * QcTaskDataCreator and QcItemCreator, which are built fresh on each call from the repository and
 * its configuration. A separate routine derives a short summary from a description's text.
 */
package com.selvovo.internal.hp.qc.core.util;

import com.selvovo.internal.hp.qc.core.QcItemCreator;
import com.selvovo.internal.hp.qc.core.QcTaskDataCreator;
import com.selvovo.internal.hp.qc.core.config.QCRepositoryConfiguration;
import com.selvovo.internal.hp.qc.core.model.QCItem;

import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.mylyn.tasks.core.ITaskMapping;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskData;

public class QCTaskDataUtil {

	public static TaskData getTaskDataFromItem(final TaskRepository repository, final QCItem item,
			QCRepositoryConfiguration repoConfig, boolean nullForHiddenRequirement) throws CoreException {
		QcTaskDataCreator taskDataCreator = new QcTaskDataCreator(repository, repoConfig);
		return taskDataCreator.fromQcItem(item, nullForHiddenRequirement);
	}

	public static QCItem getQcItemFromTaskDataForSubmission(TaskRepository repository, Set<TaskAttribute> oldAttributes,
			TaskData taskData, QCRepositoryConfiguration repoConfig) throws CoreException {
		return new QcItemCreator(repository, repoConfig).getQcItemFromTaskDataForSubmission(oldAttributes, taskData);
	}

	/**
	 * Returns whatever fromTaskMapping reports for filling the new task data.
	 */
	public static boolean populateNewTaskData(final TaskRepository repository, final TaskData taskData,
			final ITaskMapping initializationData, final QCConstants.QCTaskKind kind, QCRepositoryConfiguration repoConfig,
			final String username) {
		return new QcTaskDataCreator(repository, repoConfig).fromTaskMapping(taskData, initializationData,
				kind, username);

	}

	/**
	 * The description must not be null, since length() is called on it. At most the first 200
	 * characters are used.
	 */
	public static String getSummaryFromDescription(String description) {

		if (description.length() == 0) {
			return description;
		}

		if (description.length() > 200) {
			description = description.substring(0, 200);
		}

		// Lines are split on \n only, and the trims below remove any trailing \r.
		String[] lines = description.split("\\n");
		lines[0] = lines[0].trim();
		// A trimmed first line of 12 to 100 characters is returned as is.
		if (lines[0].length() >= 12 && lines[0].length() <= 100) {
			return lines[0];
		}
		for (int i = 1; i < lines.length; i++) {
			lines[i] = lines[i].trim();
		}
		StringBuilder sb = new StringBuilder();
		// Joins non-empty lines with spaces until the text reaches 100 characters or the
		// description's length. A blank line ends the loop once 12 or more characters are
		// collected, and earlier blank lines are skipped.
		for (int i = 0; sb.length() < Math.min(100, description.length())
				&& i < lines.length; ++i) {
			String line = lines[i];
			if (line.length() > 0) {
				if (i > 0) {
					sb.append(' ');
				}
				sb.append(line);
			} else {
				if (sb.length() >= 12) {
					break;
				}
			}
		}
		// Truncates only when the text is longer than 103 characters, so 101 to 103 characters
		// come back whole. Example: a 5-character line followed by a 150-character line joins to
		// 156 characters, which is cut to 100 and given "...".
		if (sb.length() > 100 + "...".length()) {
			sb.setLength(100);
			String result = sb.toString().trim();
			return result + "...";
		} else {
			return sb.toString();
		}
	}

	private QCTaskDataUtil() {
		super();
	}
}
