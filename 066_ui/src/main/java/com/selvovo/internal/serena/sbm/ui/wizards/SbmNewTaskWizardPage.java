/*
 * A wizard page that lists the repository's projects and lets the user pick one for a new task.
 * Each time the page becomes visible it reads the client's cached repository configuration. If
 * that configuration is empty, it first fetches it from the server in a cancelable background run.
 * The Refresh button triggers the same fetch. The config field, which these steps and
 * getArtifactType all share, is the source for both the project list and the artifact type looked
 * up for the chosen project.
 */
package com.selvovo.internal.serena.sbm.ui.wizards;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.serena.sbm.core.SbmCorePlugin;
import com.selvovo.internal.serena.sbm.core.SbmRepositoryConnector;
import com.selvovo.internal.serena.sbm.core.client.SbmClient;
import com.selvovo.internal.serena.sbm.core.client.configuration.SbmRepositoryConfiguration;
import com.selvovo.internal.serena.sbm.core.model.SbmArtifactType;
import com.selvovo.internal.serena.sbm.core.model.SbmProject;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.ListViewer;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;

public class SbmNewTaskWizardPage extends WizardPage {
	private final TaskRepository taskRepository;
	/**
	 * Assigned in initialize and again inside the background runnable of updateConfiguration. It
	 * is read later on the UI thread to fill the list and to map a project to its artifact type.
	 */
	private SbmRepositoryConfiguration config;
	private ListViewer projectsViewer;
	private Button updateButton;

	public SbmNewTaskWizardPage(TaskRepository taskRepository) {
		super(Messages.SbmNewTaskWizardPage_New_task_page_title);
		setTitle(Messages.SbmNewTaskWizardPage_New_task_page_title);
		setDescription(Messages.SbmNewTaskWizardPage_Description);
		this.taskRepository = taskRepository;
	}

	@Override
	public void createControl(Composite parent) {
		// Create the actual control
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(composite);

		final Label projectsLabel = new Label(composite, SWT.NONE);
		projectsLabel.setLayoutData(new GridData(SWT.BEGINNING, SWT.CENTER, false, false));
		projectsLabel.setText(Messages.SbmNewTaskWizardPage_Choose_project);

		projectsViewer = new ListViewer(composite);
		projectsViewer.setContentProvider(ArrayContentProvider.getInstance());
		projectsViewer.setSorter(new ViewerSorter());
		projectsViewer.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				return ((SbmProject) element).getProjectName();
			}
		});
		projectsViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// Makes the container ask the wizard's canFinish again, so Finish follows the
				// selection.
				getContainer().updateButtons();
			}
		});
		GridDataFactory.fillDefaults().grab(true, true).applyTo(projectsViewer.getControl());

		updateButton = new Button(composite, SWT.PUSH);
		updateButton.setText(Messages.SbmNewTaskWizardPage_Refresh_config);
		updateButton.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				updateConfiguration();
			}
		});

		Dialog.applyDialogFont(composite);
		setControl(composite);
	}

	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			// Runs on every show, not only the first, so the list reflects the client's current
			// configuration each time the page appears.
			initialize();
		}
	}

	private void initialize() {
		config = SbmCorePlugin.getRepositoryConnector().getClientManager()
				.getClient(taskRepository).getRepositoryConfiguration();

		// With no cached configuration the page fetches one first; updateConfiguration fills the
		// list itself afterwards.
		if (!config.hasRepositoryConfiguration()) {
			updateConfiguration();
		} else {
			projectsViewer.setInput(config.getProjects());
			// A single project is selected automatically. Its selection event enables Finish
			// without any user action.
			if (config.getProjects().size() == 1) {
				projectsViewer.setSelection(new StructuredSelection(config.getProjects().get(0)), true);
			}
		}
	}

	private void updateConfiguration() {
		setErrorMessage(null);
		try {
			// fork=true runs the runnable off the UI thread and cancelable=true shows a Cancel
			// button. Because of this, widget calls inside the runnable must go through the
			// display.
			getContainer().run(true, true, new IRunnableWithProgress() {

				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					SbmRepositoryConnector connector = SbmCorePlugin.getRepositoryConnector();
					SbmClient client = connector.getClientManager().getClient(taskRepository);
					// This is the configuration object that gets listed at the end of
					// updateConfiguration, whether the update succeeds, fails or is canceled.
					config = client.getRepositoryConfiguration();
					monitor.beginTask(Messages.SbmNewTaskWizardPage_Updating_configuration, 1);
					try {
						connector.updateRepositoryConfiguration(taskRepository, monitor);
					} catch (CoreException e) {
						// A cancel that arrives wrapped in the CoreException's status becomes an
						// InterruptedException. The container then reports it as a cancellation,
						// which the outer catch turns into an informational message.
						if (e.getStatus().getException() instanceof OperationCanceledException) {
							throw new InterruptedException();
						}
						// The error message is posted asynchronously because this code runs on the
						// worker thread, and setErrorMessage touches widgets.
						Display.getDefault().asyncExec(new Runnable() {

							@Override
							public void run() {
								setErrorMessage(Messages.SbmNewTaskWizardPage_Could_not_update_repo_config);
							}
						});
						// fall through to show un-updated config
						TasktopStatusHandler.log(e.getStatus());
					} finally {
						// Closes the progress task on success, failure and cancel alike.
						monitor.done();
					}
				}
			});
		} catch (InvocationTargetException e) {
			// Reached when the runnable throws anything other than the interrupt above, wrapped by
			// the container.
			setErrorMessage(Messages.SbmNewTaskWizardPage_Could_not_update_repo_config);
			// fall through to show un-updated config
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.serena.sbm.ui", //$NON-NLS-1$
					Messages.SbmNewTaskWizardPage_Failure_updating_repo_config, e));
		} catch (InterruptedException e1) {
			// Cancellation is shown as a plain message rather than an error, since the user chose
			// it.
			setMessage(Messages.SbmNewTaskWizardPage_Canceled_update_repo_config);
			// fall through to show un-updated config
		}
		// Every path (success, logged failure, cancel) reaches this point, so the list always
		// shows whatever configuration the client holds.
		projectsViewer.setInput(config.getProjects());
		if (config.getProjects().size() == 1) {
			projectsViewer.setSelection(new StructuredSelection(config.getProjects().get(0)), true);
		}
	}

	public SbmProject getProject() {
		IStructuredSelection selection = (IStructuredSelection) projectsViewer.getSelection();
		// An empty structured selection yields null from getFirstElement, so getProject returns
		// null when nothing is chosen.
		if (selection == null) {
			return null;
		}
		return (SbmProject) selection.getFirstElement();
	}

	public SbmArtifactType getArtifactType() {
		if (getProject() == null) {
			return null;
		}
		// The artifact type is looked up by project id in the same configuration object the list
		// was filled from.
		return config.getTypeFromProjectId(getProject().getProjectId());
	}
}
