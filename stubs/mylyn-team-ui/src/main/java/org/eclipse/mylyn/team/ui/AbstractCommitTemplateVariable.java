/*
 * Stand-in for Mylyn's org.eclipse.mylyn.team.ui.AbstractCommitTemplateVariable (not served): a variable of the
 * commit message template: a keyword and the value it takes for a task.
 */
package org.eclipse.mylyn.team.ui;

import org.eclipse.mylyn.tasks.core.ITask;

public abstract class AbstractCommitTemplateVariable {

	protected String description;

	protected String recognizedKeyword;

	/** The arguments the template gives the variable, "${keyword(a,b)}"; none for "${keyword}". */
	protected String[] arguments = new String[0];

	public abstract String getValue(ITask task);

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getRecognizedKeyword() {
		return recognizedKeyword;
	}

	public void setRecognizedKeyword(String recognizedKeyword) {
		this.recognizedKeyword = recognizedKeyword;
	}

	public void setArguments(String[] arguments) {
		this.arguments = arguments;
	}
}
