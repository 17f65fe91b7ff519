/*
 * Builds the wizard page that configures a repository connection (server URL, credentials, domain,
 * project and several advanced connector options) and writes the result as properties on a
 * TaskRepository. The constructor seeds plain fields from an existing repository's properties.
 * createControl wraps the inherited controls in a vertical scroller and adds the domain and
 * project combos, and createAdditionalControls adds the advanced options; widget listeners copy
 * values back into the fields, and applyTo writes the fields out. Validation (QCValidator) and the
 * Refresh button each build a temporary client and post widget updates back to the UI thread with
 * asyncExec. setMessage is overridden so a failed isAuthorized check replaces any message with an
 * authorization warning, and every message change may resize the shell.
 */
package com.selvovo.internal.hp.qc.ui.wizards;

import com.selvovo.commons.core.util.TasktopCommonsUtil;
import com.selvovo.commons.tasks.ui.util.TasktopUrlUiUtil;
import com.selvovo.commons.tasks.ui.wizards.TasktopTaskRepositorySettingsPage;
import com.selvovo.commons.ui.CollectionContentProvider;
import com.selvovo.internal.hp.qc.core.QCCorePlugin;
import com.selvovo.internal.hp.qc.core.client.IQCClient;
import com.selvovo.internal.hp.qc.core.client.QCClientManager;
import com.selvovo.internal.hp.qc.core.config.QCRepositoryConfiguration;
import com.selvovo.internal.hp.qc.core.rest.ALM11RestUtil;
import com.selvovo.internal.hp.qc.core.util.QCConstants;
import com.selvovo.internal.hp.qc.core.util.QCUtil;
import com.selvovo.internal.hp.qc.ui.QCImages;
import com.selvovo.internal.hp.qc.ui.QCUiPlugin;

import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.ArrayUtils;
import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.preferences.DefaultScope;
import org.eclipse.core.runtime.preferences.IEclipsePreferences;
import org.eclipse.jface.dialogs.IDialogConstants;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.viewers.ComboViewer;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.LabelProvider;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerSorter;
import org.eclipse.mylyn.commons.core.StatusHandler;
import org.eclipse.mylyn.commons.net.Policy;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.mylyn.commons.ui.compatibility.CommonColors;
import org.eclipse.mylyn.commons.ui.compatibility.CommonFonts;
import org.eclipse.mylyn.internal.tasks.core.RepositoryTemplateManager;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.mylyn.tasks.core.IRepositoryManager;
import org.eclipse.mylyn.tasks.core.RepositoryStatus;
import org.eclipse.mylyn.tasks.core.RepositoryTemplate;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.mylyn.tasks.ui.TasksUi;
import org.eclipse.mylyn.tasks.ui.wizards.AbstractRepositorySettingsPage;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.custom.ScrolledComposite;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Spinner;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.events.ExpansionAdapter;
import org.eclipse.ui.forms.events.ExpansionEvent;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.ExpandableComposite;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

/**
 * Option values live in fields that the widget listeners keep in sync, and applyTo reads those
 * fields rather than the widgets; the one exception is the batch size, which applyTo reads
 * straight from the spinner.
 */
public class QCRepositorySettingsPage extends TasktopTaskRepositorySettingsPage {

	/**
	 * Flag key for the default-scope preference node of the UI plugin; once it is set,
	 * maybeshowQCNativeWarning still shows its page warning but no longer writes it to the log.
	 */
	private static final String PREFS_NATIVE_WARNING_KEY = QCRepositorySettingsPage.class.getName()
			+ ".hasLoggedQCNativeWarning";
	/**
	 * Membership in this array is what isNativeVersion tests. shouldShowVersion hides these
	 * entries from the version combo unless native support is enabled or the entry is the version
	 * already chosen.
	 */
	private static final QCConstants.QCClientVersion[] nativeVersions = { QCConstants.QCClientVersion.OTA_QC_10,
			QCConstants.QCClientVersion.OTA_ALM_11 };
	/**
	 * Key under which the Refresh button attaches the domain-to-projects map to the domain combo
	 * with setData; updateProjectsList reads the map back from the same key.
	 */
	private final String KEY_MAP = "com.selvovo.hp.qc.domainMap";
	/**
	 * Set only after a Refresh returns a non-null map; the validator uses it to choose between its
	 * two bad-URL messages.
	 */
	private boolean domainsAndProjectsRefreshed;
	/**
	 * AUTOMATIC for a new page, read from the repository otherwise, and overwritten by the version
	 * the server reports during validation. isPageComplete refuses to complete while it is null.
	 */
	private QCConstants.QCClientVersion clientVersion;
	private ComboViewer clientVersionCombo;
	/**
	 * Null means the "default" entry of the locale combo is chosen; applyTo then stores an empty
	 * locale string.
	 */
	private Locale selectedLocale = null;
	protected Button hideKindPrefixButton;
	/**
	 * Mirrors the hide-kind checkbox; forced to true by applyTo for a new repository that
	 * QCUtil.isAgileManager accepts.
	 */
	private boolean hideTaskKindPrefix;
	protected Button updateRequirementFoldersButton;
	private boolean updateRequirementFolders = false;
	protected Button enableHierarchyButton;
	/**
	 * Stored inverted, as the "requirements.hierarchy.disabled" property, so a missing property
	 * means the hierarchy is enabled.
	 */
	private boolean enableHierarchy;
	/**
	 * Shown inverted: the checkbox is ticked when this is false.
	 */
	private boolean disableRequiredFieldChecking = false;
	/**
	 * Name of a CommentParsingStrategy constant, taken from the repository in the constructor and
	 * from the combo's listener; it stays null if neither sets it.
	 */
	private String commentParsingStrategy;
	private Button checkRequiredFieldsButton;
	private Composite addinComposite;
	private CCombo domainText;
	private CCombo projectText;
	private FormToolkit toolkit;
	private ScrolledComposite scrolledComposite;
	private Composite scrolledBodyComposite;
	/**
	 * Cache of parseAgileManagerURL results keyed by the URL text; only non-null results are
	 * stored, so a URL that does not parse is parsed again on every call.
	 */
	private final Map<String, String[]> memoizedAgileManagerURLs = new HashMap<String, String[]>();
	/**
	 * setMessage resizes the shell only once this is true, that is after the first deferred resize
	 * has run.
	 */
	private boolean hasUpdatedShellSize = false;
	/**
	 * Makes the first resize in setVisible grow the shell by one pixel; later ones do not.
	 */
	private boolean isFirstTime = true;
	private ComboViewer localeCombo;
	/**
	 * Repository built for the latest validation or Refresh. isAuthorized checks it in preference
	 * to the saved repository.
	 */
	private TaskRepository tempRepository;
	private QCConstants.QCServerMinorVersion minorVersion;
	private Text tenantIdText;
	private String tenantId;
	private Spinner multiTDBatchSize;
	private Button compressDataButton;
	/**
	 * Read from the repository, forced to true by validation for a new repository on an ALM_11_5
	 * server, and shown inverted by the compression checkbox.
	 */
	private boolean disableCompression;
	private ComboViewer commentParsingCombo;
	/**
	 * Keeps the strict-parsing warning dialog to one showing per page instance.
	 */
	private boolean alreadyShownStrictParsingWarning = false;
	private static String commentParsingStrategyDocumentationPath = "/com.selvovo.hp.qc.help.ui/userguide/Sync+Requirements.html#CommentParsingStrategy";

	/**
	 * Runs the connection check for the inherited validation: rejects a malformed URL with code 4,
	 * asks a temporary client to validate, and records the versions the server reports on both the
	 * page and the repository.
	 */
	public class QCValidator extends AbstractRepositorySettingsPage.Validator {
		private final TaskRepository repository;

		public QCValidator(TaskRepository repository) {
			super();
			this.repository = repository;
		}

		protected IQCClient createTempClient(TaskRepository taskRepository, QCRepositoryConfiguration repoConfig) {
			QCClientManager clientManager = QCCorePlugin.getRepositoryConnector().getClientManager();
			return clientManager.createTempClient(repository, new QCRepositoryConfiguration());
		}

