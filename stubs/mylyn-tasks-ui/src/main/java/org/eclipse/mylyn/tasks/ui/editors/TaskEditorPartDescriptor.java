/*
 * Stand-in for Mylyn's org.eclipse.mylyn.tasks.ui.editors.TaskEditorPartDescriptor (not served): names a part of
 * a task editor page and makes it.
 */
package org.eclipse.mylyn.tasks.ui.editors;

public abstract class TaskEditorPartDescriptor {

	private final String id;

	private String path;

	public TaskEditorPartDescriptor(String id) {
		this.id = id;
	}

	public abstract AbstractTaskEditorPart createPart();

	public String getId() {
		return id;
	}

	public String getPath() {
		return path;
	}

	public TaskEditorPartDescriptor setPath(String path) {
		this.path = path;
		return this;
	}
}
