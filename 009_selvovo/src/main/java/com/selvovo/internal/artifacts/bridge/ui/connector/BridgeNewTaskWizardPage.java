/*
 * First page of the bridge new-task wizard: it loads the repository's ArtifactSchemaScope and
 * ArtifactService through an authenticating operation, then renders the scope with a FieldForm.
 * BridgeNewTaskWizard reads the chosen scope back through getScope to build its task mapping.
 * createControl fetches this data before building the form, and a deferred refresh lets default
 * field values reach the artifact and its listeners.
 */
package com.selvovo.internal.artifacts.bridge.ui.connector;

import com.selvovo.artifacts.ArtifactRepository;
import com.selvovo.artifacts.ArtifactSchemaScope;
import com.selvovo.artifacts.ArtifactService;
import com.selvovo.artifacts.exceptions.ConnectorException;
import com.selvovo.internal.artifacts.bridge.connector.BridgeRepositoryConnector;
import com.selvovo.internal.artifacts.bridge.ui.BridgeUi;
import com.selvovo.internal.artifacts.jface.FieldForm;
import com.selvovo.internal.artifacts.jface.FieldFormContainer;

import java.text.MessageFormat;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.statushandlers.StatusManager;

public class BridgeNewTaskWizardPage extends WizardPage {

	private ArtifactSchemaScope scope;
	private FieldForm form;
	private final BridgeRepositoryConnector connector;
	private ArtifactService artifactService;
	private final TaskRepository taskRepository;

	public BridgeNewTaskWizardPage(BridgeRepositoryConnector coreConnector, TaskRepository taskRepository) {
		super("BridgeNewTaskWizardPage");
		this.connector = coreConnector;
		this.taskRepository = taskRepository;
		setTitle(MessageFormat.format("Create a new {0} artifact", coreConnector.getShortLabel()));
		setDescription("Select the scope for the new artifact.");
	}

	@Override
	public void createControl(final Composite parent) {
		// Sets scope and artifactService, which the form constructor below needs; on a connector
		// failure both stay unset and an error is shown.
		initializeDataModel();
		form = new FieldForm(new FieldFormContainer.WizardPageContainer(this, getContainer()), scope, artifactService);
		Control control = form.createControl(parent);
		Dialog.applyDialogFont(control);
		setControl(control);
		// fields init with default values that must be applied to the artifact
		// then we want the form to be refreshed to update default values & notify
		// listeners
		// Now also display errors.
		getShell().getDisplay().asyncExec(new Runnable() {
			@Override
			public void run() {
				// The wizard may be closed before the queued runnable executes, so the refresh is
				// skipped on a disposed parent.
				if (!parent.isDisposed()) {
					form.refreshControls();
				}
			}
		});
	}

	void initializeDataModel() {
		try {
			AuthenticatingWizardOperation<ArtifactSchemaScope> op = new AuthenticatingWizardOperation<ArtifactSchemaScope>(
					connector, taskRepository, new NullProgressMonitor(), getContainer()) {

				@Override
				protected ArtifactSchemaScope execute(ArtifactRepository artifactRepository, ArtifactService artifactService) {
					BridgeNewTaskWizardPage.this.artifactService = artifactService;
					return artifactService.getArtifactSchemaScope();
				}
			};
			this.scope = op.run();

		} catch (ConnectorException e) {

			// TODO ensure that if there is an authentication failure, the user will be prompted for a new login
			showError(e);
		}
	}

	protected void showError(Throwable ex) {
		// SHOW and LOG together display the status to the user and write it to the log; the
		// reported throwable is the exception's cause.
		StatusManager.getManager().handle(
				new Status(IStatus.ERROR, BridgeUi.ID_PLUGIN, "Failed to initialize artifact", ex.getCause()),
				StatusManager.SHOW | StatusManager.LOG);
	}

	FieldForm getForm() {
		return form;
	}

	@Override
	public boolean isPageComplete() {
		// False until createControl has built the form.
		return (form != null) && (form.isComplete());
	}

	/**
	 * Null if scope loading failed or createControl has not run yet.
	 */
	public ArtifactSchemaScope getScope() {
		return scope;
	}

}