		@Override
		public void run(IProgressMonitor monitor) throws CoreException {

			// The URL is checked before any client is created, so a malformed URL never causes
			// network work; the message depends on whether a Refresh has already succeeded.
			if (!isValidUrl(repository.getRepositoryUrl())) {
				throw new CoreException(
						new RepositoryStatus(
								repository,
								IStatus.ERROR,
								"com.selvovo.hp.qc.ui",
								4,
								domainsAndProjectsRefreshed ? Messages.QCRepositorySettingsPage_Server_url_incorrect
										: Messages.QCRepositorySettingsPage_Server_url_incorrect_refresh));
			}

			IQCClient client = createTempClient(repository, new QCRepositoryConfiguration());
			// Wraps the incoming monitor with Policy.backgroundMonitorFor before any progress is
			// reported on it.
			monitor = Policy.backgroundMonitorFor(monitor);
			monitor.beginTask(Messages.QCRepositorySettingsPage_Validating_connection, IProgressMonitor.UNKNOWN);
			try {
				boolean validated = client.validate(monitor);

				// A false result from validate is turned into an error with code 3, so the catch
				// block below handles it the same way as a thrown failure.
				if (!validated) {
					throw new CoreException(
							new RepositoryStatus(repository, IStatus.ERROR, "com.selvovo.hp.qc.ui",
									3, Messages.QCRepositorySettingsPage_Problem_connecting_to_qc));
				}

				// These fields are the ones applyTo and isPageComplete read later, so a successful
				// validation changes what the page will save.
				clientVersion = client.getClientVersion();
				minorVersion = client.getServerMinorVersion();
				repository.setProperty("com.selvovo.hp.qc.client.version", clientVersion.getId());
				if (minorVersion != null) {
					repository.setProperty("com.selvovo.hp.qc.server.minor.version", minorVersion.name());
				}
				// Only for a new repository (getRepository() is null): an ALM_11_5 server turns
				// compression off, and validateSettings then clears the checkbox to match.
				if (getRepository() == null && QCConstants.QCServerMinorVersion.ALM_11_5.equals(minorVersion)) {
					disableCompression = true;
				}
			} catch (CoreException e) {
				// The add-in hint is offered only when the URL is well-formed, since a malformed
				// one already has its own error.
				if (isValidUrl(repository.getRepositoryUrl())) {
					maybeShowAddinWarning();
				}
				// Codes 1, 3 and 4 are the ones this class assigns to its own errors; only
				// failures with any other code are written to the log before the exception is
				// rethrown.
				if (e.getStatus().getCode() != 1
						&& e.getStatus().getCode() != 4
						&& e.getStatus().getCode() != 3) {
					StatusHandler.log(e.getStatus());
				}
				throw e;
			} finally {
				// Runs on success and on failure alike. The combo update is posted with asyncExec
				// because widgets may only be touched on the UI thread, and it re-selects domain
				// and project from the validated repository's URL.
				Display.getDefault().asyncExec(new Runnable() {
					public void run() {
						updateServerDomainAndProject(repository);
					}
				});
			}
		}

	}

	/**
	 * Sets which inherited sections the page shows, then loads every option field from the
	 * repository's properties. Booleans use Boolean.parseBoolean, so a missing property reads as
	 * false: with no "hierarchy.disabled" property enableHierarchy becomes true, while "true"
	 * makes it false.
	 */
	public QCRepositorySettingsPage(TaskRepository taskRepository) {
		super(NLS.bind(Messages.QCRepositorySettingsPage_X_Repository_Settings, Messages.HP_ALM_Agile_Manager), NLS
				.bind(Messages.QCRepositorySettingsPage_Supports_X, Messages.HP_ALM_Agile_Manager), taskRepository);
		setNeedsAnonymousLogin(false);
		setNeedsEncoding(false);
		setNeedsHttpAuth(false);
		setNeedsProxy(true);
		setNeedsTimeZone(false);
		setNeedsValidation(true);
		setNeedsValidateOnFinish(true);
		setNeedsAdvanced(true);
		setImageDescriptor(QCImages.HP_WIZBAN);
		// Replaces the title and description passed to super with wider wording when
		// TasktopCommonsUtil.isTasktopInstalled() is true.
		if (TasktopCommonsUtil.isTasktopInstalled()) {
			setTitle(NLS.bind(Messages.QCRepositorySettingsPage_X_Repository_Settings, Messages.HP_ALM_Quality_Center));
			setDescription(NLS
					.bind(Messages.QCRepositorySettingsPage_Supports_X, Messages.HP_ALM_Quality_Center_Agile_Manager));
		}
		// Stays AUTOMATIC only for a new repository; an existing one replaces it with whatever
		// fromId returns for the stored id.
		clientVersion = QCConstants.QCClientVersion.AUTOMATIC;
		if (taskRepository != null) {
			clientVersion = QCConstants.QCClientVersion.fromId(taskRepository
					.getProperty("com.selvovo.hp.qc.client.version"));
			minorVersion = QCUtil.getServerMinorVersionFromTaskRepository(taskRepository);
			hideTaskKindPrefix = Boolean.parseBoolean(taskRepository
					.getProperty("com.selvovo.hp.qc.hide.task.kind.prefix"));
			updateRequirementFolders = Boolean.parseBoolean(taskRepository
					.getProperty("com.selvovo.hp.qc.update.requirement.folders.structure"));
			enableHierarchy = !Boolean.parseBoolean(taskRepository
					.getProperty("com.selvovo.hp.qc.requirements.hierarchy.disabled"));
			disableRequiredFieldChecking = Boolean.parseBoolean(taskRepository
					.getProperty("com.selvovo.hp.qc.disable.required.field.checking"));
			disableCompression = Boolean.parseBoolean(taskRepository
					.getProperty("network.compression.disabled"));
			commentParsingStrategy = QCUtil.getParsingStrategy(taskRepository).name();
			String localeString = taskRepository.getProperty("com.selvovo.hp.qc.locale");
			selectedLocale = QCUtil.getLocaleFromString(localeString);
			tenantId = taskRepository.getProperty("com.selvovo.hp.agm.tenantid");

		}

	}

	@Override
	public String getConnectorKind() {
		// The same kind string is used to list existing repositories in
		// addRepositoryTemplatesToServerUrlCombo.
		return "com.selvovo.hp.qc";
	}

	@Override
	public void createControl(Composite parent) {

		// The toolkit is owned by this page and released in dispose; the comment-parsing help
		// links are created through it.
		toolkit = new FormToolkit(TasksUiPlugin.getDefault().getFormColors(parent.getDisplay()));

		// The fixed 64 by 64 preferred size keeps the scroller from asking the dialog for its full
		// content size; the shell is sized instead by updateShellSize, and scrolling is driven by
		// setMinSize.
		scrolledComposite = new ScrolledComposite(parent, SWT.V_SCROLL) {
			@Override
			public Point computeSize(int wHint, int hHint, boolean changed) {
				return new Point(64, 64);
			}
		};
		scrolledComposite.setExpandHorizontal(true);
		scrolledComposite.setExpandVertical(true);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(scrolledComposite);

		scrolledBodyComposite = new Composite(scrolledComposite, SWT.NONE);
		scrolledBodyComposite.setBackground(parent.getBackground());
		scrolledBodyComposite.setForeground(scrolledBodyComposite.getDisplay().getSystemColor(SWT.COLOR_LIST_FOREGROUND));
		GridLayoutFactory.fillDefaults().applyTo(scrolledBodyComposite);

		scrolledComposite.setContent(scrolledBodyComposite);

		// The inherited controls are built inside the body composite, not the scroller, so they
		// scroll with the rest of the page.
		super.createControl(scrolledBodyComposite);
		// Must run after super.createControl, because serverUrlCombo does not exist before it.
		addRepositoryTemplatesToServerUrlCombo();
		// Without a minimum size the scroller would never show a scroll bar, because it expands
		// its content to the visible area.
		updateMinSizeForScrolledComposite();

		// Layout the scrolled composite
		scrolledComposite.layout();
		scrolledBodyComposite.layout();
		// Deferred until the dialog has laid itself out, so the shell size computed here reflects
		// the finished layout; resetting the URL combo's text selection to 0..0 leaves its text
		// unselected.
		Display.getDefault().asyncExec(new Runnable() {

			public void run() {
				updateShellSize(false);
				hasUpdatedShellSize = true;
				if (serverUrlCombo != null && !serverUrlCombo.isDisposed()) {
					serverUrlCombo.setSelection(new Point(0, 0));
				}
			}
		});

		// The scroller, not the body composite, is registered as the page control, since it is the
		// outermost widget.
		setControl(scrolledComposite);
	}

