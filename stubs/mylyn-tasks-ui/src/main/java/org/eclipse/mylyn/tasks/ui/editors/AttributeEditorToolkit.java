/*
 * Stand-in for Mylyn's org.eclipse.mylyn.tasks.ui.editors.AttributeEditorToolkit (not served): fits attribute
 * editors into the task editor (colours them when their attribute has incoming changes) and marks an editor's control
 * with the validator's message while its attribute's value is not valid.
 */
package org.eclipse.mylyn.tasks.ui.editors;

import org.eclipse.jface.dialogs.IInputValidator;
import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Control;

public class AttributeEditorToolkit {

	private final Color incomingBackground;

	public AttributeEditorToolkit(Color incomingBackground) {
		this.incomingBackground = incomingBackground;
	}

	/**
	 * Checks the editor's attribute value with the validator whenever the control is modified (after the editor wrote
	 * the value) and shows the message, if any, as an error decoration on the control.
	 */
	public static void createValidator(final AbstractAttributeEditor editor, Control control,
			final IInputValidator validator) {
		final ControlDecoration decoration = new ControlDecoration(control, SWT.LEFT | SWT.TOP);
		decoration.setImage(FieldDecorationRegistry.getDefault()
				.getFieldDecoration(FieldDecorationRegistry.DEC_ERROR)
				.getImage());
		decoration.hide();
		control.addListener(SWT.Modify, event -> {
			String message = validator.isValid(editor.getTaskAttribute().getValue());
			if (message != null) {
				decoration.setDescriptionText(message);
				decoration.show();
			} else {
				decoration.hide();
			}
		});
	}

	public void adapt(AbstractAttributeEditor editor) {
		if (incomingBackground != null && editor.getControl() != null) {
			editor.decorate(incomingBackground);
		}
	}
}
