/*
 * Adds an information icon to a field's control when the field has a non-empty description. The
 * icon shows that description and appears only while the control has focus. attachDecoration also
 * stores true on the control under this class's name as its data key.
 */
package com.selvovo.internal.artifacts.jface;

import com.google.common.base.Preconditions;
import com.google.common.base.Strings;
import com.selvovo.artifacts.schema.Field;

import org.eclipse.jface.fieldassist.ControlDecoration;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;

public class FieldControlDecorator {

	private final Field<?> field;

	public static void attach(Field<?> field, Control control) {
		new FieldControlDecorator(field).decorate(control);
	}

	protected void decorate(Control control) {
		Preconditions.checkNotNull(control);
		String description = field.getDescription();
		if (!Strings.isNullOrEmpty(description)) {
			attachDecoration(control);
		}
	}

	protected ControlDecoration attachDecoration(Control control) {
		ControlDecoration decoration = new ControlDecoration(control, SWT.TOP | SWT.LEFT);
		decoration.setShowOnlyOnFocus(true);
		decoration.setDescriptionText(field.getDescription());
		decoration.setImage(FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_INFORMATION).getImage());

		// tag the control as decorated
		control.setData(FieldControlDecorator.class.getName(), true);
		return decoration;
	}

	protected FieldControlDecorator(Field<?> field) {
		this.field = Preconditions.checkNotNull(field);
	}
}