	private void maybeshowQCNativeWarning() {

		// Shows the page warning every time a native version is chosen while native support is
		// off, but logs it only while the preference flag is still unset, after which the flag is
		// set.
		if (isNativeVersion(clientVersion) && !QCUtil.isNativeEnabled()) {
			String errorMsg = NLS.bind(Messages.QCRepositorySettingsPage_native_client_not_recommended_use_remote,
					clientVersion);
			setMessage(errorMsg, WARNING);
			IEclipsePreferences prefs = (new DefaultScope()).getNode("com.selvovo.hp.qc.ui");
			if (!prefs.getBoolean(PREFS_NATIVE_WARNING_KEY, false)) {
				// log the warning just once
				QCUiPlugin.logWarning(errorMsg);
				prefs.putBoolean(PREFS_NATIVE_WARNING_KEY, true);
			}
		}
	}

	/**
	 * Deferred work: a resize when the page has a previous page (the first showing grows by one
	 * pixel so the shell really changes size), then the native-client warning check.
	 */
	@Override
	public void setVisible(boolean visible) {
		super.setVisible(visible);
		if (visible) {
			Display.getDefault().asyncExec(new Runnable() {

				public void run() {

					if (getPreviousPage() != null) {
						updateShellSize(isFirstTime);
						isFirstTime = false;
						hasUpdatedShellSize = true;
					}
					maybeshowQCNativeWarning();

				}
			});
		}
	}

	/**
	 * Used by setMessage; it does nothing until a first full resize has been done, so messages set
	 * while controls are still being built do not resize the shell.
	 */
	private void updateShellSize() {
		if (hasUpdatedShellSize) {
			updateShellSize(false);
		}
	}

	/**
	 * Width is the body's preferred width plus 40 and height is fixed at 600, and neither may drop
	 * below the current shell size. For example, a body of 500x420 with a 620x550 shell gives
	 * 620x600; on Linux the width is raised to at least 625, and increment then makes it 626x601.
	 */
	private void updateShellSize(boolean increment) {
		if (scrolledBodyComposite == null || scrolledBodyComposite.isDisposed()) {
			return;
		}

		Point computeSize = scrolledBodyComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		Point shellSize = new Point(computeSize.x, computeSize.y);

		shellSize.x += 40;
		shellSize.y = 600;

		// Ensure new size is at least as big as the previous
		shellSize.x = Math.max(scrolledComposite.getShell().getSize().x, shellSize.x);
		shellSize.y = Math.max(scrolledComposite.getShell().getSize().y, shellSize.y);

		// If linux, set minimum width
		if (TasktopCommonsUtil.isLinux()) {
			shellSize.x = Math.max(shellSize.x, 625);
		}

		// grow by one pixel so that the shell is resized
		if (increment) {
			shellSize.y++;
			shellSize.x++;
		}

		scrolledBodyComposite.getShell().setSize(shellSize);
	}

	@Override
	public void dispose() {
		// The toolkit is created by createControl, so it is null if the page was never shown.
		super.dispose();
		if (toolkit != null) {
			toolkit.dispose();
		}
	}

	@Override
	protected ExpandableComposite createSection(Composite parentControl, String title) {
		// Every expand or collapse re-lays the body, updates the scroll minimum and resizes the
		// shell; since updateShellSize never shrinks, collapsing leaves the shell as large as
		// before.
		ExpandableComposite section = super.createSection(parentControl, title);
		section.addExpansionListener(new ExpansionAdapter() {
			@Override
			public void expansionStateChanged(ExpansionEvent e) {
				scrolledBodyComposite.layout(true);
				updateMinSizeForScrolledComposite();
				updateShellSize(false);
			}
		});
		return section;
	}

	/**
	 * Adds 80 pixels of width to the body's preferred size; a 500x700 body gives a minimum of
	 * 580x700, so a vertical scroll bar appears once the visible area is smaller than that.
	 */
	private void updateMinSizeForScrolledComposite() {
		Point computeSize = scrolledBodyComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
		computeSize.x += 80;
		scrolledComposite.setMinSize(computeSize);
	}

