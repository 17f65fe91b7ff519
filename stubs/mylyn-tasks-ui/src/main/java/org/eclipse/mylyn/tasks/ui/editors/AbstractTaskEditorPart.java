/*
 * Stand-in for Mylyn's org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorPart (not served): one section of a
 * task editor page, with its name, its control, and a tool bar in its section title.
 */
package org.eclipse.mylyn.tasks.ui.editors;

import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.AbstractFormPart;
import org.eclipse.ui.forms.IFormColors;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public abstract class AbstractTaskEditorPart extends AbstractFormPart {

	private AbstractTaskEditorPage taskEditorPage;

	private String partName;

	private String partId;

	private Control control;

	private Section section;

	private boolean expandVertically;

	public abstract void createControl(Composite parent, FormToolkit toolkit);

	public void initialize(AbstractTaskEditorPage taskEditorPage) {
		this.taskEditorPage = taskEditorPage;
	}

	public AbstractTaskEditorPage getTaskEditorPage() {
		return taskEditorPage;
	}

	public TaskDataModel getModel() {
		return taskEditorPage.getModel();
	}

	public org.eclipse.mylyn.tasks.core.data.TaskData getTaskData() {
		return getModel().getTaskData();
	}

	/** The editor of the attribute, from the page's factory; null for a null attribute. */
	protected AbstractAttributeEditor createAttributeEditor(org.eclipse.mylyn.tasks.core.data.TaskAttribute attribute) {
		if (attribute == null) {
			return null;
		}
		return getTaskEditorPage().getAttributeEditorFactory().createEditor(attribute.getMetaData().getType(),
				attribute);
	}

	public String getPartName() {
		return partName;
	}

	public void setPartName(String partName) {
		this.partName = partName;
	}

	public String getPartId() {
		return partId;
	}

	void setPartId(String partId) {
		this.partId = partId;
	}

	public Control getControl() {
		return control;
	}

	protected void setControl(Control control) {
		this.control = control;
	}

	public boolean getExpandVertically() {
		return expandVertically;
	}

	public void setExpandVertically(boolean expandVertically) {
		this.expandVertically = expandVertically;
	}

	public Section getSection() {
		return section;
	}

	protected Section createSection(Composite parent, FormToolkit toolkit, int style) {
		Section section = toolkit.createSection(parent, style);
		section.setText(partName != null ? partName : ""); //$NON-NLS-1$
		return section;
	}

	protected Section createSection(Composite parent, FormToolkit toolkit, boolean expandedState) {
		return createSection(parent, toolkit, Section.TITLE_BAR | Section.TWISTIE
				| (expandedState ? Section.EXPANDED : SWT.NONE));
	}

	/** Takes the section as this part's control and puts the part's tool bar in its title. */
	protected void setSection(FormToolkit toolkit, Section section) {
		this.section = section;
		setControl(section);
		ToolBarManager toolBarManager = new ToolBarManager(SWT.FLAT);
		fillToolBar(toolBarManager);
		if (toolBarManager.getSize() > 0) {
			Composite toolbarComposite = toolkit.createComposite(section);
			toolbarComposite.setBackground(null);
			toolbarComposite.setLayout(new org.eclipse.swt.layout.FillLayout());
			toolBarManager.createControl(toolbarComposite);
			section.setTextClient(toolbarComposite);
		}
	}

	protected void fillToolBar(ToolBarManager toolBarManager) {
	}

	private org.eclipse.jface.action.Action maximizePartAction;

	/** A toggle that shows only this part on its page, or all parts again. */
	protected org.eclipse.jface.action.Action getMaximizePartAction() {
		if (maximizePartAction == null) {
			maximizePartAction = new org.eclipse.jface.action.Action("Maximize", //$NON-NLS-1$
					org.eclipse.jface.action.IAction.AS_CHECK_BOX) {
				@Override
				public void run() {
					boolean maximized = isChecked();
					for (AbstractTaskEditorPart part : getTaskEditorPage().getParts()) {
						Control partControl = part.getControl();
						if (part != AbstractTaskEditorPart.this && partControl != null && !partControl.isDisposed()) {
							partControl.setVisible(!maximized);
							Object data = partControl.getLayoutData();
							if (data instanceof org.eclipse.swt.layout.GridData) {
								((org.eclipse.swt.layout.GridData) data).exclude = maximized;
							}
						}
					}
					getTaskEditorPage().reflow();
				}
			};
			maximizePartAction.setToolTipText("Maximize"); //$NON-NLS-1$
		}
		return maximizePartAction;
	}

	protected Color getTitleForeground(FormToolkit toolkit) {
		return toolkit.getColors().getColor(IFormColors.TITLE);
	}
}
