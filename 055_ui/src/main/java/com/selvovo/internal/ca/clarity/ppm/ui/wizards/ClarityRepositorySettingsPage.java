/*
 * Builds the settings wizard page for a Clarity PPM task repository, adding two rows below the
 * standard Mylyn fields: a date before which time worked is not synced, and a rounding step for
 * time worked. When the page opens, both controls read their values from repository properties.
 * applyTo writes them back as strings: the date shifted by the local zone offset, and the rounding
 * as milliseconds. Validation first tells the connector's client manager that the settings
 * changed, then runs a validator that asks the Clarity client to check the settings and turns any
 * exception into a status.
 */
package com.selvovo.internal.ca.clarity.ppm.ui.wizards;

import com.selvovo.internal.ca.clarity.ppm.core.ClarityCorePlugin;
import com.selvovo.internal.ca.clarity.ppm.core.ClarityRepositoryConnector;
import com.selvovo.internal.ca.clarity.ppm.core.client.ClarityClient;
import com.selvovo.internal.ca.clarity.ppm.core.client.ClarityClientManager;
import com.selvovo.internal.ca.clarity.ppm.ui.ClarityImages;
import com.selvovo.internal.ca.clarity.ppm.ui.Messages;

import java.io.IOException;
import java.net.MalformedURLException;
import java.text.DateFormat;
import java.util.Calendar;
import java.util.TimeZone;

