/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.editors.PersonAttributeEditor (not served): a one-line
 * editor of a person attribute, showing the person's name and id.
 */
package org.eclipse.mylyn.internal.tasks.ui.editors;

import org.eclipse.mylyn.tasks.core.IRepositoryPerson;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;
import org.eclipse.mylyn.tasks.ui.editors.AbstractAttributeEditor;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class PersonAttributeEditor extends AbstractAttributeEditor {

	private Text text;

	public PersonAttributeEditor(TaskDataModel manager, TaskAttribute taskAttribute) {
		super(manager, taskAttribute);
	}

	@Override
	public void createControl(Composite parent, FormToolkit toolkit) {
		text = toolkit.createText(parent, getValue(), SWT.FLAT | (isReadOnly() ? SWT.READ_ONLY : SWT.NONE));
		text.addModifyListener(e -> {
			if (!isReadOnly()) {
				setValue(text.getText());
			}
		});
		setControl(text);
	}

	/** The person's "name <id>", or the bare id when no name is known. */
	public String getValue() {
		IRepositoryPerson person = getAttributeMapper().getRepositoryPerson(getTaskAttribute());
		if (person == null) {
			return ""; //$NON-NLS-1$
		}
		return person.getName() != null ? person.getName() + " <" + person.getPersonId() + ">" //$NON-NLS-1$ //$NON-NLS-2$
				: person.getPersonId();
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
