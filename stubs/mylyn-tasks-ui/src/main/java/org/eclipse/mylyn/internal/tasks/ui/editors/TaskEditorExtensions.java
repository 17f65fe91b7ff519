/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.editors.TaskEditorExtensions (not served): the task
 * editor extension a repository names in its property "taskEditorExtension", created from the extension point
 * org.eclipse.mylyn.tasks.ui.editors (elements "taskEditorExtension" with "id" and "class") when a platform runs.
 */
package org.eclipse.mylyn.internal.tasks.ui.editors;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IConfigurationElement;
import org.eclipse.core.runtime.Platform;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorExtension;

public class TaskEditorExtensions {

	private static final String REPOSITORY_PROPERTY = "taskEditorExtension"; //$NON-NLS-1$

	private static final String EXTENSION_POINT = "org.eclipse.mylyn.tasks.ui.editors"; //$NON-NLS-1$

	public static String getTaskEditorExtensionId(TaskRepository repository) {
		return repository.getProperty(REPOSITORY_PROPERTY);
	}

	public static AbstractTaskEditorExtension getTaskEditorExtension(TaskRepository repository) {
		String id = getTaskEditorExtensionId(repository);
		if (id == null || Platform.getExtensionRegistry() == null) {
			return null;
		}
		for (IConfigurationElement element : Platform.getExtensionRegistry()
				.getConfigurationElementsFor(EXTENSION_POINT)) {
			if ("taskEditorExtension".equals(element.getName()) && id.equals(element.getAttribute("id"))) { //$NON-NLS-1$ //$NON-NLS-2$
				try {
					return (AbstractTaskEditorExtension) element.createExecutableExtension("class"); //$NON-NLS-1$
				} catch (CoreException e) {
					return null;
				}
			}
		}
		return null;
	}
}
