/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.team.ui.templates.CommitTemplateManager (not served): expands a
 * commit message template for a task. Each "${keyword}" or "${keyword(argument,...)}" is replaced by the value of the
 * variable contributed under that keyword to org.eclipse.mylyn.team.ui.commitTemplates (a new instance per use, its
 * keyword, description and arguments filled in); an unknown keyword or a null value leaves an empty string.
 */
package org.eclipse.mylyn.internal.team.ui.templates;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.mylyn.internal.team.ui.FocusedTeamUiPlugin;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.team.ui.AbstractCommitTemplateVariable;

public class CommitTemplateManager {

	public static final String EXTENSION_POINT_COMMIT_TEMPLATES = FocusedTeamUiPlugin.ID_PLUGIN + ".commitTemplates"; //$NON-NLS-1$

	private static final Pattern VARIABLE = Pattern.compile("\\$\\{([^}(]+)(?:\\(([^)]*)\\))?\\}"); //$NON-NLS-1$

	public String generateComment(ITask task, String template) {
		Matcher matcher = VARIABLE.matcher(template);
		StringBuffer comment = new StringBuffer();
		while (matcher.find()) {
			String value = null;
			AbstractCommitTemplateVariable variable = createVariable(matcher.group(1).trim());
			if (variable != null) {
				variable.setArguments(matcher.group(2) != null ? matcher.group(2).split(",", -1) : new String[0]); //$NON-NLS-1$
				value = variable.getValue(task);
			}
			matcher.appendReplacement(comment, Matcher.quoteReplacement(value != null ? value : "")); //$NON-NLS-1$
		}
		matcher.appendTail(comment);
		return comment.toString();
	}

	/** A new instance of the variable contributed under the keyword, or null when none is. */
	public AbstractCommitTemplateVariable createVariable(String keyword) {
		for (IConfigurationElement element : Platform.getExtensionRegistry()
				.getConfigurationElementsFor(EXTENSION_POINT_COMMIT_TEMPLATES)) {
			if (keyword.equals(element.getAttribute("recognizedKeyword"))) { //$NON-NLS-1$
				try {
					AbstractCommitTemplateVariable variable = (AbstractCommitTemplateVariable) element
							.createExecutableExtension("class"); //$NON-NLS-1$
					variable.setRecognizedKeyword(keyword);
					variable.setDescription(element.getAttribute("description")); //$NON-NLS-1$
					return variable;
				} catch (CoreException e) {
					return null;
				}
			}
		}
		return null;
	}
}
