/*
 * Builds the Mylyn repository settings page for the SBM connector. It shows the proxy section and
 * hides the advanced, anonymous login, HTTP auth and encoding sections. URLs are accepted only if
 * they start with http or https, do not end in "//", and parse as a URL. Credential checks run in
 * a validator that checks the license and then has a temporary client validate the settings.
 * Applying the page also sets a fixed repository category.
 */
package com.selvovo.internal.serena.sbm.ui.wizards;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.serena.sbm.core.SbmCorePlugin;
import com.selvovo.internal.serena.sbm.core.SbmCoreUtils;
import com.selvovo.internal.serena.sbm.core.client.SbmClient;
import com.selvovo.internal.serena.sbm.core.client.SbmClientManager;
import com.selvovo.internal.serena.sbm.core.client.configuration.SbmRepositoryConfiguration;
import com.selvovo.internal.serena.sbm.ui.SbmImages;

import java.net.MalformedURLException;
import java.net.URL;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.mylyn.commons.net.Policy;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.wizards.AbstractRepositorySettingsPage;
import org.eclipse.swt.widgets.Composite;

public class SbmRepositorySettingsPage extends AbstractRepositorySettingsPage {
	public SbmRepositorySettingsPage(TaskRepository taskRepository) {
		super(Messages.SBMRepositorySettingsPage_Title, Messages.SBMRepositorySettingsPage_Description, taskRepository);
		setImageDescriptor(SbmImages.WIZARD_BANNER);
		setNeedsAdvanced(false);
		setNeedsAnonymousLogin(false);
		setNeedsHttpAuth(false);
		setNeedsProxy(true);
		setNeedsEncoding(false);
	}

	@Override
	public String getConnectorKind() {
		return "com.selvovo.serena.sbm";
	}

	@Override
	protected void createAdditionalControls(Composite parent) {
		// Nothing for now.
	}

	@Override
	protected boolean isValidUrl(String url) {
		if (url.startsWith("https://") || url.startsWith("http://")) {
			if (url.endsWith("//")) {
				return false;
			}
			try {
				new URL(url);
			} catch (MalformedURLException e) {
				return false;
			}
			return true;
		}
		return false;
	}

	@Override
	protected Validator getValidator(TaskRepository repository) {
		return new SbmCredentialsValidator(repository);
	}

	private class SbmCredentialsValidator extends Validator {

		private final TaskRepository repository;

		public SbmCredentialsValidator(TaskRepository repository) {
			this.repository = repository;
		}

		@Override
		public void run(IProgressMonitor monitor) throws CoreException {
			validate(monitor);
			// The status is set to OK only if validate returns without throwing.
			setStatus(Status.OK_STATUS);
		}

		// Mylyn's Validator has no validate: run calls it
		public void validate(IProgressMonitor monitor) throws CoreException {
			monitor = Policy.backgroundMonitorFor(monitor);

			try {
				monitor.beginTask(Messages.SBMRepositorySettingsPage_ValidatingCredentials, IProgressMonitor.UNKNOWN);
				SbmCoreUtils.checkLicense(monitor);
				SbmClientManager clientManager = SbmCorePlugin.getRepositoryConnector().getClientManager();
				// The client is built from the repository being edited with a new configuration,
				// not a stored one.
				SbmClient sbmClient = clientManager.createTempClient(repository, new SbmRepositoryConfiguration());
				sbmClient.validateRepositorySettings(monitor);
			} catch (CoreException e) {
				// The status keeps the original severity and plugin but uses the exception
				// message. It is logged, then the same exception is rethrown so the caller still
				// sees the failure.
				IStatus result = new Status(e.getStatus().getSeverity(), e.getStatus().getPlugin(), e.getMessage(), e);
				TasktopStatusHandler.log(result);
				throw e;
			} finally {
				// Runs on both success and failure so the progress task always ends.
				monitor.done();
			}
		}
	}

	@Override
	public void applyTo(TaskRepository repository) {
		super.applyTo(repository);
		// Set after super.applyTo, so the category is added on top of the standard settings.
		repository.setProperty("category", "org.eclipse.mylyn.category.tasks");
	}
}
