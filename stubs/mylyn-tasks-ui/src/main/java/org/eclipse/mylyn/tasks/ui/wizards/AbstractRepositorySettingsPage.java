/*
 * Stand-in for Mylyn's org.eclipse.mylyn.tasks.ui.wizards.AbstractRepositorySettingsPage (not served): the
 * repository settings wizard page: server URL, label, user name and password (or anonymous access), with room for a
 * connector's own controls, written to a TaskRepository on finish. The fields are Mylyn's field editors in a scrolled
 * composite of sections; the server field is a text field here.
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
import org.eclipse.jface.preference.StringFieldEditor;
import org.eclipse.mylyn.commons.net.AuthenticationCredentials;
import org.eclipse.mylyn.commons.net.AuthenticationType;
import org.eclipse.mylyn.commons.workbench.forms.SectionComposite;
import org.eclipse.mylyn.tasks.core.RepositoryTemplate;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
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
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.Hyperlink;

public abstract class AbstractRepositorySettingsPage extends WizardPage implements ITaskRepositoryPage {

	protected TaskRepository repository;

	/** The connector of the page; when none was given, the one registered for the page's kind. */
	protected AbstractRepositoryConnector connector;

	protected Text serverUrlText;

	/** The server field under Mylyn's name (the same text field). */
	protected ServerUrlText serverUrlCombo;

	/** Whether the password is kept with the repository. */
	protected Button savePasswordButton;

	protected StringFieldEditor repositoryLabelEditor;

	protected StringFieldEditor repositoryUserNameEditor;

	protected StringFieldEditor repositoryPasswordEditor;

	protected Text repositoryLabelText;

	protected Text repositoryUserNameText;

	protected Text repositoryPasswordText;

	protected Button anonymousButton;

	/** The scrolled composite holding the page's fields and sections. */
	protected SectionComposite innerComposite;

	/** Whether the platform's proxy settings are used, and the link to change them. */
	protected Button systemProxyButton;

	protected Hyperlink changeProxySettingsLink;

	public AbstractRepositorySettingsPage(String title, String description, TaskRepository taskRepository) {
		this(title, description, taskRepository, null);
	}

	public AbstractRepositorySettingsPage(String title, String description, TaskRepository taskRepository,
			AbstractRepositoryConnector connector) {
		super(title);
		this.repository = taskRepository;
		this.connector = connector;
		setTitle(title);
		setDescription(description);
	}

	public abstract String getConnectorKind();

	/** The connector's own controls, below the standard ones. */
	protected abstract void createAdditionalControls(Composite parent);

	/** Controls contributed below the page's sections; none in the stand-in. */
	protected void createContributionControls(Composite parent) {
	}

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
	// authentication, encoding or time zone sections; its proxy section has only the choice of the global settings.

	private boolean needsAnonymousLogin = true;

	private boolean needsAdvanced = true;

	private boolean needsHttpAuth = true;

	private boolean needsProxy = true;

	private boolean needsEncoding = true;

	private boolean needsRepositoryCredentials = true;

	private boolean needsValidateOnFinish = false;

	private boolean needsValidation = true;

	private boolean needsTimeZone = true;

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

	public void setNeedsTimeZone(boolean needsTimeZone) {
		this.needsTimeZone = needsTimeZone;
	}

	public boolean needsProxy() {
		return needsProxy;
	}

	public boolean needsRepositoryCredentials() {
		return needsRepositoryCredentials;
	}

	/** Whether the page asks for the user name and password (with the anonymous access choice). */
	public void setNeedsRepositoryCredentials(boolean needsRepositoryCredentials) {
		this.needsRepositoryCredentials = needsRepositoryCredentials;
	}

	/** Whether the page shows the button that validates the settings. */
	public void setNeedsValidation(boolean needsValidation) {
		this.needsValidation = needsValidation;
	}

	/** Whether finishing validates the settings first and is refused when they are not valid. */
	public void setNeedsValidateOnFinish(boolean needsValidateOnFinish) {
		this.needsValidateOnFinish = needsValidateOnFinish;
	}

	/** The connector of the page's kind. */
	public AbstractRepositoryConnector getConnector() {
		return connector != null ? connector : TasksUi.getRepositoryConnector(getConnectorKind());
	}

	/** Checks the settings against the repository; its status tells the outcome. */
	public static abstract class Validator {

		private IStatus status;

		public Validator() {
		}

		/** A validator for the settings of the page. */
		public Validator(AbstractRepositorySettingsPage page) {
		}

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
		validate();
	}

	/** Validates and shows the outcome; the outcome, null when there is nothing to validate or it was cancelled. */
	private IStatus validate() {
		final Validator validator = getValidator(createTaskRepository());
		if (validator == null) {
			return null;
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
			return org.eclipse.core.runtime.Status.error(String.valueOf(e.getCause()));
		} catch (InterruptedException e) {
			return null;
		}
		// the buttons first: a page's completeness check may set its own message, which the outcome replaces
		setPageComplete(isPageComplete());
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
		return status;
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

	/**
	 * Whether the repository may be finished; the page's URL must be valid and, where the page validates on finish,
	 * the settings must validate without error.
	 */
	public boolean preFinish(TaskRepository repository) {
		if (!isValidUrl(getRepositoryUrl())) {
			return false;
		}
		if (needsValidateOnFinish) {
			IStatus status = validate();
			return status == null || status.getSeverity() != IStatus.ERROR;
		}
		return true;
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
		innerComposite = new SectionComposite(parent, SWT.NONE);
		Composite composite = innerComposite.getContent();
		composite.setLayout(new GridLayout(2, false));
		createSettingControls(composite);
		Composite additional = new Composite(composite, SWT.NONE);
		additional.setLayoutData(new GridData(SWT.FILL, SWT.FILL, true, true, 2, 1));
		additional.setLayout(new GridLayout(2, false));
		createAdditionalControls(additional);
		if (needsProxy) {
			ExpandableComposite section = createSection(innerComposite, "Proxy Server Configuration"); //$NON-NLS-1$
			Composite proxy = new Composite(section, SWT.NONE);
			proxy.setLayout(new GridLayout(2, false));
			systemProxyButton = new Button(proxy, SWT.CHECK);
			systemProxyButton.setText("Use global Network Connections preferences"); //$NON-NLS-1$
			systemProxyButton.setSelection(repository == null || repository.isDefaultProxyEnabled());
			changeProxySettingsLink = new Hyperlink(proxy, SWT.NONE);
			changeProxySettingsLink.setText("Change Settings"); //$NON-NLS-1$
			section.setClient(proxy);
		}
		createContributionControls(innerComposite);
		if (needsValidation) {
			Button validateButton = new Button(composite, SWT.PUSH);
			validateButton.setText("Validate Settings"); //$NON-NLS-1$
			validateButton.addListener(SWT.Selection, e -> validateSettings());
		}
		innerComposite.resizeContent();
		setControl(innerComposite);
	}

	/** The standard fields: server, label, user name and password (with the anonymous and save choices). */
	protected void createSettingControls(Composite composite) {
		new Label(composite, SWT.NONE).setText("Server:"); //$NON-NLS-1$
		serverUrlCombo = new ServerUrlText(composite, SWT.BORDER);
		serverUrlCombo.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		serverUrlText = serverUrlCombo;
		repositoryLabelEditor = new StringFieldEditor("", "Label:", composite); //$NON-NLS-1$ //$NON-NLS-2$
		repositoryLabelText = repositoryLabelEditor.getTextControl(composite);
		if (needsRepositoryCredentials) {
			anonymousButton = new Button(composite, SWT.CHECK);
			anonymousButton.setText("Anonymous Access"); //$NON-NLS-1$
			anonymousButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
			anonymousButton.setVisible(needsAnonymousLogin);
			repositoryUserNameEditor = new StringFieldEditor("", "User ID:", composite); //$NON-NLS-1$ //$NON-NLS-2$
			repositoryUserNameText = repositoryUserNameEditor.getTextControl(composite);
			repositoryPasswordEditor = new StringFieldEditor("", "Password:", composite); //$NON-NLS-1$ //$NON-NLS-2$
			repositoryPasswordText = repositoryPasswordEditor.getTextControl(composite);
			repositoryPasswordText.setEchoChar('*');
			anonymousButton.addListener(SWT.Selection, e -> {
				repositoryUserNameText.setEnabled(!anonymousButton.getSelection());
				repositoryPasswordText.setEnabled(!anonymousButton.getSelection());
				setPageComplete(isPageComplete());
			});
			savePasswordButton = new Button(composite, SWT.CHECK);
			savePasswordButton.setText("Save Password"); //$NON-NLS-1$
			savePasswordButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));
			savePasswordButton.setSelection(
					repository == null || repository.getSavePassword(AuthenticationType.REPOSITORY));
		}
		if (repository != null) {
			serverUrlText.setText(repository.getRepositoryUrl());
			if (repository.getRepositoryLabel() != null) {
				repositoryLabelText.setText(repository.getRepositoryLabel());
			}
			AuthenticationCredentials credentials = repository.getCredentials(AuthenticationType.REPOSITORY);
			if (credentials != null && needsRepositoryCredentials) {
				repositoryUserNameText.setText(credentials.getUserName());
				repositoryPasswordText.setText(credentials.getPassword());
			}
			if (anonymousButton != null) {
				anonymousButton.setSelection(needsAnonymousLogin && credentials == null);
			}
		}
		serverUrlText.addModifyListener(e -> {
			if (repository == null) {
				setErrorMessage(isUniqueUrl(getRepositoryUrl()));
			}
			setPageComplete(isPageComplete());
		});
		for (Text text : new Text[] { repositoryLabelText, repositoryUserNameText, repositoryPasswordText }) {
			if (text != null) {
				text.addModifyListener(e -> setPageComplete(isPageComplete()));
			}
		}
		addRepositoryTemplatesToServerUrlCombo();
		serverUrlCombo.adapter.addContentProposalListener(proposal -> {
			for (RepositoryTemplate template : TasksUiPlugin.getRepositoryTemplateManager()
					.getTemplates(getConnectorKind())) {
				if (template.repositoryUrl.equals(proposal.getContent())) {
					repositoryTemplateSelected(template);
				}
			}
		});
	}

	/** Offers the URLs of the repository templates of the page's kind in the server field. */
	protected void addRepositoryTemplatesToServerUrlCombo() {
		for (RepositoryTemplate template : TasksUiPlugin.getRepositoryTemplateManager()
				.getTemplates(getConnectorKind())) {
			serverUrlCombo.add(template.repositoryUrl);
		}
	}

	/** Fills the page from the chosen template: its URL and label. */
	protected void repositoryTemplateSelected(RepositoryTemplate template) {
		setUrl(template.repositoryUrl);
		if (template.label != null) {
			repositoryLabelText.setText(template.label);
		}
	}

	/** A message when a repository of the page's kind already has the URL, else null. */
	protected String isUniqueUrl(String urlString) {
		if (TasksUi.getRepositoryManager().getRepository(getConnectorKind(), urlString) != null) {
			return "Repository already exists."; //$NON-NLS-1$
		}
		return null;
	}

	/** A section of the page, in the page's sections when the parent holds them. */
	protected ExpandableComposite createSection(Composite parentControl, String title) {
		if (parentControl instanceof SectionComposite) {
			ExpandableComposite section = ((SectionComposite) parentControl).createSection(title);
			section.setLayoutData(new GridData(SWT.FILL, SWT.TOP, true, false, 2, 1));
			return section;
		}
		ExpandableComposite section = new ExpandableComposite(parentControl, SWT.NONE,
				ExpandableComposite.TWISTIE | ExpandableComposite.CLIENT_INDENT);
		section.setText(title);
		return section;
	}

	/** Whether a user name is asked for and none is given. */
	protected boolean isMissingCredentials() {
		return needsRepositoryCredentials && !isAnonymousAccess()
				&& (getUserName() == null || getUserName().trim().length() == 0);
	}

	@Override
	public boolean isPageComplete() {
		return serverUrlText != null && isValidUrl(getRepositoryUrl()) && !isMissingCredentials();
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

	/** Writes the label, credentials and proxy choice on the page to the repository. */
	@Override
	public void applyTo(TaskRepository repository) {
		if (getRepositoryLabel() != null && getRepositoryLabel().length() > 0) {
			repository.setRepositoryLabel(getRepositoryLabel());
		}
		if (isAnonymousAccess()) {
			repository.setCredentials(AuthenticationType.REPOSITORY, null, false);
		} else {
			repository.setCredentials(AuthenticationType.REPOSITORY,
					new AuthenticationCredentials(getUserName(), getPassword()),
					savePasswordButton == null || savePasswordButton.getSelection());
		}
		if (systemProxyButton != null) {
			repository.setDefaultProxyEnabled(systemProxyButton.getSelection());
		}
	}

	/** A new repository from the page's settings. */
	public TaskRepository createTaskRepository() {
		TaskRepository repository = new TaskRepository(getConnectorKind(), getRepositoryUrl());
		applyTo(repository);
		return repository;
	}
}
