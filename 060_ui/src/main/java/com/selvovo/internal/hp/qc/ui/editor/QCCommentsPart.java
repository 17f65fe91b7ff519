/*
 * Task editor part that shows one task attribute, chosen by key, inside a collapsible section with
 * a maximize button. The attribute is looked up through the model's task data each time it is
 * needed. The part's title becomes the attribute's label when one exists. The section starts
 * expanded unless setShouldExpand(false) is called before createControl. The editor widget comes
 * from the owning page's attribute editor factory, chosen by the attribute's metadata type.
 */
package com.selvovo.internal.hp.qc.ui.editor;

import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.mylyn.internal.tasks.ui.editors.EditorUtil;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.ui.editors.AbstractAttributeEditor;
import org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorPage;
import org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorPart;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

/**
 * A simple task editor page part for comments content.
 * 
 * 
 */
public class QCCommentsPart extends AbstractTaskEditorPart {

	private final AbstractTaskEditorPage taskFormPage;

	private final String attributeKey;

	private boolean shouldExpand = true;

	public QCCommentsPart(AbstractTaskEditorPage taskFormPage, String attributeKey) {
		this.taskFormPage = taskFormPage;
		this.attributeKey = attributeKey;
		setPartName(Messages.QCCommentsDescriptionPart_Comments);
		setExpandVertically(true);
	}

	@Override
	protected void fillToolBar(ToolBarManager toolBarManager) {
		super.fillToolBar(toolBarManager);
		// Adds the maximize action provided by the base part after the inherited toolbar entries.
		toolBarManager.add(getMaximizePartAction());
	}

	@Override
	public void createControl(Composite parent, FormToolkit toolkit) {
		// Without the mapped attribute no section is created, so the part stays empty.
		if (getAttribute() == null) {
			return;
		}

		// The attribute's own label overrides the generic comments name set in the constructor.
		if (getAttribute() != null && getAttribute().getMetaData() != null
				&& getAttribute().getMetaData().getLabel() != null) {
			setPartName(getAttribute().getMetaData().getLabel());
		}

		int style = ExpandableComposite.TITLE_BAR | ExpandableComposite.TWISTIE;

		if (shouldExpand()) {
			style |= ExpandableComposite.EXPANDED;
		}

		Section section = createSection(parent, toolkit, style);
		EditorUtil.setTitleBarForeground(section, toolkit.getColors().getColor("org.eclipse.ui.forms.TITLE")); //$NON-NLS-1$

		Composite comp = toolkit.createComposite(section);

		final GridLayout gridLayout = EditorUtil.createSectionClientLayout();
		comp.setLayout(gridLayout);

		GridData gd1 = new GridData(SWT.FILL, SWT.FILL, true, true);
		comp.setLayoutData(gd1);

		AbstractAttributeEditor attributeEditor = taskFormPage.getAttributeEditorFactory().createEditor(
				getAttribute().getMetaData().getType(), getAttribute());

		attributeEditor.createControl(comp, toolkit);

		toolkit.paintBordersFor(comp);

		section.setClient(comp);
		setSection(toolkit, section);
	}

	private boolean shouldExpand() {
		return shouldExpand;
	}

	/**
	 * Only takes effect before createControl, because the flag is read once while the section is
	 * built.
	 */
	public void setShouldExpand(boolean shouldExpand) {
		this.shouldExpand = shouldExpand;
	}

	private TaskAttribute getAttribute() {
		return getModel().getTaskData().getRoot().getMappedAttribute(attributeKey);
	}

}
