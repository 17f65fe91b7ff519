/*
 * Stand-in for Mylyn's org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorPage (not served): the form page of a
 * task editor. It opens a working copy of the task's data as a TaskDataModel and lays out the parts its
 * descriptors make, one under the other. The base page's descriptors include the repositoryPart contributions to
 * org.eclipse.mylyn.tasks.ui.taskEditorPageContribution.
 */
package org.eclipse.mylyn.tasks.ui.editors;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.core.data.ITaskDataWorkingCopy;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormPage;
import org.eclipse.ui.forms.widgets.FormToolkit;

public abstract class AbstractTaskEditorPage extends FormPage {

	public static final String ID_PART_ATTRIBUTES = "org.eclipse.mylyn.tasks.ui.editors.parts.attributes"; //$NON-NLS-1$

	public static final String PATH_ATTRIBUTES = "attributes"; //$NON-NLS-1$

	private final String connectorKind;

	private TaskDataModel model;

	private AttributeEditorToolkit attributeEditorToolkit;

	private final List<AbstractTaskEditorPart> parts = new ArrayList<>();

	private Composite editorComposite;

	public AbstractTaskEditorPage(TaskEditor editor, String connectorKind) {
		this(editor, "org.eclipse.mylyn.tasks.ui.editors.page", "Task", connectorKind); //$NON-NLS-1$ //$NON-NLS-2$
	}

	public AbstractTaskEditorPage(TaskEditor editor, String id, String label, String connectorKind) {
		super(editor, id, label);
		this.connectorKind = connectorKind;
	}

	public String getConnectorKind() {
		return connectorKind;
	}

	@Override
	public TaskEditor getEditor() {
		return (TaskEditor) super.getEditor();
	}

	public TaskEditor getTaskEditor() {
		return getEditor();
	}

	public org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector getConnector() {
		return org.eclipse.mylyn.tasks.ui.TasksUi.getRepositoryConnector(connectorKind);
	}

	/** Reads the task's data again and rebuilds the parts. */
	public void refresh() {
		refreshFormContent();
	}

	/** Saves the edits and submits the task's data to the repository in a background job. */
	public void doSubmit() {
		if (model == null) {
			return;
		}
		try {
			model.save(new org.eclipse.core.runtime.NullProgressMonitor());
		} catch (CoreException e) {
			getEditor().setMessage(e.getMessage(), org.eclipse.jface.dialogs.IMessageProvider.ERROR);
			return;
		}
		org.eclipse.mylyn.tasks.core.sync.SubmitJob job = org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin.getTaskJobFactory()
				.createSubmitTaskJob(getConnector(), model.getTaskRepository(), model.getTask(), model.getTaskData(),
						model.getChangedOldAttributes());
		// the page hears when the submit is done
		job.addSubmitJobListener(new org.eclipse.mylyn.tasks.core.sync.SubmitJobListener() {
			@Override
			public void taskSubmitted(org.eclipse.mylyn.tasks.core.sync.SubmitJobEvent event, IProgressMonitor monitor) {
			}

			@Override
			public void taskSynchronized(org.eclipse.mylyn.tasks.core.sync.SubmitJobEvent event, IProgressMonitor monitor) {
			}

			@Override
			public void done(org.eclipse.mylyn.tasks.core.sync.SubmitJobEvent event) {
				org.eclipse.swt.widgets.Display.getDefault().asyncExec(() -> handleTaskSubmitted(event));
			}
		});
		job.schedule();
	}

	/** Called on the UI thread once a submit is done: shows its error, else reads the task again. */
	protected void handleTaskSubmitted(org.eclipse.mylyn.tasks.core.sync.SubmitJobEvent event) {
		org.eclipse.core.runtime.IStatus status = event.getJob().getStatus();
		if (status != null && !status.isOK()) {
			getEditor().setMessage(status.getMessage(), org.eclipse.jface.dialogs.IMessageProvider.ERROR);
		} else {
			refresh();
		}
	}

	public ITask getTask() {
		return getEditor().getTaskEditorInput().getTask();
	}

	public TaskRepository getTaskRepository() {
		return model != null ? model.getTaskRepository() : getEditor().getTaskEditorInput().getTaskRepository();
	}

	public TaskDataModel getModel() {
		return model;
	}

	/** Opens the working copy of the task's data, unless a model was set. */
	protected TaskDataModel createModel(TaskEditorInput input) throws CoreException {
		ITaskDataWorkingCopy workingCopy = TasksUi.getTaskDataManager().getWorkingCopy(input.getTask());
		return new TaskDataModel(input.getTaskRepository(), input.getTask(), workingCopy);
	}

	public void setModel(TaskDataModel model) {
		this.model = model;
	}

	/** Opens the page's model from the task editor input, before its controls are made. */
	@Override
	public void init(org.eclipse.ui.IEditorSite site, org.eclipse.ui.IEditorInput input) {
		super.init(site, input);
		if (model == null && input instanceof TaskEditorInput) {
			try {
				model = createModel((TaskEditorInput) input);
			} catch (CoreException e) {
				// createFormContent tries again and shows the error
			}
		}
	}

	private AttributeEditorFactory attributeEditorFactory;

	/** The factory of this page's attribute editors; pages of connectors give their own. */
	protected AttributeEditorFactory createAttributeEditorFactory() {
		return new AttributeEditorFactory(getModel(), getTaskRepository(), getEditorSite());
	}

	public AttributeEditorFactory getAttributeEditorFactory() {
		if (attributeEditorFactory == null) {
			attributeEditorFactory = createAttributeEditorFactory();
		}
		return attributeEditorFactory;
	}

