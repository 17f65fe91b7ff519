package com.selvovo.internal.ibm.rrc.ui.wizards;

import org.eclipse.mylyn.tasks.core.ITaskMapping;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.wizards.NewTaskWizard;

/**
 * New task wizard for IBM Rational Requirements Composer repositories.
 */
public class RRCNewTaskWizard extends NewTaskWizard {

	/**
	 * Adds nothing to NewTaskWizard; the repository and mapping pass straight through.
	 */
	public RRCNewTaskWizard(TaskRepository taskRepository, ITaskMapping taskSelection) {
		super(taskRepository, taskSelection);
	}
}
