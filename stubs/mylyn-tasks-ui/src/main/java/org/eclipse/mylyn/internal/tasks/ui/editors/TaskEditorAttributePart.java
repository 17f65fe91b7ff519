/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.editors.TaskEditorAttributePart (not served): the
 * "Attributes" section of a task editor: a label and an editor for each attribute of the default kind, two a row.
 */
package org.eclipse.mylyn.internal.tasks.ui.editors;

import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.ui.editors.AbstractAttributeEditor;
import org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorPart;
import org.eclipse.mylyn.tasks.ui.editors.LayoutHint;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public class TaskEditorAttributePart extends AbstractTaskEditorPart {

	public TaskEditorAttributePart() {
		setPartName("Attributes"); //$NON-NLS-1$
	}

	/** The section made in createControl, known whatever a subclass's setSection does (as Mylyn's section parts). */
	private Section section;

	@Override
	public void createControl(Composite parent, FormToolkit toolkit) {
		section = createSection(parent, toolkit, true);
		setSection(toolkit, section);
		section.setClient(createContent(toolkit, section));
	}

	@Override
	public Section getSection() {
		return section;
	}

	/** The attributes' labels and editors. */
	protected Control createContent(FormToolkit toolkit, Composite parent) {
		Composite composite = toolkit.createComposite(parent);
		GridLayout layout = EditorUtil.createSectionClientLayout();
		layout.numColumns = 4;
		composite.setLayout(layout);
		for (TaskAttribute attribute : getTaskData().getRoot().getAttributes().values()) {
			if (!TaskAttribute.KIND_DEFAULT.equals(attribute.getMetaData().getKind())) {
				continue;
			}
			AbstractAttributeEditor editor = createAttributeEditor(attribute);
			if (editor == null) {
				continue;
			}
			editor.createLabelControl(composite, toolkit);
			if (editor.getLabelControl() != null) {
				editor.getLabelControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, false, false));
			}
			editor.createControl(composite, toolkit);
			LayoutHint hint = editor.getLayoutHint();
			boolean wide = hint != null && hint.columnSpan == LayoutHint.ColumnSpan.MULTIPLE;
			editor.getControl().setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, wide ? 3 : 1, 1));
			getTaskEditorPage().getAttributeEditorToolkit().adapt(editor);
		}
		toolkit.paintBordersFor(composite);
		return composite;
	}
}
