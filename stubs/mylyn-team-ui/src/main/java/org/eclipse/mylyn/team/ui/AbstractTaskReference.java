/*
 * Stand-in for Mylyn's org.eclipse.mylyn.team.ui.AbstractTaskReference (not served): a reference to a task by its
 * repository URL and id.
 */
package org.eclipse.mylyn.team.ui;

public abstract class AbstractTaskReference {

	public abstract String getRepositoryUrl();

	public abstract String getTaskId();

	public abstract String getTaskUrl();

	public abstract String getText();
}
