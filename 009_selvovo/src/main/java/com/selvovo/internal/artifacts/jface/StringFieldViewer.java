/*
 * Edits a String field in a bordered single-line text box. Every keystroke is pushed to the model,
 * and the box is refilled from the entity when the model updates.
 */
package com.selvovo.internal.artifacts.jface;

import com.google.common.base.Strings;
import com.selvovo.artifacts.MutableEntity;
import com.selvovo.artifacts.schema.Field;

import org.eclipse.jdt.annotation.Nullable;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Text;

public class StringFieldViewer extends FieldViewer<String> {
	private Text text;

	StringFieldViewer(Field<String> field, MutableEntity entity) {
		super(field, entity);
	}

	@Override
	protected Control createFieldControl(Composite parent) {
		text = new org.eclipse.swt.widgets.Text(parent, SWT.LEAD | SWT.SINGLE | SWT.BORDER);
		GridDataFactory.swtDefaults()
			.grab(true, false)
			.hint(400, SWT.DEFAULT)
			.indent(8, 0)
			.applyTo(text);

		text.addModifyListener(new ModifyListener() {

			@Override
			public void modifyText(@Nullable ModifyEvent e) {
				// Only the exact empty string becomes null. Whitespace such as "  " is stored as
				// typed, because nothing is trimmed here.
				valueUpdated(Strings.emptyToNull(text.getText()));
			}
		});

		// Secret fields are masked with '*' while the user types.
		if (field.isSecret()) {
			text.setEchoChar('*');
		}

		return text;
	}
	
	@Override
	protected void updateFromModel() {
		// A missing attribute shows as an empty box.
		text.setText(Strings.nullToEmpty(entity.getAttribute(field)));

	}
	
	public void setText(String value) {
		text.setText(value);
	}
}
