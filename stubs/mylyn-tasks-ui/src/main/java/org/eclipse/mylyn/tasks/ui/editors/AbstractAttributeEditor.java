/*
 * Stand-in for Mylyn's org.eclipse.mylyn.tasks.ui.editors.AbstractAttributeEditor (not served): the editor of one
 * task attribute in a task editor: its control, its label, read-only state, layout hint and incoming-change colour.
 */
package org.eclipse.mylyn.tasks.ui.editors;

import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskAttributeMapper;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormToolkit;

public abstract class AbstractAttributeEditor {

	private final TaskDataModel manager;

	private final TaskAttribute taskAttribute;

	private Control control;

	private Label labelControl;

	private LayoutHint layoutHint;

	private boolean readOnly;

	private boolean decorationEnabled = true;

	public AbstractAttributeEditor(TaskDataModel manager, TaskAttribute taskAttribute) {
		this.manager = manager;
		this.taskAttribute = taskAttribute;
		this.readOnly = taskAttribute != null && taskAttribute.getMetaData().isReadOnly();
	}

	public abstract void createControl(Composite parent, FormToolkit toolkit);

	public void createLabelControl(Composite composite, FormToolkit toolkit) {
		labelControl = toolkit.createLabel(composite, getLabel());
		labelControl.setForeground(toolkit.getColors().getColor(org.eclipse.ui.forms.IFormColors.TITLE));
	}

	public String getLabel() {
		String label = getAttributeMapper().getLabel(getTaskAttribute());
		return label != null ? label.replace("&", "&&") : ""; //$NON-NLS-1$ //$NON-NLS-2$
	}

	private String description;

	/** Whether the editor shows a label before its control. */
	public boolean hasLabel() {
		return true;
	}

	/** The tool tip of the editor: set, else the attribute's description. */
	public String getDescription() {
		if (description != null) {
			return description;
		}
		return taskAttribute != null ? taskAttribute.getMetaData().getValue("description") : null; //$NON-NLS-1$
	}

	public void setDescription(String description) {
		this.description = description;
		if (control != null && !control.isDisposed()) {
			control.setToolTipText(description);
		}
	}

	public Label getLabelControl() {
		return labelControl;
	}

	public Control getControl() {
		return control;
	}

	protected void setControl(Control control) {
		this.control = control;
	}

	public TaskAttribute getTaskAttribute() {
		return taskAttribute;
	}

	public TaskDataModel getModel() {
		return manager;
	}

	protected TaskAttributeMapper getAttributeMapper() {
		return getModel().getTaskData().getAttributeMapper();
	}

	public LayoutHint getLayoutHint() {
		return layoutHint;
	}

	public void setLayoutHint(LayoutHint layoutHint) {
		this.layoutHint = layoutHint;
	}

	public boolean isReadOnly() {
		return readOnly;
	}

	public void setReadOnly(boolean readOnly) {
		this.readOnly = readOnly;
	}

	public boolean isDecorationEnabled() {
		return decorationEnabled;
	}

	public void setDecorationEnabled(boolean decorationEnabled) {
		this.decorationEnabled = decorationEnabled;
	}

	/** Tells the model that this editor changed its attribute. */
	protected void attributeChanged() {
		getModel().attributeChanged(getTaskAttribute());
	}

	/** Marks the attribute as having an incoming change, when the model says so. */
	public void decorate(Color color) {
		if (isDecorationEnabled() && getModel().hasIncomingChanges(getTaskAttribute())) {
			decorateIncoming(color);
		}
	}

	protected void decorateIncoming(Color color) {
		if (control != null && !control.isDisposed()) {
			control.setBackground(color);
		}
	}

	/** Shows the attribute's value again; subclasses that show values override it. */
	public void refresh() {
	}

	/** Whether the editor follows changes of its attribute made elsewhere. */
	protected boolean shouldAutoRefresh() {
		return true;
	}

	public void dispose() {
		if (control != null && !control.isDisposed()) {
			control.dispose();
		}
	}

	protected static int defaultStyle(boolean readOnly) {
		return readOnly ? SWT.READ_ONLY : SWT.NONE;
	}
}
