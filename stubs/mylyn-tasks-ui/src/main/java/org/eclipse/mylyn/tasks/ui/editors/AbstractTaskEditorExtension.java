/*
 * Stand-in for Mylyn's org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorExtension (not served): a markup
 * extension of the task editor (e.g. a wiki language), contributed per repository.
 */
package org.eclipse.mylyn.tasks.ui.editors;

public abstract class AbstractTaskEditorExtension {
}