import org.apache.commons.lang.math.NumberUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.mylyn.commons.net.Policy;
import org.eclipse.mylyn.commons.workbench.forms.DatePicker;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.wizards.AbstractRepositorySettingsPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class ClarityRepositorySettingsPage extends AbstractRepositorySettingsPage {

	private DatePicker cutoffDatePicker;

	private ComboViewer roundingTo;

	public ClarityRepositorySettingsPage(TaskRepository taskRepository) {
		super(Messages.ClarityRepositorySettingsPageTitle, Messages.ClarityRepositorySettingsPageDescription,
				taskRepository);

		setImageDescriptor(ClarityImages.WIZARD_BANNER);
		// Turns on the advanced section and hides the anonymous login, HTTP auth, proxy and
		// encoding options of the standard page.
		setNeedsAdvanced(true);
		setNeedsAnonymousLogin(false);
		setNeedsHttpAuth(false);
		setNeedsProxy(false);
		setNeedsEncoding(false);
	}

	@Override
	public String getConnectorKind() {
		return "com.selvovo.ca.clarity.ppm";
	}

	@Override
	protected void createAdditionalControls(Composite parent) {
		// Two columns, so each setting is a label in the first column and its control, stretched
		// horizontally, in the second; rows appear in call order, cutoff date first.
		Composite composite = new Composite(parent, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(composite);
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(composite);

		createTimeWorkedCutoffControl(composite);
		createRoundingToControl(composite);
	}

	private void createRoundingToControl(Composite composite) {
		Label lbl = new Label(composite, SWT.NONE);
		GridDataFactory.fillDefaults().grab(false, false).align(SWT.FILL, SWT.CENTER).applyTo(lbl);
		lbl.setText(Messages.ClarityRepositorySettingsPage_round_time_worked_to_nearest_multiple_of);

		roundingTo = new ComboViewer(composite);
		GridDataFactory.fillDefaults().grab(true, false).align(SWT.FILL, SWT.CENTER).applyTo(roundingTo.getControl());
		roundingTo.setLabelProvider(ClarityRounding.getLabelProvider());
		roundingTo.setContentProvider(new ArrayContentProvider());
		roundingTo.setInput(ClarityRounding.values());
		// Preselects the stored rounding; with no repository or no stored value this is the
		// default entry.
		roundingTo.setSelection(new StructuredSelection(getRoundingFromRepository(getRepository())));
	}

	private ClarityRounding getRoundingFromRepository(TaskRepository repository) {
		// A missing, empty or non-numeric property parses to 0, which matches no entry, so
		// ClarityRounding.get falls back to its default; an empty string is what
		// getRoundingToString stores when nothing is selected.
		long roundingInMs = repository == null ? 0 : NumberUtils.toLong(repository
				.getProperty("com.selvovo.ca.clarity.ppm.timeworked-rounding-to"), 0L);
		return ClarityRounding.get(roundingInMs);
	}

	private void createTimeWorkedCutoffControl(Composite composite) {
		Label lbl = new Label(composite, SWT.NONE);
		GridDataFactory.fillDefaults().grab(false, false).align(SWT.FILL, SWT.CENTER).applyTo(lbl);
		lbl.setText(Messages.ClarityRepositorySettingsPage_do_not_sync_time_worked_before);

		cutoffDatePicker = new DatePicker(composite, SWT.BORDER, DatePicker.LABEL_CHOOSE, false, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, false).align(SWT.FILL, SWT.CENTER).applyTo(cutoffDatePicker);
		cutoffDatePicker.setDateFormat(DateFormat.getDateInstance());
		// Receives null when there is no stored or parsable date.
		cutoffDatePicker.setDate(getCurrentTimeWorkedCutoffDate());
	}

	private Calendar getCurrentTimeWorkedCutoffDate() {
		// Uses the inherited repository field; when it is null, or the property is absent, no date
		// is returned.
		if (repository != null && repository.hasProperty("com.selvovo.ca.clarity.ppm.timeworked-cutoff-date")) {
			try {
				// Correct for timezone offset to keep the date the same when re-displayed in a new timezone
				long cutoffTime = Long.parseLong(repository.getProperty("com.selvovo.ca.clarity.ppm.timeworked-cutoff-date"));
				// Reverses the offset added in getCutoffTimeString; in a zone at UTC+2, a stored
				// value at midnight UTC of a date becomes, after subtracting 7,200,000 ms,
				// midnight local time of that same date.
				cutoffTime = cutoffTime - TimeZone.getDefault().getOffset(cutoffTime);

				Calendar cutOffCal = Calendar.getInstance();
				cutOffCal.setTimeInMillis(cutoffTime);
				return cutOffCal;
			} catch (NumberFormatException e) {
				// ignore the value and just continue
			}
		}
		// Also reached when the stored value cannot be parsed as a long.
		return null;
	}

	@Override
	protected Validator getValidator(TaskRepository repository) {
		((ClarityRepositoryConnector) getConnector()).getClientManager().repositorySettingsChanged(repository);
		return new ClarityCredentialsValidator(repository);
	}

	/**
	 * Holds the outcome of one validation run; getStatus returns null until run has finished.
	 */
	private class ClarityCredentialsValidator extends Validator {

		private final TaskRepository repository;

		private IStatus status;

		/**
		 * Constructor.
		 */
		public ClarityCredentialsValidator(TaskRepository repository) {
			this.repository = repository;
		}

		@Override
		public void run(IProgressMonitor monitor) throws CoreException {
			try {
				validate(monitor);
				// Reached only when validate returns without throwing.
				status = Status.OK_STATUS;
			} catch (Exception e) {
				// Every exception is turned into a status rather than rethrown, so failures reach
				// the wizard through getStatus.
				createStatus(e);
			}
		}

		public void validate(IProgressMonitor monitor) throws IOException, CoreException {
			// Wraps the caller's monitor with the Mylyn Policy helper; done is called in the
			// finally block whether or not the check throws.
			monitor = Policy.backgroundMonitorFor(monitor);
			try {
				monitor.beginTask(Messages.ClarityRepositorySettingsPageValidating, IProgressMonitor.UNKNOWN);
				// The client comes from the core plugin's connector and is keyed by the repository
				// passed to the constructor.
				ClarityClientManager clientManager = ClarityCorePlugin.getRepositoryConnector().getClientManager();
				ClarityClient clarityClient = clientManager.getClient(repository);

				clarityClient.validateRepositorySettings(monitor);

			} finally {
				monitor.done();
			}

		}

		@Override
		public IStatus getStatus() {
			return status;
		}

		private void createStatus(Throwable e) {
			// MalformedURLException must be tested before IOException because it is a subclass of
			// it and would otherwise get the IOException status.
			if (e instanceof MalformedURLException) {
				status = new RepositoryStatus(IStatus.WARNING, "com.selvovo.internal.ca.clarity.ppm.core",
						11, Messages.ClarityRepositorySettingsPageMalformedURL);
			} else if (e instanceof CoreException) {
				// Keeps the status carried by the exception unchanged.
				status = ((CoreException) e).getStatus();
			} else if (e instanceof IOException) {
				status = new RepositoryStatus(repository.getRepositoryUrl(), IStatus.WARNING,
						"com.selvovo.internal.ca.clarity.ppm.core", 5, e.getMessage());
			} else {
				status = new RepositoryStatus(repository.getRepositoryUrl(), IStatus.WARNING,
						"com.selvovo.internal.ca.clarity.ppm.core", 11, e.getMessage());
			}
		}

	}

	@Override
	public void applyTo(TaskRepository repository) {
		// The standard fields are applied first, then the two Clarity properties and the tasks
		// category.
		super.applyTo(repository);

		repository.setProperty("com.selvovo.ca.clarity.ppm.timeworked-cutoff-date", getCutoffTimeString());
		repository.setCategory(TaskRepository.CATEGORY_TASKS);
		repository.setProperty("com.selvovo.ca.clarity.ppm.timeworked-rounding-to", getRoundingToString());
	}

	private String getCutoffTimeString() {
		Calendar cutoffCal = cutoffDatePicker.getDate();
		if (cutoffCal != null) {
			long cutoffTime = cutoffCal.getTimeInMillis();
			// Correct for timezone offset to keep the cutoff date field the same when re-displayed in a new timezone
			cutoffTime = cutoffTime + TimeZone.getDefault().getOffset(cutoffTime);
			return Long.toString(cutoffTime);
		}
		// No chosen date yields null for the property.
		return null;
	}

	private String getRoundingToString() {
		Object selection = ((IStructuredSelection) roundingTo.getSelection()).getFirstElement();
		if (selection instanceof ClarityRounding) {
			// Stored as milliseconds; for example, HOUR_0_dec becomes "3600000".
			return String.valueOf(((ClarityRounding) selection).getRoundingToMs());
		} else {
			// An empty value reads back as 0 and therefore as the default rounding.
			return "";
		}
	}
}
