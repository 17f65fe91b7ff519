/*
 * Preference page for the remote license client. It asks the license service which remote license
 * type applies. When that client needs configuration and it is the flexlm one, the page builds a
 * hostname, port and jar file form seeded from the stored node configuration; otherwise it shows a
 * notice. The active form sits behind ClientPreferences, is rebuilt when the page is shown for a
 * different configuration name, and on OK gives the configuration to save.
 */
package com.selvovo.internal.sync.studio.ui.preferences;

import com.google.common.base.Objects;
import com.google.common.base.Optional;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.sync.core.SyncException;
import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.internal.sync.core.service.license.LicenseStatus;
import com.selvovo.internal.sync.core.service.license.SyncLicense;
import com.selvovo.internal.sync.core.service.license.SyncLicenseService;
import com.selvovo.internal.sync.core.service.license.SyncNodeConfiguration;
import com.selvovo.internal.sync.core.service.license.SyncNodeConfigurationStore;
import com.selvovo.internal.sync.core.service.license.SyncRemoteLicenseClient;
import com.selvovo.internal.sync.core.service.license.SyncRemoteLicenseClientProvider;
import com.selvovo.server.core.logging.Logger;

import javax.inject.Inject;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.OperationCanceledException;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.preference.PreferencePage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.FileDialog;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.IWorkbench;
import org.eclipse.ui.IWorkbenchPreferencePage;

public class SyncRemoteLicenseClientPreferences extends PreferencePage implements IWorkbenchPreferencePage {

	private static final Logger logger = Logger.getLogger(SyncRemoteLicenseClientPreferences.class);

	public static final String ID = "com.selvovo.sync.server.remotelicenseclient.ui.preferences";

	@Inject
	private SyncRemoteLicenseClientProvider remoteLicenseClientProvider;

	@Inject
	SyncNodeConfigurationStore syncPreferencesStore;

	@Inject
	private SyncLicenseService licenseService;

	/**
	 * The configuration name the current form was built for; each time the page is shown it is
	 * compared with a fresh lookup. It is null until the first build.
	 */
	private Optional<String> licenseConfigurationName;

	private Composite container;
	/**
	 * The form now in the container; on a rebuild it is replaced together with its composite.
	 */
	private ClientPreferences preferences;

	/**
	 * Members are injected before any page method runs, and this blocks until the synchronizer
	 * injector is available.
	 */
	public SyncRemoteLicenseClientPreferences() {
		SyncModuleContainer.waitForSynchronizerInjector().injectMembers(this);
	}

	@Override
	public void init(IWorkbench workbench) {
	}

	@Override
	protected Control createContents(Composite parent) {
		container = new Composite(parent, SWT.NONE);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).applyTo(container);
		GridLayoutFactory.fillDefaults().applyTo(container);

		createPage();

