/*
 * Stand-in for Mylyn's org.eclipse.mylyn.tasks.ui.wizards.AbstractRepositorySettingsPage (not served): the
 * repository settings wizard page: server URL, label, user name and password (or anonymous access), with room for a
 * connector's own controls, written to a TaskRepository on finish.
 */
package org.eclipse.mylyn.tasks.ui.wizards;

import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.AuthenticationType;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;
import org.eclipse.jface.wizard.WizardPage;

public abstract class AbstractRepositorySettingsPage extends WizardPage implements ITaskRepositoryPage {

	protected TaskRepository repository;

	protected Text serverUrlText;

	protected Text repositoryLabelText;

	protected Text repositoryUserNameText;

	protected Text repositoryPasswordText;

	protected Button anonymousButton;

	public AbstractRepositorySettingsPage(String title, String description, TaskRepository taskRepository) {
		super(title);
		this.repository = taskRepository;
		setTitle(title);
		setDescription(description);
	}

	public abstract String getConnectorKind();

	/** The connector's own controls, below the standard ones. */
	protected abstract void createAdditionalControls(Composite parent);

	protected abstract boolean isValidUrl(String url);

	public TaskRepository getRepository() {
		return repository;
	}

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		composite.setLayout(new GridLayout(2, false));
		serverUrlText = field(composite, "Server:"); //$NON-NLS-1$
		repositoryLabelText = field(composite, "Label:"); //$NON-NLS-1$
		anonymousButton = new Button(composite, SWT.CHECK);
		anonymousButton.setText("Anonymous Access"); //$NON-NLS-1$
		anonymousButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
		repositoryUserNameText = field(composite, "User ID:"); //$NON-NLS-1$
		repositoryPasswordText = field(composite, "Password:"); //$NON-NLS-1$
		repositoryPasswordText.setEchoChar('*');
		anonymousButton.addListener(SWT.Selection, e -> {
			repositoryUserNameText.setEnabled(!anonymousButton.getSelection());
			repositoryPasswordText.setEnabled(!anonymousButton.getSelection());
			setPageComplete(isPageComplete());
		});
		if (repository != null) {
			serverUrlText.setText(repository.getRepositoryUrl());
			if (repository.getRepositoryLabel() != null) {
				repositoryLabelText.setText(repository.getRepositoryLabel());
			}
			AuthenticationCredentials credentials = repository.getCredentials(AuthenticationType.REPOSITORY);
			if (credentials != null) {
				repositoryUserNameText.setText(credentials.getUserName());
				repositoryPasswordText.setText(credentials.getPassword());
			}
			anonymousButton.setSelection(credentials == null);
		}
		serverUrlText.addModifyListener(e -> setPageComplete(isPageComplete()));
		Composite additional = new Composite(composite, SWT.NONE);
		additional.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		additional.setLayout(new GridLayout(2, false));
		createAdditionalControls(additional);
		setControl(composite);
	}

	private static Text field(Composite composite, String label) {
		new Label(composite, SWT.NONE).setText(label);
		Text text = new Text(composite, SWT.BORDER);
		text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		return text;
	}

	@Override
	public boolean isPageComplete() {
		return serverUrlText != null && isValidUrl(getRepositoryUrl());
	}

	@Override
	public String getRepositoryUrl() {
		return serverUrlText != null ? serverUrlText.getText().trim() : repository != null
				? repository.getRepositoryUrl()
				: ""; //$NON-NLS-1$
	}

	public String getRepositoryLabel() {
		return repositoryLabelText != null ? repositoryLabelText.getText() : null;
	}

	public boolean isAnonymousAccess() {
		return anonymousButton != null ? anonymousButton.getSelection() : getUserName() == null;
	}

	public String getUserName() {
		if (repositoryUserNameText != null) {
			return repositoryUserNameText.getText();
		}
		AuthenticationCredentials c = repository != null ? repository.getCredentials(AuthenticationType.REPOSITORY)
				: null;
		return c != null ? c.getUserName() : null;
	}

	public String getPassword() {
		if (repositoryPasswordText != null) {
			return repositoryPasswordText.getText();
		}
		AuthenticationCredentials c = repository != null ? repository.getCredentials(AuthenticationType.REPOSITORY)
				: null;
		return c != null ? c.getPassword() : null;
	}

	/** Writes the label and credentials on the page to the repository. */
	@Override
	public void applyTo(TaskRepository repository) {
		if (getRepositoryLabel() != null && getRepositoryLabel().length() > 0) {
			repository.setRepositoryLabel(getRepositoryLabel());
		}
		if (isAnonymousAccess()) {
			repository.setCredentials(AuthenticationType.REPOSITORY, null, false);
		} else {
			repository.setCredentials(AuthenticationType.REPOSITORY,
					new AuthenticationCredentials(getUserName(), getPassword()), true);
		}
	}

	/** A new repository from the page's settings. */
	public TaskRepository createTaskRepository() {
		TaskRepository repository = new TaskRepository(getConnectorKind(), getRepositoryUrl());
		applyTo(repository);
		return repository;
	}
}
