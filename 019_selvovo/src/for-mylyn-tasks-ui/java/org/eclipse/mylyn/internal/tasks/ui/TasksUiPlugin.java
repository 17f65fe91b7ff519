/*
 * Compile-only declaration (not packaged, see 019_selvovo/pom.xml) of the members of Mylyn's TasksUiPlugin that 019
 * calls. The stand-in stubs/mylyn-tasks-ui serves the class; getBrandingIcon(String) is still to be added there.
 */
package org.eclipse.mylyn.internal.tasks.ui;

import org.eclipse.mylyn.internal.tasks.core.TaskList;
import org.eclipse.swt.graphics.Image;

public abstract class TasksUiPlugin {

	public static native TasksUiPlugin getDefault();

	public static native TaskList getTaskList();

	public native Image getBrandingIcon(String repositoryType);
}