		return container;
	}

	/**
	 * Only the flexlm configuration name gets a form. Any other name, an absent name, or a failure
	 * while loading the stored configuration falls back to the notice page.
	 */
	protected void createPage() {
		Optional<String> currentName = getLicenseConfigurationName();

		if (currentName.isPresent() && currentName.get().equals("com.selvovo.sync.core.license.flexlm")) {
			try {
				preferences = createFlexLMPage();
			} catch (SyncException e) {
				logger.logStatus(e.getSyncStatus());
				preferences = createEmptyPage();
			}
		} else {
			preferences = createEmptyPage();
		}
		// The name is recorded even when the fallback page was used, so a failed load is not
		// retried until the name changes.
		licenseConfigurationName = currentName;
	}

	/**
	 * Notice-only form whose configuration is absent, so pressing OK stores nothing.
	 */
	protected ClientPreferences createEmptyPage() {
		final Composite composite = new Composite(container, SWT.NONE);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).applyTo(composite);
		GridLayoutFactory.fillDefaults().numColumns(1).applyTo(composite);

		Label l = new Label(composite, SWT.NONE);
		l.setText(Messages.SyncRemoteLicenseClientPreferences_NoRemoteLicenseClient);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).applyTo(l);

		return new ClientPreferences() {

			@Override
			public Composite getComposite() {
				return composite;
			}

			@Override
			public Optional<SyncNodeConfiguration> getConfiguration() {
				return Optional.absent();
			}
		};
	}

	/**
	 * Each field is filled from its stored property when that property exists, and otherwise from
	 * a built-in default. If the stored configuration cannot be fetched, this throws before any
	 * widget is created.
	 */
	protected ClientPreferences createFlexLMPage() throws SyncException {
		final SyncNodeConfiguration existingPreferences = syncPreferencesStore
				.getConfiguration("com.selvovo.sync.core.license.flexlm");

		final Composite composite = new Composite(container, SWT.NONE);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.FILL).grab(true, true).applyTo(composite);
		GridLayoutFactory.fillDefaults().numColumns(3).equalWidth(false).applyTo(composite);

		/*
		 * Hostname
		 */

		Label l = new Label(composite, SWT.NONE);
		l.setText(Messages.SyncRemoteLicenseClientPreferences_Hostname);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).applyTo(l);

		final Text hostname = new Text(composite, SWT.BORDER);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).span(2, 1).applyTo(hostname);
		if (existingPreferences.containsProperty("flexlm.hostname")) {
			hostname.setText(existingPreferences.getProperty("flexlm.hostname"));
		} else {
			hostname.setText("localhost");
		}

		/*
		 * Port
		 */

		l = new Label(composite, SWT.NONE);
		l.setText(Messages.SyncRemoteLicenseClientPreferences_Port);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).applyTo(l);
		final Spinner portSpinner = new Spinner(composite, SWT.BORDER);
		// Limits the port to 1 to 65535; a value set outside this range is clamped by the spinner.
		portSpinner.setMinimum(1);
		portSpinner.setMaximum(65535);
		GridDataFactory.swtDefaults().align(SWT.BEGINNING, SWT.FILL).hint(75, SWT.DEFAULT).span(2, 1)
				.applyTo(portSpinner);
		if (existingPreferences.containsProperty("flexlm.port")) {
			try {
				// A stored value that is not an integer, such as "abc", falls back to 27000; an
				// integer out of range, such as "70000", is clamped to 65535.
				portSpinner.setSelection(Integer.parseInt(existingPreferences
						.getProperty("flexlm.port")));
			} catch (NumberFormatException e1) {
				portSpinner.setSelection(27000);
			}
		} else {
			portSpinner.setSelection(27000);
		}

		/*
		 * Jar file
		 */

		l = new Label(composite, SWT.NONE);
		l.setText(Messages.SyncRemoteLicenseClientPreferences_Jarfile);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).applyTo(l);

		final Text jarfile = new Text(composite, SWT.BORDER);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(jarfile);
		if (existingPreferences.containsProperty("flexlm.jarfile")) {
			jarfile.setText(existingPreferences.getProperty("flexlm.jarfile"));
		} else {
			jarfile.setText("rcl_ibmratl.jar");
		}

		final Button fromFileButton = new Button(composite, SWT.PUSH);
		fromFileButton.setText(Messages.SyncRemoteLicenseClientPreferences_Jarfile_Button);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).grab(true, false).applyTo(fromFileButton);
		fromFileButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				try {
					FileDialog dialog = new FileDialog(fromFileButton.getShell(), SWT.OPEN);
					dialog.setFilterExtensions(new String[] { "*.jar" });
					String filename = dialog.open();
					// a cancelled dialog returns null
					if (filename != null) {
						jarfile.setText(filename);
					}
				} catch (OperationCanceledException e2) {
					// ignore.
				}
			}
		});

		return new ClientPreferences() {

			@Override
			public Composite getComposite() {
				return composite;
			}

			@Override
			public Optional<SyncNodeConfiguration> getConfiguration() {
				// Builds a new configuration from the current widget values on every call; the
				// port is taken from the spinner's displayed text.
				final SyncNodeConfiguration preferences = new SyncNodeConfiguration(
						"com.selvovo.sync.core.license.flexlm");
				preferences.setProperty("flexlm.hostname", hostname.getText());
				preferences.setProperty("flexlm.port", portSpinner.getText());
				preferences.setProperty("flexlm.jarfile", jarfile.getText());
				// Carried over from the stored configuration because the form has no field for it,
				// so saving the page keeps the last recorded count.
				preferences.setProperty("flexlm.lastlicensecount",
						existingPreferences.getProperty("flexlm.lastlicensecount"));
				return Optional.of(preferences);
			}

		};
	}

	/**
	 * Returns a name only when the license allows syncing, names a remote license type, and that
	 * type's client requires configuration; every other case gives absent.
	 */
	private Optional<String> getLicenseConfigurationName() {
		final LicenseStatus licenseStatus = licenseService.getLicenseStatus();
		if (licenseStatus.getStatus().canSync()) {
			final SyncLicense license = licenseService.getLicense();
			Optional<String> type = license.getRemoteLicenseType();
			if (type.isPresent()) {
				SyncRemoteLicenseClient client = remoteLicenseClientProvider.get(type.get());
				if (client.requiresConfiguration()) {
					return Optional.of(client.getConfigurationNodeName());
				}
			}
		}

		return Optional.absent();
	}

	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			Optional<String> currentName = getLicenseConfigurationName();
			// Objects.equal accepts a null field and Optional compares by contained value, so a
			// rebuild happens only when the configuration name really changes.
			if (!Objects.equal(licenseConfigurationName, currentName)) {
				/*
				 * Rebuild the appropriate page
				 */
				preferences.getComposite().dispose();
				// The old form's composite has just been disposed, so createPage adds the new form
				// to an empty container.
				createPage();
				// Lays out the container again, sizes the page to its new preferred size and
				// repacks the dialog shell so it fits the new form.
				container.layout();
				container.pack();
				setSize(computeSize());
				super.getShell().pack();
			}
		}
		super.setVisible(visible);
	}

	@Override
	public boolean performOk() {
		// Uses whichever form is current; if its configuration is absent, nothing is written to
		// the store.
		Optional<SyncNodeConfiguration> configuration = preferences.getConfiguration();
		if (configuration.isPresent()) {
			try {
				syncPreferencesStore.setConfiguration(configuration.get());
			} catch (SyncException e) {
				// A failure to store is logged, and OK still goes on to the superclass result.
				TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.sync.server.ui", NLS.bind(
						Messages.SyncRemoteLicenseClientPreferences_Could_not_store_credentials, e.getMessage()), e));
			}
		}
		return super.performOk();
	}

	/**
	 * Common view of both page variants: the composite to dispose on a rebuild, and the
	 * configuration to store on OK, which is absent when there is nothing to save.
	 */
	public interface ClientPreferences {
		Composite getComposite();

		Optional<SyncNodeConfiguration> getConfiguration();
	}
}
