/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.editors.LongTextAttributeEditor (not served): a
 * multi-line text editor of a task attribute's value.
 */
package org.eclipse.mylyn.internal.tasks.ui.editors;

import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;
import org.eclipse.mylyn.tasks.ui.editors.AbstractAttributeEditor;
import org.eclipse.mylyn.tasks.ui.editors.LayoutHint;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class LongTextAttributeEditor extends AbstractAttributeEditor {

	private Text text;

	public LongTextAttributeEditor(TaskDataModel manager, TaskAttribute taskAttribute) {
		super(manager, taskAttribute);
		setLayoutHint(new LayoutHint(LayoutHint.RowSpan.MULTIPLE, LayoutHint.ColumnSpan.MULTIPLE));
	}

	@Override
	public void createControl(Composite parent, FormToolkit toolkit) {
		int style = SWT.FLAT | SWT.MULTI | SWT.WRAP | SWT.V_SCROLL | (isReadOnly() ? SWT.READ_ONLY : SWT.NONE);
		text = toolkit.createText(parent, getValue(), style);
		text.addModifyListener(e -> {
			if (!isReadOnly()) {
				setValue(text.getText());
			}
		});
		setControl(text);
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
		if (text != null && !text.isDisposed()) {
			String value = getValue();
			if (!text.getText().equals(value)) {
				text.setText(value);
			}
		}
	}
}
