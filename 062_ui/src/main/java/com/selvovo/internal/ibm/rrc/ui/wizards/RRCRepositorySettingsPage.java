/*
 * Repository settings page for this connector. Validation first normalizes the URL so it ends with
 * the connector's application path, then builds a temporary client and records the status from its
 * validate call. applyTo writes a fixed task category and the maximum URI length from an extra
 * spinner as repository properties, normalizing the URL again before the base class stores its
 * fields.
 */
package com.selvovo.internal.ibm.rrc.ui.wizards;

import com.selvovo.internal.ibm.rrc.core.RRCRepositoryConnector;
import com.selvovo.internal.ibm.rrc.core.client.RRCClient;
import com.selvovo.internal.ibm.rrc.ui.Messages;
import com.selvovo.internal.ibm.rrc.ui.RRCImages;

import org.apache.commons.lang.StringUtils;
import org.apache.commons.lang.math.NumberUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.mylyn.tasks.ui.wizards.AbstractRepositorySettingsPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;

public class RRCRepositorySettingsPage extends AbstractRepositorySettingsPage {

	/**
	 * Holds a value between 1000 and 7500. It is saved as the string property "maxurilength" and
	 * read back by getSavedOrDefaultMaxUriLength.
	 */
	private Spinner maxUriLengthSpinner;

	public RRCRepositorySettingsPage(TaskRepository taskRepository) {
		super(Messages.RRCRepositorySettingsPage_SettingsPage, null, taskRepository);
		setImageDescriptor(RRCImages.WIZBAN);
	}

	@Override
	public String getConnectorKind() {
		return "com.selvovo.ibm.rrc";
	}

	@Override
	protected Validator getValidator(final TaskRepository repository) {
		return new Validator() {
			@Override
			public void run(IProgressMonitor monitor) throws CoreException {
				// The URL is normalized before the temporary client is created, so validation
				// checks the same URL that applyTo will save.
				tryToFixRepositoryUrl(repository);
				RRCRepositoryConnector connector = (RRCRepositoryConnector) TasksUi.getRepositoryConnector("com.selvovo.ibm.rrc");
				RRCClient client = connector.getClientManager().createTemporaryClient(repository);
				IStatus loginStatus = client.validate(repository, monitor);
				setStatus(loginStatus);
			}
		};
	}

	protected void tryToFixRepositoryUrl(final TaskRepository repository) {
		String repositoryUrl = repository.getRepositoryUrl();
		String applicationPath = RRCRepositoryConnector.getApplicationPath();
		// With application path P, "server/" becomes "server" and then "serverP", and "serverP/"
		// becomes "serverP". A URL already ending in P, or a blank URL, is left as it is.
		if (StringUtils.isNotBlank(repositoryUrl) && !repositoryUrl.endsWith(applicationPath)) {
			repositoryUrl = StringUtils.stripEnd(repositoryUrl, "/");
			repositoryUrl = StringUtils.removeEnd(repositoryUrl, applicationPath) + applicationPath;
			repository.setRepositoryUrl(repositoryUrl);
			// Keeps the page's URL field in sync with the normalized repository URL.
			setUrl(repositoryUrl);
		}
	}

	@Override
	public void applyTo(TaskRepository repository) {
		// force task category
		repository.setProperty("category", "org.eclipse.mylyn.category.requirements");
		// Stored as a string, and parsed back with a 7500 fallback when the page is opened again.
		repository.setProperty("maxurilength", String.valueOf(maxUriLengthSpinner.getSelection()));

		// Runs before super.applyTo, as the repository keeps the password under its URL: stored
		// first, it would be lost when the URL is normalized.
		tryToFixRepositoryUrl(repository);
		super.applyTo(repository);
	}

	@Override
	protected void createAdditionalControls(final Composite parent) {
		addMaxUriLengthComposite(parent);
	}

	private void addMaxUriLengthComposite(Composite parent) {
		Label label = new Label(parent, SWT.NONE);
		label.setText(Messages.RRCRepositorySettingsPage_MaxUriLengthLabel);
		GridDataFactory.fillDefaults().align(SWT.BEGINNING, SWT.CENTER).applyTo(label);
		Composite maxUriLengthComposite = new Composite(parent, SWT.NONE);
		maxUriLengthComposite.setLayout(GridLayoutFactory.fillDefaults().create());

		maxUriLengthSpinner = new Spinner(maxUriLengthComposite, SWT.BORDER | SWT.RIGHT);
		// The arguments are selection, minimum, maximum, digits, increment and page increment: it
		// starts at 7500, ranges from 1000 to 7500, has no decimals, and steps by 50 or 500. The
		// next line replaces the selection, and Spinner clamps a saved value outside the range, so
		// a saved 9000 shows as 7500.
		maxUriLengthSpinner.setValues(7500, 1000, 7500, 0, 50, 500);
		maxUriLengthSpinner.setToolTipText(Messages.RRCRepositorySettingsPage_ensure_max_uri_length_matching_server);
		maxUriLengthSpinner.setSelection(getSavedOrDefaultMaxUriLength());
	}

	private int getSavedOrDefaultMaxUriLength() {
		// differentiate between new repo and edit repo
		if (repository != null) {
			// A blank value uses the default. A value that is not a number also yields 7500
			// through NumberUtils.toInt.
			String localMaxUriLength = repository.getProperty("maxurilength");
			if (StringUtils.isNotBlank(localMaxUriLength)) {
				return NumberUtils.toInt(localMaxUriLength, 7500);
			}
		}
		return 7500;
	}

}