	public AttributeEditorToolkit getAttributeEditorToolkit() {
		return attributeEditorToolkit;
	}

	/** The parts of this page; the base page has the attributes part. */
	protected Set<TaskEditorPartDescriptor> createPartDescriptors() {
		Set<TaskEditorPartDescriptor> descriptors = new LinkedHashSet<>();
		descriptors.add(new TaskEditorPartDescriptor(ID_PART_ATTRIBUTES) {
			@Override
			public AbstractTaskEditorPart createPart() {
				return new org.eclipse.mylyn.internal.tasks.ui.editors.TaskEditorAttributePart();
			}
		}.setPath(PATH_ATTRIBUTES));
		// the parts plug-ins contribute to the pages of repository tasks
		for (org.eclipse.core.runtime.IConfigurationElement element : org.eclipse.core.runtime.Platform
				.getExtensionRegistry().getConfigurationElementsFor("org.eclipse.mylyn.tasks.ui.taskEditorPageContribution")) { //$NON-NLS-1$
			if ("repositoryPart".equals(element.getName())) { //$NON-NLS-1$
				try {
					AbstractTaskEditorPart part = (AbstractTaskEditorPart) element.createExecutableExtension("class"); //$NON-NLS-1$
					descriptors.add(new TaskEditorPartDescriptor(element.getAttribute("id")) { //$NON-NLS-1$
						@Override
						public AbstractTaskEditorPart createPart() {
							return part;
						}
					});
				} catch (CoreException e) {
					// a part that can't be made is left out
				}
			}
		}
		return descriptors;
	}

	@Override
	protected void createFormContent(IManagedForm managedForm) {
		FormToolkit toolkit = managedForm.getToolkit();
		if (model == null) {
			try {
				model = createModel(getEditor().getTaskEditorInput());
			} catch (CoreException e) {
				managedForm.getForm().setMessage(e.getMessage(), org.eclipse.jface.dialogs.IMessageProvider.ERROR);
				return;
			}
		}
		attributeEditorToolkit = new AttributeEditorToolkit(
				managedForm.getForm().getDisplay().getSystemColor(SWT.COLOR_INFO_BACKGROUND));
		editorComposite = managedForm.getForm().getBody();
		editorComposite.setLayout(new GridLayout(1, false));
		for (TaskEditorPartDescriptor descriptor : createPartDescriptors()) {
			AbstractTaskEditorPart part = descriptor.createPart();
			part.setPartId(descriptor.getId());
			part.initialize(this);
			part.createControl(editorComposite, toolkit);
			if (part.getControl() != null) {
				part.getControl().setLayoutData(new GridData(SWT.FILL, part.getExpandVertically() ? SWT.FILL
						: SWT.TOP, true, part.getExpandVertically()));
			}
			parts.add(part);
			// joined to the form: it marks it dirty, commits the part on save and disposes it with the page
			managedForm.addPart(part);
		}
		fillToolBar(managedForm.getForm().getToolBarManager());
		managedForm.getForm().getToolBarManager().update(true);
		if (needsSubmitButton()) {
			org.eclipse.swt.widgets.Button submit = toolkit.createButton(editorComposite, "Submit", SWT.PUSH); //$NON-NLS-1$
			submit.addListener(SWT.Selection, e -> doSubmit());
		}
	}

	/** Adds the page's actions to the form's tool bar; the base page adds none. */
	public void fillToolBar(org.eclipse.jface.action.IToolBarManager toolBarManager) {
	}

	/** Whether the page shows a button that submits the task; none by default. */
	public boolean needsSubmitButton() {
		return needsSubmitButton;
	}

	private boolean needsSubmitButton;

	private boolean needsPrivateSection;

	public void setNeedsSubmitButton(boolean needsSubmitButton) {
		this.needsSubmitButton = needsSubmitButton;
	}

	public void setNeedsPrivateSection(boolean needsPrivateSection) {
		this.needsPrivateSection = needsPrivateSection;
	}

	/** Whether the page has a section of the user's private notes; none by default (the stand-in has no such section). */
	public boolean needsPrivateSection() {
		return needsPrivateSection;
	}

	public List<AbstractTaskEditorPart> getParts() {
		return parts;
	}

	/** The part of this page with the id, or null. */
	public AbstractTaskEditorPart getPart(String partId) {
		for (AbstractTaskEditorPart part : parts) {
			if (partId.equals(part.getPartId())) {
				return part;
			}
		}
		return null;
	}

	/** Lays the form out again after a part changed size. */
	public void reflow() {
		if (getManagedForm() != null && !getManagedForm().getForm().isDisposed()) {
			getManagedForm().reflow(true);
		}
	}

	/** Rebuilds the parts from a fresh working copy of the task's data. */
	public void refreshFormContent() {
		if (getManagedForm() == null || getManagedForm().getForm().isDisposed()) {
			return;
		}
		for (AbstractTaskEditorPart part : parts) {
			getManagedForm().removePart(part);
			part.dispose();
			if (part.getControl() != null && !part.getControl().isDisposed()) {
				part.getControl().dispose();
			}
		}
		parts.clear();
		model = null;
		attributeEditorFactory = null;
		createFormContent(getManagedForm());
		reflow();
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		if (model != null) {
			try {
				getManagedForm().commit(true);
				model.save(monitor);
			} catch (CoreException e) {
				getEditor().setMessage(e.getMessage(), org.eclipse.jface.dialogs.IMessageProvider.ERROR);
			}
		}
	}
}
