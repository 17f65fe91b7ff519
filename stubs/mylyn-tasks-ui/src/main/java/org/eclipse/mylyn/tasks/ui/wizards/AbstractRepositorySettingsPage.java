/*
 * Stand-in for Mylyn's org.eclipse.mylyn.tasks.ui.wizards.AbstractRepositorySettingsPage (not served): the
 * repository settings wizard page: server URL, label, user name and password (or anonymous access), with room for a
 * connector's own controls, written to a TaskRepository on finish.
 */
package org.eclipse.mylyn.tasks.ui.wizards;

import java.lang.reflect.InvocationTargetException;
import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.NullProgressMonitor;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.AuthenticationType;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.TasksUi;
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

	/** An http or https URL. */
	protected boolean isValidUrl(String url) {
		if (url.startsWith("http://") || url.startsWith("https://")) { //$NON-NLS-1$ //$NON-NLS-2$
			try {
				new URL(url);
				return true;
			} catch (MalformedURLException e) {
				return false;
			}
		}
		return false;
	}

	// What the page shows beside the standard fields. The stand-in has no advanced, HTTP
	// authentication, proxy or encoding sections, so only the anonymous access choice is affected.

	private boolean needsAnonymousLogin = true;

	private boolean needsAdvanced = true;

	private boolean needsHttpAuth = true;

	private boolean needsProxy = true;

	private boolean needsEncoding = true;

	public void setNeedsAnonymousLogin(boolean needsAnonymousLogin) {
		this.needsAnonymousLogin = needsAnonymousLogin;
	}

	public void setNeedsAdvanced(boolean needsAdvanced) {
		this.needsAdvanced = needsAdvanced;
	}

	public void setNeedsHttpAuth(boolean needsHttpAuth) {
		this.needsHttpAuth = needsHttpAuth;
	}

	public void setNeedsProxy(boolean needsProxy) {
		this.needsProxy = needsProxy;
	}

	public void setNeedsEncoding(boolean needsEncoding) {
		this.needsEncoding = needsEncoding;
	}

	/** The connector of the page's kind. */
	public AbstractRepositoryConnector getConnector() {
		return TasksUi.getRepositoryConnector(getConnectorKind());
	}

	/** Checks the settings against the repository; its status tells the outcome. */
	public static abstract class Validator {

		private IStatus status;

		public abstract void run(IProgressMonitor monitor) throws CoreException;

		public IStatus getStatus() {
			return status;
		}

		public void setStatus(IStatus status) {
			this.status = status;
		}
	}

	/** The validator of the settings for this repository; none by default. */
	protected Validator getValidator(TaskRepository repository) {
		return null;
	}

	/**
	 * Validates the page's settings (in the wizard's container when there is one) and shows the outcome as the
	 * page's message.
	 */
	protected void validateSettings() {
		final Validator validator = getValidator(createTaskRepository());
		if (validator == null) {
			return;
		}
		try {
			if (getContainer() != null) {
				getContainer().run(true, true, monitor -> {
					try {
						validator.run(monitor);
					} catch (CoreException e) {
						validator.setStatus(e.getStatus());
					}
				});
			} else {
				validator.run(new NullProgressMonitor());
			}
		} catch (CoreException e) {
			validator.setStatus(e.getStatus());
		} catch (InvocationTargetException e) {
			setErrorMessage(String.valueOf(e.getCause()));
			return;
		} catch (InterruptedException e) {
			return;
		}
		IStatus status = validator.getStatus();
		if (status == null || status.isOK()) {
			setErrorMessage(null);
			setMessage("Repository is valid", IMessageProvider.INFORMATION); //$NON-NLS-1$
		} else if (status.getSeverity() == IStatus.ERROR) {
			setErrorMessage(status.getMessage());
		} else {
			setErrorMessage(null);
			setMessage(status.getMessage(), IMessageProvider.WARNING);
		}
	}

	public TaskRepository getRepository() {
		return repository;
	}

	public void setRepository(TaskRepository repository) {
		this.repository = repository;
	}

	private String version;

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	/** Whether the repository may be finished; the page's URL must be valid. */
	public boolean preFinish(TaskRepository repository) {
		return isValidUrl(getRepositoryUrl());
	}

	/** Writes the page's settings (and the version, when known) to the repository. */
	public void performFinish(TaskRepository repository) {
		applyTo(repository);
		if (version != null) {
			repository.setVersion(version);
		}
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
		anonymousButton.setVisible(needsAnonymousLogin);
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
			anonymousButton.setSelection(needsAnonymousLogin && credentials == null);
		}
		serverUrlText.addModifyListener(e -> setPageComplete(isPageComplete()));
		Composite additional = new Composite(composite, SWT.NONE);
		additional.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		additional.setLayout(new GridLayout(2, false));
		createAdditionalControls(additional);
		Button validateButton = new Button(composite, SWT.PUSH);
		validateButton.setText("Validate Settings"); //$NON-NLS-1$
		validateButton.addListener(SWT.Selection, e -> validateSettings());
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

	/** Shows the URL in the page's server field (on the UI thread, as validation may run in another). */
	public void setUrl(String url) {
		if (serverUrlText != null && !serverUrlText.isDisposed()) {
			serverUrlText.getDisplay().syncExec(() -> serverUrlText.setText(url));
		}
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
