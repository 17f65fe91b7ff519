/*
 * Compile-only declaration (not packaged, see 019_selvovo/pom.xml) of Mylyn's DeleteAction, to be added to the
 * stand-in stubs/mylyn-tasks-ui: prepareDeletion(items) closes their editors and deactivates them, performDeletion
 * (items) deletes the tasks and queries from the task list (and their task data).
 */
package org.eclipse.mylyn.internal.tasks.ui.actions;

import java.util.Collection;

public abstract class DeleteAction {

	public static native void prepareDeletion(Collection<?> toDelete);

	public static native void performDeletion(Collection<?> toDelete);
}
