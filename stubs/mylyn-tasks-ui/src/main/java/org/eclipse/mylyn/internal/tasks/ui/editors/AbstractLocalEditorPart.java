/*
 * Stand-in for Mylyn's org.eclipse.mylyn.internal.tasks.ui.editors.AbstractLocalEditorPart (not served): a section
 * of a local task's editor, a form part that knows its task and marks the form dirty when its controls change.
 */
package org.eclipse.mylyn.internal.tasks.ui.editors;

import org.eclipse.mylyn.internal.tasks.core.AbstractTask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.AbstractFormPart;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;

public abstract class AbstractLocalEditorPart extends AbstractFormPart {

	private final String sectionName;

	private Section section;

	private Control control;

	private AbstractTask task;

	private TaskRepository repository;

	public AbstractLocalEditorPart(String sectionName) {
		this.sectionName = sectionName;
	}

	public void initialize(IManagedForm managedForm, TaskRepository repository, AbstractTask task) {
		super.initialize(managedForm);
		this.repository = repository;
		this.task = task;
	}

	public abstract Control createControl(Composite parent, FormToolkit toolkit);

	protected Section createSection(Composite parent, FormToolkit toolkit, int style) {
		Section section = toolkit.createSection(parent, style);
		section.setText(sectionName);
		return section;
	}

	public AbstractTask getTask() {
		return task;
	}

	public TaskRepository getRepository() {
		return repository;
	}

	public Section getSection() {
		return section;
	}

	protected void setSection(FormToolkit toolkit, Section section) {
		this.section = section;
	}

	public Control getControl() {
		return control;
	}

	protected void setControl(Control control) {
		this.control = control;
	}

	/** The control changed: the form needs saving. */
	protected void markDirty(Control control) {
		markDirty();
	}

	/** The control's changes are saved. */
	protected void clearState(Control control) {
	}
}
