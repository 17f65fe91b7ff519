/*
 * Stand-in for Mylyn's org.eclipse.mylyn.tasks.ui.editors.AttributeEditorToolkit (not served): fits attribute
 * editors into the task editor (colours them when their attribute has incoming changes).
 */
package org.eclipse.mylyn.tasks.ui.editors;

import org.eclipse.swt.graphics.Color;

public class AttributeEditorToolkit {

	private final Color incomingBackground;

	public AttributeEditorToolkit(Color incomingBackground) {
		this.incomingBackground = incomingBackground;
	}

	public void adapt(AbstractAttributeEditor editor) {
		if (incomingBackground != null && editor.getControl() != null) {
			editor.decorate(incomingBackground);
		}
	}
}
