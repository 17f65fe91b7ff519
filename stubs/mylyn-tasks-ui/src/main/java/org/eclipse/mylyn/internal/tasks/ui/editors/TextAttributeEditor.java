/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.editors.TextAttributeEditor (not served): a one-line
 * text editor of a task attribute's value.
 */
package org.eclipse.mylyn.internal.tasks.ui.editors;

import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;
import org.eclipse.mylyn.tasks.ui.editors.AbstractAttributeEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class TextAttributeEditor extends AbstractAttributeEditor {

	private Text text;

	public TextAttributeEditor(TaskDataModel manager, TaskAttribute taskAttribute) {
		super(manager, taskAttribute);
	}

	@Override
	public void createControl(Composite parent, FormToolkit toolkit) {
		text = toolkit.createText(parent, getValue(), SWT.FLAT | (isReadOnly() ? SWT.READ_ONLY : SWT.NONE));
		text.addModifyListener(e -> {
			if (!isReadOnly() && !text.getText().equals(getValue())) {
				setValue(text.getText());
			}
		});
		setControl(text);
	}

	public Text getText() {
		return text;
	}

	public String getValue() {
		return getAttributeMapper().getValue(getTaskAttribute());
	}

	public void setValue(String value) {
		getAttributeMapper().setValue(getTaskAttribute(), value);
		attributeChanged();
	}

	@Override
	public void refresh() {
		if (text != null && !text.isDisposed() && !text.getText().equals(getValue())) {
			text.setText(getValue());
		}
	}
}
