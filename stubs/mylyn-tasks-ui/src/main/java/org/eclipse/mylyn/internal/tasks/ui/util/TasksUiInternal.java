/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.util.TasksUiInternal (not served): access to the task
 * list and job factory, and the connector-discovery wizard command when one is defined.
 */
package org.eclipse.mylyn.internal.tasks.ui.util;

import org.eclipse.core.commands.Command;
import org.eclipse.mylyn.internal.tasks.core.ITaskJobFactory;
import org.eclipse.mylyn.internal.tasks.core.TaskList;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.commands.ICommandService;

public class TasksUiInternal {

	static final String ID_DISCOVERY_WIZARD_COMMAND = "org.eclipse.mylyn.discovery.ui.discoveryWizardCommand"; //$NON-NLS-1$

	public static TaskList getTaskList() {
		return TasksUiPlugin.getTaskList();
	}

	public static ITaskJobFactory getJobFactory() {
		return TasksUiPlugin.getTaskJobFactory();
	}

	/** The discovery wizard command when the workbench defines it, else null. */
	public static Command getConfiguredDiscoveryWizardCommand() {
		if (!PlatformUI.isWorkbenchRunning()) {
			return null;
		}
		ICommandService service = PlatformUI.getWorkbench().getService(ICommandService.class);
		Command command = service.getCommand(ID_DISCOVERY_WIZARD_COMMAND);
		return command.isDefined() ? command : null;
	}
}