	@Override
	protected void createSettingControls(Composite parent) {
		// Banner spanning three grid columns, shown only when REST is forced and
		// isTasktopInstalled is true; it includes the platform message when one is available.
		if (QCUtil.needsForcedREST() && TasktopCommonsUtil.isTasktopInstalled()) {
			Label text = new Label(parent, SWT.WRAP);
			GridDataFactory.fillDefaults().span(3, 1).align(SWT.FILL, SWT.FILL).grab(false, false).applyTo(text);
			String platformMessage = QCUtil.getForcedRESTMessage();
			if (platformMessage != null) {
				text.setText(NLS.bind(Messages.QCRepositorySettingsPage_you_are_running_X_only_ALM_11, platformMessage));
			} else {
				text.setText(Messages.QCRepositorySettingsPage_Your_platform_only_supports_alm_11);
			}
			text.setFont(CommonFonts.BOLD);
		}
		// The example text appears only for a new repository; its height hint is 120 pixels on
		// Linux and 80 elsewhere.
		if (repository == null) {
			Label text = new Label(parent, SWT.WRAP);
			GridDataFactory.fillDefaults().span(3, 1).align(SWT.FILL, SWT.FILL)
					.hint(15, TasktopCommonsUtil.isLinux() ? 120 : 80).grab(true, false).applyTo(text);
			text.setText(Messages.QCRepositorySettingsPage_Example_Server);
		}

		// super.createSettingControls creates serverUrlCombo and savePasswordButton, which the
		// listener and createProjectAndDomainControls below depend on.
		super.createSettingControls(parent);

		// When the typed URL parses as one of the URLs handled by parseAgileManagerURL, parts 1, 2
		// and 3 fill the domain, the project and the tenant id (both the field and, if present,
		// the text box); any other URL leaves them unchanged.
		serverUrlCombo.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				String url = serverUrlCombo.getText();
				String[] parts = parseAgileManagerURL(url);
				if (parts == null) {
					return;
				}
				domainText.setText(parts[1]);
				projectText.setText(parts[2]);
				tenantId = parts[3];
				if (tenantIdText != null) {
					tenantIdText.setText(parts[3]);
				}
			}
		});
		// The domain and project rows are placed with moveBelow relative to savePasswordButton, so
		// they must be created after super, and the hidden add-in panel goes last.
		createProjectAndDomainControls(parent);
		createAddinWarningControl(parent);
	}

	/**
	 * Rebuilds the project items from the refresh map for the domain now typed, then restores the
	 * typed project text, which removeAll clears. With no map or an unknown domain the list stays
	 * empty but the text is kept.
	 */
	private void updateProjectsList() {
		if (projectText == null || projectText.isDisposed()) {
			return;
		}
		String previousProject = projectText.getText();
		projectText.removeAll();

		Object data = domainText.getData(KEY_MAP);
		if (data instanceof Map<?, ?>) {
			@SuppressWarnings("unchecked")
			Map<String, List<String>> domainsAndProjects = (Map<String, List<String>>) data;

			List<String> list = domainsAndProjects.get(domainText.getText());
			if (list != null) {
				for (String project : list) {
					projectText.add(project);
				}
			}
		}
		projectText.setText(previousProject);
	}

	/**
	 * Adds the server part of every existing repository of this connector, with duplicates removed
	 * and sorted, after the inherited template entries. With no such repository the method returns
	 * early and no selection listener is attached.
	 */
	@Override
	protected void addRepositoryTemplatesToServerUrlCombo() {

		// Add repository templates
		super.addRepositoryTemplatesToServerUrlCombo();

		IRepositoryManager repositoryManager = TasksUi.getRepositoryManager();
		if (repositoryManager == null) {
			return;
		}

		// Loop through repositories to add base URLs to the repository url template combo
		Set<TaskRepository> repositories = repositoryManager.getRepositories("com.selvovo.hp.qc");
		if (repositories != null && repositories.size() > 0) {
			List<String> addedRepos = new ArrayList<String>();
			for (TaskRepository repository : repositories) {
				String url = repository.getUrl();
				String serverUrl = QCUtil.getServerUrl(url);

				if (serverUrl != null) {
					if (!addedRepos.contains(serverUrl)) {
						addedRepos.add(serverUrl);
					}
				}
			}
			// Add to the dropdown list
			Collections.sort(addedRepos);
			for (String url : addedRepos) {
				serverUrlCombo.add(url);
			}
		} else {
			return;
		}

		final RepositoryTemplateManager templateManager = TasksUiPlugin.getRepositoryTemplateManager();

		// A selection that matches a repository template is left to the inherited template
		// handling; any other entry is taken as a plain URL through setUrl.
		serverUrlCombo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				String text = serverUrlCombo.getText();
				boolean templateInUse = false;
				if (templateManager != null) {
					RepositoryTemplate template = templateManager.getTemplate(connector.getConnectorKind(), text);
					if (template != null) {
						templateInUse = true;
					}
				}
				if (!templateInUse) {
					setUrl(text);
					getContainer().updateButtons();
				}
			}
		});
	}

	@Override
	protected void repositoryTemplateSelected(RepositoryTemplate template) {
		// Takes both label and URL from the template, then re-evaluates the wizard buttons for the
		// new URL.
		repositoryLabelEditor.setStringValue(template.label);
		setUrl(template.repositoryUrl);
		getContainer().updateButtons();
	}

	/**
	 * Everything here depends on savePasswordButton; without it no domain or project combo is
	 * made, and the listeners and updateServerDomainAndProject calls elsewhere return early on the
	 * null fields. Each moveBelow places a widget after the previous one, building two three-cell
	 * rows: label, domain combo, Refresh; label, project combo, spacer.
	 */
	private void createProjectAndDomainControls(Composite parent) {
		Composite composite = parent;
		if (savePasswordButton != null) {

			final Label domainLabel = new Label(composite, SWT.NONE);
			domainLabel.setText(Messages.QCRepositorySettingsPage_Domain);
			domainLabel.moveBelow(savePasswordButton);

			domainText = new CCombo(composite, SWT.BORDER);
			domainText.moveBelow(domainLabel);
			GridDataFactory.swtDefaults().align(SWT.FILL, SWT.CENTER).hint(300, SWT.DEFAULT).span(1, 1).grab(true, false)
					.applyTo(domainText);

			final Button refreshButton = new Button(composite, SWT.PUSH);
			refreshButton.moveBelow(domainText);
			refreshButton.setText(Messages.QCRepositorySettingsPage_Refresh);
			refreshButton.addSelectionListener(new SelectionAdapter() {

				@Override
				public void widgetSelected(SelectionEvent e) {
					setMessage(null, IMessageProvider.NONE);
					try {
						// A snapshot of the current form values; the forked runnable and
						// isAuthorized both read it through tempRepository.
						tempRepository = createTaskRepository();
						// fork is true so the server call runs off the UI thread, and cancelable
						// is true so the user can stop it.
						getContainer().run(true, true, new IRunnableWithProgress() {

							public void run(IProgressMonitor monitor) throws InvocationTargetException,
									InterruptedException {
								QCClientManager clientManager = QCCorePlugin.getRepositoryConnector()
										.getClientManager();
								IQCClient client = clientManager.createTempClient(tempRepository,
										new QCRepositoryConfiguration());
								monitor = Policy.backgroundMonitorFor(monitor);
								try {
									final Map<String, List<String>> domainsAndProjects = client
											.getDomainsAndProjects(monitor);
									// A null map is reported with code 1, which the catch block
									// below does not log.
									if (domainsAndProjects == null) {
										throw new CoreException(new RepositoryStatus(tempRepository, IStatus.ERROR,
												"com.selvovo.hp.qc.ui", 1,
												Messages.QCRepositorySettingsPage_Unable_to_retrieve_projects_and_domains));
									}
									// Set before the UI update is posted, so a validation that
									// follows already uses the refresh-aware URL message.
									domainsAndProjectsRefreshed = true;
									Display.getDefault().asyncExec(new Runnable() {
										public void run() {

											// The widgets may have been disposed while the fetch
											// was running, so the combos are refilled only if both
											// still exist.
											if (domainText != null && !domainText.isDisposed() && projectText != null
													&& !projectText.isDisposed()) {
												domainText.removeAll();
												projectText.removeAll();

												if (domainsAndProjects != null) {
													domainText.setData(KEY_MAP, domainsAndProjects);
													for (String domain : domainsAndProjects.keySet()) {
														domainText.add(domain);
													}
												}
											}
											// Re-applies the domain and project encoded in the
											// snapshot URL, so a previous choice survives the
											// refill when the server still lists it.
											String repositoryUrl = tempRepository.getUrl();
											String domain = QCUtil.getDomain(repositoryUrl);
											String project = QCUtil.getProject(repositoryUrl);
											String server = QCUtil.getServerUrl(repositoryUrl);
											updateServerDomainAndProject(server, domain, project);
										}
									});
								} catch (CoreException e) {
									maybeShowAddinWarning();
									if (e.getStatus().getCode() != 1
											&& e.getStatus().getCode() != 4
											&& e.getStatus().getCode() != 3) {
										StatusHandler.log(e.getStatus());
									}
									// The wrapping exception's message, which includes the cause's
									// message, is what the catch below puts on the page as an
									// error.
									InvocationTargetException exception = new InvocationTargetException(e,
											NLS.bind(Messages.QCRepositorySettingsPage_failed_retrieve_domains_projects,
													e.getMessage()));
									throw exception;
								}
							}

						});
					} catch (InvocationTargetException e1) {
						setMessage(e1.getMessage(), IMessageProvider.ERROR);
					} catch (InterruptedException e1) {
						setMessage(e1.getMessage(), IMessageProvider.ERROR);
					}
					// Buttons are refreshed only when no error message was set, so the refresh
					// error stays visible.
					if (getMessage() == null || getMessageType() != IMessageProvider.ERROR) {
						updateButtons();
					}
				}
			});

			GridDataFactory.fillDefaults().span(1, 1).applyTo(refreshButton);

			Label projectLabel = new Label(composite, SWT.NONE);
			projectLabel.moveBelow(refreshButton);
			projectLabel.setText(Messages.QCRepositorySettingsPage_Project);
			projectText = new CCombo(composite, SWT.BORDER);
			projectText.moveBelow(projectLabel);
			GridDataFactory.fillDefaults().hint(300, SWT.DEFAULT).span(1, 1).grab(true, false).applyTo(projectText);

			Label spacer = new Label(composite, SWT.NONE);
			spacer.moveBelow(projectText);
			GridDataFactory.fillDefaults().span(1, 1).grab(true, false).applyTo(spacer);

			// Fills both combos from the existing repository's URL right away; for a new
			// repository the call returns at once.
			updateServerDomainAndProject(repository);

			domainText.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					updateProjectsList();
					updateButtons();
				}
			});

			projectText.addSelectionListener(new SelectionAdapter() {
				@Override
				public void widgetSelected(SelectionEvent e) {
					updateButtons();
				}
			});
			// The tenant id is taken from the domain text whenever QCUtil.getTenantId finds one,
			// replacing a value that would otherwise still be accepted; the project list is then
			// rebuilt for the new domain.
			domainText.addModifyListener(new ModifyListener() {

				public void modifyText(ModifyEvent e) {
					// ensure tenantID is updated even if the old value is still valid
					String tenantId = QCUtil.getTenantId((domainText.getText()));
					if (tenantId != null) {
						QCRepositorySettingsPage.this.tenantId = tenantId;
						if (tenantIdText != null) {
							tenantIdText.setText(tenantId);
						}
					}
					updateProjectsList();
					updateButtons();
				}
			});
			projectText.addModifyListener(new ModifyListener() {
				public void modifyText(ModifyEvent e) {
					updateButtons();
				}
			});
		}
	}

	/**
	 * Does nothing for forced-REST setups or a REST client version. Otherwise, once the raw URL
	 * text is non-empty, it shows the panel, brings it back into the layout and resizes: a body of
	 * 600x700 gives a scroll minimum of 680x700 and a shell of 670x700.
	 */
	private void maybeShowAddinWarning() {
		if (QCUtil.needsForcedREST() || clientVersion != null && clientVersion.isREST()) {
			return;
		}

		Display.getDefault().asyncExec(new Runnable() {
			public void run() {
				if (addinComposite == null || addinComposite.isDisposed()) {
					return;
				}
				if (QCRepositorySettingsPage.super.getRepositoryUrl().length() > 0) {
					addinComposite.setVisible(true);
					Object layoutData = addinComposite.getLayoutData();
					if (layoutData instanceof GridData) {
						GridData gd = (GridData) layoutData;
						gd.exclude = false;
					}
					addinComposite.getParent().layout();
					Point computeSize = scrolledBodyComposite.computeSize(SWT.DEFAULT, SWT.DEFAULT, true);
					computeSize.x += 80;
					scrolledComposite.setMinSize(computeSize);
					computeSize.x = 670;
					scrolledComposite.getShell().setSize(computeSize);
				}
			}
		});

	}

	/**
	 * Splits the repository URL into server, domain and project; a null repository changes
	 * nothing.
	 */
	private void updateServerDomainAndProject(TaskRepository repository) {
		if (repository == null) {
			return;
		}
		String domain = QCUtil.getDomain(repository.getUrl());
		String project = QCUtil.getProject(repository.getUrl());
		String server = QCUtil.getServerUrl(repository.getUrl());
		updateServerDomainAndProject(server, domain, project);
	}

	/**
	 * The domain is applied first and updateProjectsList runs before the project, so the project
	 * items belong to the chosen domain. Text is set even when no item matches; a null or blank
	 * value selects the first item if any exist. A null server keeps the current URL.
	 */
	private void updateServerDomainAndProject(String server, String domain, String project) {
		if (domainText == null || domainText.isDisposed() || projectText == null || projectText.isDisposed()) {
			return;
		}
		if (domain != null) {
			domainText.setText(domain);
			for (int i = 0; i < domainText.getItemCount(); i++) {
				if (domainText.getItem(i).equals(domain)) {
					domainText.select(i);
					break;
				}
			}
		}
		if ((domain == null || domain.trim().length() == 0) && domainText.getItemCount() > 0) {
			domainText.select(0);
		}
		updateProjectsList();
		if (project != null) {
			projectText.setText(project);
			for (int i = 0; i < projectText.getItemCount(); i++) {
				if (projectText.getItem(i).equals(project)) {
					projectText.select(i);
					break;
				}
			}
		}
		if ((project == null || project.trim().length() == 0) && projectText.getItemCount() > 0) {
			projectText.select(0);
		}
		if (server != null) {
			setUrl(server);
		}
	}

	private void createAddinWarningControl(Composite parent) {
		// Created hidden and excluded from the grid, so it takes no space until
		// maybeShowAddinWarning reveals it.
		addinComposite = new Composite(parent, SWT.NONE);
		addinComposite.setVisible(false);
		GridLayoutFactory.fillDefaults().applyTo(addinComposite);
		if (parent.getLayout() instanceof GridLayout) {
			GridDataFactory.fillDefaults().span(2, 1).exclude(true).indent(5, 0).applyTo(addinComposite);
		}
		Label label = new Label(addinComposite, SWT.NONE);
		label.setFont(CommonFonts.BOLD);
		label.setText(Messages.QCRepositorySettingsPage_Trying_to_connect_alm_11);
		GridDataFactory.fillDefaults().applyTo(label);
		label = new Label(addinComposite, SWT.NONE);
		label.setText(Messages.QCRepositorySettingsPage_Make_sure_addin_installed);
		GridDataFactory.fillDefaults().applyTo(label);
		ImageHyperlink link = new ImageHyperlink(addinComposite, SWT.NONE);
		GridDataFactory.fillDefaults().applyTo(link);
		link.setText(Messages.QCRepositorySettingsPage_Open_addins_page);
		link.setUnderlined(true);
		link.setForeground(CommonColors.HYPERLINK_WIDGET);
		link.addHyperlinkListener(new HyperlinkAdapter() {

			@Override
			public void linkActivated(HyperlinkEvent e) {
				// A fully valid URL is reduced to its server part; otherwise everything from the
				// first ';' is cut off. For example the raw text "a;b" opens "a/addins.html".
				String serverUrl = QCRepositorySettingsPage.super.getRepositoryUrl();
				if (QCUtil.isValidUrl(serverUrl)) {
					serverUrl = QCUtil.getServerUrl(getRepositoryUrl());
				} else {
					int delim = serverUrl.indexOf(";");
					if (delim != -1) {
						serverUrl = serverUrl.substring(0, delim);
					}
				}
				TasktopUrlUiUtil.openUrlInExternal(serverUrl + "/addins.html"); //$NON-NLS-1$
			}
		});
	}

	@Override
	protected void createAdditionalControls(Composite parent) {
		// Four-column grid in which most option rows are a label, a control spanning two columns
		// and a one-column spacer or link. The tenant row appears only when the minor version is
		// unknown or isAgileManager reports true, and the checkboxes sit in a nested composite
		// spanning two columns.
		Composite composite = new Composite(parent, SWT.NONE);
		GridDataFactory.fillDefaults().applyTo(composite);
		GridLayoutFactory.fillDefaults().numColumns(4).equalWidth(false).applyTo(composite);
		addClientVersionControls(composite);
		addLocaleControls(composite);
		if (TasktopCommonsUtil.isSync()) {
			addCommentParsingControls(composite);
		}
		if (minorVersion == null || minorVersion.isAgileManager()) {
			addTenantIdControls(composite);
		}
		addMultiTaskDataBatchSizeControls(composite);

		// The composite variable is reused for the nested checkbox container, so the five checkbox
		// helpers below fill it rather than the outer grid.
		composite = new Composite(composite, SWT.NONE);
		GridDataFactory.fillDefaults().span(2, SWT.DEFAULT).applyTo(composite);
		GridLayoutFactory.fillDefaults().applyTo(composite);
		addUpdateRequirementFoldersControls(composite);
		addHideKindControls(composite);
		addShowHierarchyControls(composite);
		addCheckRequiredFieldsControls(composite);
		addEnableCompressionControls(composite);

		// Clears any message left over from building the controls, then recomputes the page state.
		setMessage(null, IMessageProvider.NONE);
		updateButtons();
	}

	private boolean canGetMultiTaskData() {
		// True for null, any REST version and AUTOMATIC; every other version gets false, which
		// disables the batch-size spinner.
		if (clientVersion == null || clientVersion.isREST()
				|| clientVersion.equals(QCConstants.QCClientVersion.AUTOMATIC)) {
			// only native versions cannot retrieve several items per request
			return true;
		} else {
			return false;
		}
	}

	private void addMultiTaskDataBatchSizeControls(Composite composite) {
		Label label = new Label(composite, SWT.NONE);
		label.setText(Messages.QCRepositorySettingsPage_Maximum_number_of_items_retrieved_per_request);
		GridDataFactory.fillDefaults().span(2, 1).align(SWT.FILL, SWT.CENTER).applyTo(label);
		// READ_ONLY means the value changes only through the arrows, limited here to the range 1
		// to 100.
		multiTDBatchSize = new Spinner(composite, SWT.BORDER | SWT.READ_ONLY);
		GridDataFactory.fillDefaults().applyTo(multiTDBatchSize);
		multiTDBatchSize.setMaximum(100);
		multiTDBatchSize.setMinimum(1);
		multiTDBatchSize.setToolTipText(Messages.QCRepositorySettingsPage_Max_Batch_Tooltip);
		multiTDBatchSize.setSelection(ALM11RestUtil.getMultiTaskDataBatchSize(getRepository()));
		multiTDBatchSize.setEnabled(canGetMultiTaskData());
	}

	private void addHideKindControls(Composite composite) {
		hideKindPrefixButton = newCheckBox(composite, Messages.QCRepositorySettingsPage_Hide_entity_kind);
		// For a new repository the box stays unchecked and the field stays false until the user
		// changes it.
		if (getRepository() != null) {
			hideKindPrefixButton.setSelection(hideTaskKindPrefix);
		}
		hideKindPrefixButton.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent event) {
				if (hideKindPrefixButton != null && !hideKindPrefixButton.isDisposed()) {
					hideTaskKindPrefix = hideKindPrefixButton.getSelection();
				}
			}

			public void widgetDefaultSelected(SelectionEvent event) {
				if (hideKindPrefixButton != null && !hideKindPrefixButton.isDisposed()) {
					hideTaskKindPrefix = hideKindPrefixButton.getSelection();
				}
			}

		});
	}

	private void addShowHierarchyControls(Composite composite) {
		enableHierarchyButton = newCheckBox(composite, Messages.QCRepositorySettingsPage_Enable_requirements_hierarchy);
		// A new repository starts unchecked and the field false; applyTo turns both on for a new
		// repository that QCUtil.isAgileManager accepts.
		if (getRepository() != null) {
			enableHierarchyButton.setSelection(enableHierarchy);
		}

		enableHierarchyButton.addSelectionListener(new SelectionListener() {
			public void widgetSelected(SelectionEvent event) {
				if (enableHierarchyButton != null && !enableHierarchyButton.isDisposed()) {
					enableHierarchy = enableHierarchyButton.getSelection();
				}
			}

			public void widgetDefaultSelected(SelectionEvent event) {
				if (enableHierarchyButton != null && !enableHierarchyButton.isDisposed()) {
					enableHierarchy = enableHierarchyButton.getSelection();
				}
			}
		});
	}

	private void addCheckRequiredFieldsControls(Composite composite) {
		checkRequiredFieldsButton = newCheckBox(composite,
				Messages.QCRepositorySettingsPage_Check_required_fields_on_the_client);
		// The box shows the opposite of the field: ticking it sets disableRequiredFieldChecking to
		// false.
		checkRequiredFieldsButton.setSelection(!disableRequiredFieldChecking);

		checkRequiredFieldsButton.addSelectionListener(new SelectionAdapter() {

			@Override
			public void widgetSelected(SelectionEvent e) {
				disableRequiredFieldChecking = !checkRequiredFieldsButton.getSelection();
			}
		});
	}

	private void addEnableCompressionControls(Composite composite) {
		compressDataButton = newCheckBox(composite, Messages.QCRepositorySettingsPage_Enable_network_compression);
		// Also inverted; validateSettings re-applies this after validation, since validation may
		// turn compression off.
		compressDataButton.setSelection(!disableCompression);
		compressDataButton.setToolTipText(Messages.QCRepositorySettingsPage_Allow_the_server_to_compress_data);
		compressDataButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				disableCompression = !compressDataButton.getSelection();
			}

		});
	}

	private void addUpdateRequirementFoldersControls(Composite composite) {
		updateRequirementFoldersButton = newCheckBox(composite,
				Messages.QCRepositorySettingsPage_update_req_folders_during_config_update);
		// Unlike the other boxes this one is always set from the field, which is false for a new
		// repository.
		updateRequirementFoldersButton.setSelection(updateRequirementFolders);
		updateRequirementFoldersButton.addSelectionListener(new SelectionListener() {

			public void widgetSelected(SelectionEvent e) {
				handleUpdateReqFolderButtonSelected();
			}

			public void widgetDefaultSelected(SelectionEvent e) {
				handleUpdateReqFolderButtonSelected();
			}

		});
	}

	private void handleUpdateReqFolderButtonSelected() {
		if (updateRequirementFoldersButton != null && !updateRequirementFoldersButton.isDisposed()) {
			updateRequirementFolders = updateRequirementFoldersButton.getSelection();
		}
	}

	/**
	 * Every checkbox spans two columns of its parent grid.
	 */
	private Button newCheckBox(Composite parent, String label) {
		Button boolButton = new Button(parent, SWT.CHECK);
		boolButton.setText(label);
		GridDataFactory.fillDefaults().span(2, 1).applyTo(boolButton);
		return boolButton;
	}

	/**
	 * Label and text share a two-column nested composite, followed by a spacer in the outer grid.
	 * Every edit, including an empty one, updates the tenantId field; applyTo skips writing an
	 * empty or "0" value.
	 */
	private void addTenantIdControls(Composite composite) {
		Composite tenantComposite = new Composite(composite, SWT.NONE);
		GridDataFactory.fillDefaults().span(2, 1).applyTo(tenantComposite);
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(tenantComposite);
		Label tenantIdLabel = new Label(tenantComposite, SWT.NONE);
		tenantIdLabel.setText(Messages.QCRepositorySettingsPage_Tenant_ID_Agile_Manager_only);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).applyTo(tenantIdLabel);
		tenantIdText = new Text(tenantComposite, SWT.BORDER);
		GridDataFactory.fillDefaults().hint(200, SWT.DEFAULT).applyTo(tenantIdText);
		if (tenantId != null) {
			tenantIdText.setText(tenantId);
		}
		tenantIdText.addModifyListener(new ModifyListener() {

			public void modifyText(ModifyEvent e) {
				tenantId = tenantIdText.getText();

			}
		});

		Label spacer = new Label(composite, SWT.NONE);
		GridDataFactory.fillDefaults().span(1, 1).grab(true, false).applyTo(spacer);
	}

	private void addLocaleControls(Composite composite) {
		Label label = new Label(composite, SWT.NONE);
		label.setText(Messages.QCRepositorySettingsPage_Locale);

		localeCombo = new ComboViewer(composite, SWT.READ_ONLY);
		GridDataFactory.fillDefaults().span(2, 1).align(SWT.FILL, SWT.CENTER).grab(false, false)
				.applyTo(localeCombo.getControl());
		// Entries are all Locale objects plus one String for the default; the sorter puts that
		// String first and orders the rest by label text.
		localeCombo.setContentProvider(new CollectionContentProvider());
		localeCombo.setSorter(new ViewerSorter() {
			@Override
			public int compare(Viewer viewer, Object e1, Object e2) {
				// ensure string takes the top spot over locales
				if (e1 instanceof String && e2 instanceof Locale) {
					return -1;
				}
				if (e2 instanceof String && e1 instanceof Locale) {
					return 1;
				}
				return super.compare(viewer, e1, e2);
			}
		});
		localeCombo.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof Locale) {
					Locale locale = (Locale) element;
					return locale.getDisplayName();
				}
				return super.getText(element);
			}
		});
		localeCombo.addSelectionChangedListener(new ISelectionChangedListener() {

			// Choosing a Locale stores it, while choosing the String entry resets selectedLocale
			// to null so the default is used; an empty selection changes nothing.
			public void selectionChanged(SelectionChangedEvent event) {
				if (!(event.getSelection() instanceof IStructuredSelection)) {
					return;
				}
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				if (!selection.isEmpty() && selection.getFirstElement() instanceof Locale) {
					selectedLocale = (Locale) selection.getFirstElement();
				} else if (!selection.isEmpty() && selection.getFirstElement() instanceof String) {
					selectedLocale = null;
				}
			}
		});

		Locale defaultLocale = Locale.getDefault();
		// The default entry's label shows the JVM's default locale, but choosing it stores null,
		// not that locale.
		String defaultLocaleString = NLS.bind(Messages.QCRepositorySettingsPage_Default_X, defaultLocale.getDisplayName());
		List<Object> asList = new ArrayList<Object>(Arrays.asList(Locale.getAvailableLocales()));
		asList.add(defaultLocaleString);
		localeCombo.setInput(asList);
		ISelection selection = null;
		if (selectedLocale != null) {
			selection = new StructuredSelection(selectedLocale);
		} else {
			selection = new StructuredSelection(defaultLocaleString);
		}

		if (selection != null) {
			localeCombo.setSelection(selection);
		}
		Label spacer = new Label(composite, SWT.NONE);
		GridDataFactory.fillDefaults().span(1, 1).grab(true, false).applyTo(spacer);
	}

	private void addCommentParsingControls(Composite composite) {
		Label label = new Label(composite, SWT.NONE);
		label.setText(Messages.QCRepositorySettingsPage_Comment_Parsing_Strategy);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).applyTo(label);

		// Created only when TasktopCommonsUtil.isSync() holds; otherwise commentParsingStrategy
		// keeps its constructor value.
		commentParsingCombo = new ComboViewer(composite, SWT.READ_ONLY);
		GridDataFactory.fillDefaults().span(2, 1).align(SWT.FILL, SWT.CENTER).grab(false, false)
				.applyTo(commentParsingCombo.getControl());
		commentParsingCombo.setContentProvider(new CollectionContentProvider());
		commentParsingCombo.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof QCConstants.CommentParsingStrategy) {
					return ((QCConstants.CommentParsingStrategy) element).getDisplayName();
				}
				return super.getText(element);
			}
		});
		commentParsingCombo.setInput(QCConstants.CommentParsingStrategy.values());
		// The initial selection is set before the listener is added, so it neither changes the
		// field nor opens the warning dialog.
		commentParsingCombo.setSelection(new StructuredSelection(QCConstants.CommentParsingStrategy
				.getFromPropertyOrDefault(commentParsingStrategy)));
		commentParsingCombo.addSelectionChangedListener(new ISelectionChangedListener() {
			public void selectionChanged(SelectionChangedEvent event) {

				IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				if (!selection.isEmpty() && selection.getFirstElement() instanceof QCConstants.CommentParsingStrategy) {
					String selectedStrategy = ((QCConstants.CommentParsingStrategy) selection.getFirstElement()).name();

					// The dialog opens before the new strategy is stored, and the flag stops it
					// from opening again on this page.
					if (shouldShowParsingWarningDialog(selectedStrategy)) {
						showCommentParsingWarningDialog();
						alreadyShownStrictParsingWarning = true;
					}

					commentParsingStrategy = selectedStrategy;
				}
			}
		});

		// Question-mark link in the fourth column of the row that opens the help page for the
		// strategies.
		ImageHyperlink link = toolkit.createImageHyperlink(composite, SWT.NONE);
		GridDataFactory.fillDefaults().span(1, 1).align(SWT.BEGINNING, SWT.BEGINNING).applyTo(link);
		link.setBackground(null);
		link.setImage(CommonImages.getImage(CommonImages.QUESTION));
		link.addHyperlinkListener(new HyperlinkAdapter() {
			@Override
			public void linkActivated(HyperlinkEvent e) {
				displayCommentParsingStrategyDocumentation();
			}
		});
	}

	/**
	 * True only for an existing repository whose saved strategy is not STRICT, when STRICT is now
	 * chosen and the dialog has not been shown yet. For example, switching from a saved non-strict
	 * value to STRICT returns true once; a repository already saved as STRICT never does.
	 */
	private boolean shouldShowParsingWarningDialog(String selectedStrategy) {
		if (repository == null) {
			return false;
		}

		boolean selectedStrategyIsStrict = QCConstants.CommentParsingStrategy.STRICT.name().equals(selectedStrategy);
		boolean currentStrategyIsStrict = QCConstants.CommentParsingStrategy.STRICT.name().equals(
				repository.getProperty("com.selvovo.hp.qc.comment.parsing.strategy"));

		if (!alreadyShownStrictParsingWarning && !currentStrategyIsStrict && selectedStrategyIsStrict) {
			return true;
		}

		return false;
	}

	protected void showCommentParsingWarningDialog() {
		if (TasktopCommonsUtil.isSync()) {
			// A warning with only an OK button (default index 0) and no parent shell; its custom
			// area adds a link to the same help page as the combo's question mark.
			MessageDialog dialog = new MessageDialog(null, Messages.QCRepositorySettingsPage_Switching_to_strict_parsing,
					null, Messages.QCRepositorySettingsPage_Switching_to_strict_parsing_warning_message,
					MessageDialog.WARNING, new String[] { IDialogConstants.OK_LABEL }, 0) {
				@Override
				protected Control createCustomArea(Composite parent) {
					Composite area = new Composite(parent, SWT.NONE);
					area.setBackground(null);
					GridLayoutFactory.fillDefaults().extendedMargins(0, 0, 0, 5).applyTo(area);
					ImageHyperlink link = toolkit.createImageHyperlink(area, SWT.NONE);
					GridDataFactory.fillDefaults().indent(40, 0).applyTo(link);
					link.setBackground(null);
					link.setText(Messages.QCRepositorySettingsPage_Open_Comment_Parsing_Strategy_Documentation);
					link.setImage(CommonImages.getImage(CommonImages.QUESTION));
					link.addHyperlinkListener(new HyperlinkAdapter() {
						@Override
						public void linkActivated(HyperlinkEvent e) {
							displayCommentParsingStrategyDocumentation();
						}
					});
					return area;
				}
			};

			dialog.open();
		}
	}

	private void displayCommentParsingStrategyDocumentation() {
		// Opens the help resource in the workbench help system.
		PlatformUI.getWorkbench().getHelpSystem().displayHelpResource(commentParsingStrategyDocumentationPath);
	}

	public ComboViewer getCommentParsingCombo() {
		return commentParsingCombo;
	}

	/**
	 * The combo lists only versions that pass shouldShowVersion. Selecting one updates
	 * clientVersion and enables or disables the batch spinner; the spinner is null-checked because
	 * it is created after this combo, and the initial setSelection below already notifies the
	 * listener.
	 */
	private void addClientVersionControls(Composite composite) {
		Label label = new Label(composite, SWT.NONE);
		label.setText(Messages.QCRepositorySettingsPage_Server_Version);
		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.CENTER).applyTo(label);

		clientVersionCombo = new ComboViewer(composite, SWT.READ_ONLY);
		GridDataFactory.fillDefaults().span(2, 1).align(SWT.FILL, SWT.CENTER).grab(false, false)
				.applyTo(clientVersionCombo.getControl());
		clientVersionCombo.setContentProvider(new CollectionContentProvider());
		clientVersionCombo.setLabelProvider(new LabelProvider() {
			@Override
			public String getText(Object element) {
				if (element instanceof QCConstants.QCClientVersion) {
					return ((QCConstants.QCClientVersion) element).toString();
				}
				return super.getText(element);
			}
		});
		List<QCConstants.QCClientVersion> clientVersions = getSupportedClientVersions();

		clientVersionCombo.setInput(clientVersions);
		clientVersionCombo.addSelectionChangedListener(new ISelectionChangedListener() {

			public void selectionChanged(SelectionChangedEvent event) {
				if (!(event.getSelection() instanceof IStructuredSelection)) {
					return;
				}
				IStructuredSelection selection = (IStructuredSelection) event.getSelection();
				if (!selection.isEmpty() && selection.getFirstElement() instanceof QCConstants.QCClientVersion) {
					clientVersion = (QCConstants.QCClientVersion) selection.getFirstElement();
					if (multiTDBatchSize != null) {
						multiTDBatchSize.setEnabled(canGetMultiTaskData());
					}
				}
			}
		});

		// ensure selection is never empty
		clientVersion = ensureValidDefaultVersion(clientVersion);

		clientVersionCombo.setSelection(new StructuredSelection(clientVersion));
		Label spacer = new Label(composite, SWT.NONE);
		GridDataFactory.fillDefaults().span(1, 1).grab(true, false).applyTo(spacer);
	}

	/**
	 * A version that would not be shown falls back to AUTOMATIC, or to REST_ALM_11 when AUTOMATIC
	 * is not shown either; a shown version is returned unchanged.
	 */
	protected QCConstants.QCClientVersion ensureValidDefaultVersion(QCConstants.QCClientVersion version) {
		if (!shouldShowVersion(version)) {
			if (shouldShowVersion(QCConstants.QCClientVersion.AUTOMATIC)) {
				return QCConstants.QCClientVersion.AUTOMATIC;
			} else {
				return QCConstants.QCClientVersion.REST_ALM_11;
			}
		}
		return version;
	}

	/**
	 * Keeps the enum's declaration order and drops the versions shouldShowVersion rejects.
	 */
	protected List<QCConstants.QCClientVersion> getSupportedClientVersions() {
		QCConstants.QCClientVersion[] values = QCConstants.QCClientVersion.values();
		List<QCConstants.QCClientVersion> clientVersions = new ArrayList<QCConstants.QCClientVersion>(values.length);
		for (QCConstants.QCClientVersion version : values) {
			if (shouldShowVersion(version)) {
				clientVersions.add(version);
			}
		}
		return clientVersions;
	}

	protected boolean shouldShowVersion(QCConstants.QCClientVersion version) {
		boolean versionSupported = isClientVersionSupported(version);
		// A supported version is shown if it is not native, if it is the current choice (so a
		// saved native setting still appears), or if native support is enabled.
		if (versionSupported && (!isNativeVersion(version) || version.equals(clientVersion) || QCUtil.isNativeEnabled())) {
			return true;
		}
		return false;
	}

	private boolean isNativeVersion(QCConstants.QCClientVersion version) {
		return ArrayUtils.contains(nativeVersions, version);
	}

	protected boolean isClientVersionSupported(QCConstants.QCClientVersion version) {
		return version.isSupported();
	}

	public ISelection getClientVersionSelection() {
		return clientVersionCombo.getSelection();
	}

	public String[] getClientVersionOptions() {
		return clientVersionCombo.getCombo().getItems();
	}

	public boolean getEnableCompressionSetting() {
		return compressDataButton.getSelection();
	}

	@Override
	public boolean isPageComplete() {
		// Checks run in order: URL format, then a known client version, then the inherited checks
		// together with authorization. For a new repository the first two report with no severity,
		// so an empty form does not show an error.
		if (!isValidUrl(getRepositoryUrl())) {
			setMessage(Messages.QCRepositorySettingsPage_Server_url_specified_format,
					repository == null ? IMessageProvider.NONE : IMessageProvider.ERROR);
			return false;
		}

		// Require that qc version has been checked, regardless of required fields
		if (clientVersion == null) {
			setMessage(Messages.QCRepositorySettingsPage_Validate_connection_before_completing,
					repository == null ? IMessageProvider.NONE : IMessageProvider.WARNING);
			return false;
		}
		if (super.isPageComplete() && isAuthorized()) {
			return true;
		}

		return false;
	}

	@Override
	public boolean canFlipToNextPage() {
		// Moving on needs authorization in addition to the inherited conditions.
		if (super.canFlipToNextPage() && isAuthorized()) {
			return true;
		}

		return false;
	}

	@Override
	public String getRepositoryUrl() {
		// The raw text is rewritten in stages: a parsed URL keeps only parts[0]; a valid URL is
		// cleaned; otherwise non-blank domain and project are merged in with createRepositoryUrl,
		// or without them only the server part is kept; a result that is now valid is cleaned
		// again.
		String url = super.getRepositoryUrl();
		String[] agileManagerURL = parseAgileManagerURL(url);
		if (agileManagerURL != null) {
			url = agileManagerURL[0];
		}
		if (QCUtil.isValidUrl(url)) {
			url = QCUtil.cleanUrl(url);
		} else if (projectText != null && !projectText.isDisposed() && domainText != null && !domainText.isDisposed()) {
			String project = projectText.getText();
			String domain = domainText.getText();
			if (project != null && project.trim().length() > 0 && domain != null && domain.trim().length() > 0) {
				url = QCUtil.createRepositoryUrl(url, domain, project);
			} else {
				url = QCUtil.getServerUrl(url, false);
			}
		}
		if (QCUtil.isValidUrl(url)) {
			url = QCUtil.cleanUrl(url);
		}

		return url;
	}

	protected String[] parseAgileManagerURL(String url) {
		// Cached results are returned directly; a null result is never cached.
		if (memoizedAgileManagerURLs.get(url) != null) {
			return memoizedAgileManagerURLs.get(url);
		}
		String[] parts = QCUtil.parseAgileManagerURL(url);
		if (parts != null) {
			memoizedAgileManagerURLs.put(url, parts);
		}
		return parts;
	}

	@Override
	protected boolean isMissingCredentials() {
		// Only the user name is checked; a name of spaces alone counts as missing.
		return repositoryUserNameEditor.getStringValue().trim().equals("");
	}

	@Override
	protected boolean isValidUrl(String url) {
		return QCUtil.isValidUrl(url);
	}

	@Override
	protected void validateSettings() {
		// After the inherited validation returns, the version combo and compression checkbox are
		// re-synced with the fields that QCValidator may have changed.
		super.validateSettings();
		clientVersionCombo.setSelection(new StructuredSelection(clientVersion));
		compressDataButton.setSelection(!disableCompression);
	}

	@Override
	protected AbstractRepositorySettingsPage.Validator getValidator(TaskRepository repository) {
		// The repository being validated becomes tempRepository, so isAuthorized checks it from
		// now on.
		tempRepository = repository;
		return new QCValidator(repository);
	}

	@Override
	public void applyTo(TaskRepository repository) {
		// The inherited settings go first; the options below are written from fields, with the
		// server major version only when the chosen client version has a server version.
		super.applyTo(repository);

		if (clientVersion.getServerVersion() != null) {
			repository.setProperty("com.selvovo.hp.qc.server.version", clientVersion.getServerVersion()
					.getMajorVersion());
		}

		repository.setProperty("com.selvovo.hp.qc.client.version", clientVersion.getId());
		if (minorVersion != null) {
			repository.setProperty("com.selvovo.hp.qc.server.minor.version", minorVersion.name());
		}
		repository.setProperty("category", "org.eclipse.mylyn.category.tasks");
		// A null locale is saved as an empty string, not left unset.
		String localeString = "";
		if (selectedLocale != null) {
			localeString = selectedLocale.toString();
		}
		repository.setProperty("com.selvovo.hp.qc.locale", localeString);
		repository.setProperty("com.selvovo.connector.certified", Boolean.TRUE.toString());
		// An empty tenant id or "0" leaves any tenant property already on the repository as it is.
		if (!StringUtils.isEmpty(tenantId) && !tenantId.equals("0")) {
			repository.setProperty("com.selvovo.hp.agm.tenantid", tenantId);
		}

		repository.setProperty("com.selvovo.hp.multiTaskDataBatchSize",
				String.valueOf(multiTDBatchSize.getSelection()));
		// For a new repository that QCUtil.isAgileManager accepts, hierarchy and hidden prefix are
		// forced on before being written, and the checkboxes are updated on the UI thread with
		// syncExec.
		if (getRepository() == null && QCUtil.isAgileManager(repository)) {
			// new Agile Manager repositories enable the hierarchy and hide the kind prefix
			enableHierarchy = true;
			hideTaskKindPrefix = true;
			PlatformUI.getWorkbench().getDisplay().syncExec(new Runnable() {
				public void run() {
					if (!enableHierarchyButton.isDisposed() && !hideKindPrefixButton.isDisposed()) {
						enableHierarchyButton.setSelection(enableHierarchy);
						hideKindPrefixButton.setSelection(hideTaskKindPrefix);
					}
				}
			});
		}
		repository.setProperty("com.selvovo.hp.qc.hide.task.kind.prefix",
				Boolean.toString(hideTaskKindPrefix));
		repository.setProperty("com.selvovo.hp.qc.requirements.hierarchy.disabled",
				Boolean.toString(!enableHierarchy));
		repository.setProperty("com.selvovo.hp.qc.disable.required.field.checking",
				Boolean.toString(disableRequiredFieldChecking));
		repository.setProperty("network.compression.disabled",
				Boolean.toString(disableCompression));
		repository.setProperty("com.selvovo.hp.qc.update.requirement.folders.structure",
				Boolean.toString(updateRequirementFolders));
		repository.setProperty("com.selvovo.hp.qc.comment.parsing.strategy", commentParsingStrategy);
	}

	@Override
	public void setMessage(String newMessage, int newType) {
		// When authorization fails, the given message and type are replaced by the not-authorized
		// warning, and every call then tries a shell resize.
		if (isAuthorized()) {
			super.setMessage(newMessage, newType);
		} else {
			super.setMessage(QCUtil.getQCNotAuthorizedMessage(), IMessageProvider.WARNING);
		}
		updateShellSize();
	}

	@Override
	public void setMessage(String newMessage) {
		if (isAuthorized()) {
			super.setMessage(newMessage);
		} else {
			super.setMessage(QCUtil.getQCNotAuthorizedMessage(), IMessageProvider.WARNING);
		}
		updateShellSize();
	}

	private boolean isAuthorized() {
		// tempRepository takes precedence over the saved repository. With neither, as on a new
		// page before any validation or refresh, the check passes.
		TaskRepository repository = null;
		if (tempRepository != null) {
			repository = tempRepository;
		} else {
			repository = getRepository();
		}
		if (repository == null) {
			return true;
		}
		return QCUtil.isQCAuthorized(repository).isValid();
	}

	@Override
	protected String isUniqueUrl(String urlString) {
		// A duplicate-URL message gets an extra hint to pick another domain or project; null stays
		// null.
		String message = super.isUniqueUrl(urlString);
		if (message != null) {
			return message + Messages.QCRepositorySettingsPage_Select_a_different_Domain_or_Project;
		}
		return message;
	}

	public boolean isEnterprise() {
		return TasktopCommonsUtil.isTasktopInstalled();
	}

	public boolean isPoweredByTasktop() {
		// True only when isEnterprise is false and QCUtil.isALIDevInstalled reports true.
		if (!isEnterprise() && QCUtil.isALIDevInstalled()) {
			return true;
		} else {
			return false;
		}
	}

	protected void updateButtons() {
		// The page is first marked complete, then the overridden isPageComplete runs only to
		// refresh the message; the container's update then asks it again for the button states.
		setPageComplete(true);
		isPageComplete(); // still update the messages
		if (getWizard() != null) {
			getWizard().getContainer().updateButtons();
		}
	}

}
