/*
 * Stand-in for Mylyn's org.eclipse.mylyn.tasks.ui.TaskRepositoryLocationUiFactory (not served): web locations of
 * task repositories for use under the UI (the repository's own settings and credentials).
 */
package org.eclipse.mylyn.tasks.ui;

import org.eclipse.mylyn.tasks.core.TaskRepositoryLocationFactory;

public class TaskRepositoryLocationUiFactory extends TaskRepositoryLocationFactory {
}
