/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.editors.Messages (not served): the texts of Mylyn's task
 * editor that the parts show.
 */
package org.eclipse.mylyn.internal.tasks.ui.editors;

public class Messages {

	public static String AbstractTaskEditorPage_Task_has_incoming_changes = "Task has incoming changes"; //$NON-NLS-1$

	private Messages() {
	}
}
