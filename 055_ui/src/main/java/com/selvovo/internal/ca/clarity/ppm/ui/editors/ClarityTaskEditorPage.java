/*
 * Task editor page for Clarity tasks; all of its content comes from the Mylyn base page.
 */
package com.selvovo.internal.ca.clarity.ppm.ui.editors;

import org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorPage;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditor;

public class ClarityTaskEditorPage extends AbstractTaskEditorPage {

	public ClarityTaskEditorPage(TaskEditor editor, String connectorKind) {
		super(editor, connectorKind);
	}

}
