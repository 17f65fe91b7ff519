package com.selvovo.internal.sync.studio.ui.wizards.url.change;

import com.selvovo.client.ui.TasktopUiUtil;
import com.selvovo.commons.ui.util.StyledTextBuilder;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.core.Synchronizer;
import com.selvovo.internal.sync.core.injection.SyncModuleContainer;
import com.selvovo.internal.sync.core.util.StatusUtils;
import com.selvovo.internal.sync.studio.ui.CommonSyncImages;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.mylyn.commons.ui.compatibility.CommonColors;
import org.eclipse.mylyn.tasks.core.TaskRepository;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;

/**
 * A wizard page containing instructions and steps to perform prior to running Rename Repository.
 */
public class SyncChangeRepositoryUrlInfoPage extends WizardPage {
	/**
	 * Plug-in-relative help path; the part after # picks the section within the page.
	 */
	private static final String BACKUP_HELP_PATH = "/com.selvovo.sync.help/userguide/Maintenance-and-Inspection.html#CreatingtheBackup";

	/**
	 * Images are created for each page instance and released in dispose(), so nothing else may
	 * dispose them while the page is showing them.
	 */
	private final Image CHECKBOX_IMAGE = CommonSyncImages.CHECKBOX_IMAGE.createImage();

	private final Image ERROR_IMAGE = CommonSyncImages.ERROR_IMAGE.createImage();

	/**
	 * The prerequisite flags are read once, when the page is constructed, and never refreshed. A
	 * change in state is only picked up by reopening the wizard.
	 */
	private boolean synchronizerRunning;
	private boolean webServiceRunning;
	private boolean configIsValid;
	private boolean repositoryUsedByOslc;

	/**
	 * Creates a new info page.
	 * 
	 * @param wizard
	 *            rename wizard
	 * @param taskRepository
	 *            task repository affected by the renaming
	 */
	protected SyncChangeRepositoryUrlInfoPage(SyncChangeRepositoryUrlWizard wizard, TaskRepository taskRepository) {

		super(Messages.SyncChangeRepositoryUrlInfoPage_Name);
		setWizard(wizard);
		initializePrerequisiteConditions(taskRepository);
		setTitle(Messages.SyncChangeRepositoryUrlInfoPage_Title);
		setDescription(Messages.SyncChangeRepositoryUrlInfoPage_Description);
	}

	/**
	 * Initializes the boolean conditions that determine if the necessary preconditions have been met in order to perform
	 * the renaming.
	 * 
	 * @param taskRepository
	 *            task repository affected by the renaming
	 */
	private void initializePrerequisiteConditions(TaskRepository taskRepository) {
		Synchronizer synchronizer = SyncCore.getSynchronizer();
		// A synchronizer that reports either started or running counts as running and blocks the
		// change.
		synchronizerRunning = synchronizer.isStarted() || synchronizer.isRunning();
		// If there is no web container manager, the web service is treated as not running.
		webServiceRunning = SyncModuleContainer.getWebContainerManager() != null
				&& SyncModuleContainer.getWebContainerManager().isRunning();
		configIsValid = !StatusUtils.isError(SyncCore.getTaskSyncModel().getStatus());
		// A missing property parses as false, so a repository without the OSLC flag counts as not
		// used by OSLC.
		repositoryUsedByOslc = Boolean.valueOf(taskRepository.getProperty("com.selvovo.server.oslc.enabled")); //$NON-NLS-1$
	}

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(2).margins(10, 5).applyTo(composite);

		Label infoLabel = new Label(composite, SWT.WRAP);
		infoLabel.setText(Messages.SyncChangeRepositoryUrlInfoPage_Before_proceeding_prerequisites);
		GridDataFactory.fillDefaults().hint(300, SWT.DEFAULT).grab(true, false).span(2, 1).applyTo(infoLabel);

		// Each row passes the condition that must be true for the prerequisite to be met, which is
		// why running services and OSLC use are negated.
		createPrerequisiteTextAndImage(composite, Messages.SyncChangeRepositoryUrlInfoPage_Synchronizer_is_stopped,
				!synchronizerRunning);
		createPrerequisiteTextAndImage(composite, Messages.SyncChangeRepositoryUrlInfoPage_Web_service_is_stopped,
				!webServiceRunning);
		createPrerequisiteTextAndImage(composite, Messages.SyncChangeRepositoryUrlInfoPage_Config_is_valid,
				configIsValid);
		createPrerequisiteTextAndImage(composite, Messages.SyncChangeRepositoryUrlInfoPage_Not_used_by_OSLC,
				!repositoryUsedByOslc);

		StyledText text = new StyledText(composite, SWT.MULTI | SWT.WRAP | SWT.READ_ONLY);
		GridDataFactory.fillDefaults().span(2, 1).hint(500, SWT.DEFAULT).grab(true, true).align(SWT.BEGINNING, SWT.END)
				.applyTo(text);

		text.setBackground(composite.getBackground());
		// The hand cursor and the missing caret make this read-only text act as a link area rather
		// than an editable field.
		text.setCursor(text.getDisplay().getSystemCursor(SWT.CURSOR_HAND));
		text.setCaret(null);

		StyledTextBuilder textBuilder = new StyledTextBuilder();
		textBuilder.append(Messages.SyncChangeRepositoryUrlInfoPage_Backup_message, CommonColors.HYPERLINK_WIDGET, true,
				0, new Runnable() {
					@Override
					public void run() {
						PlatformUI
								.getWorkbench()
								.getHelpSystem()
								.displayHelpResource(BACKUP_HELP_PATH);
					}
				});
		textBuilder.append(" "); //$NON-NLS-1$
		textBuilder.append(Messages.SyncChangeRepositoryUrlInfoPage_Assistance_backup);
		textBuilder.append("support@help-desk.example", CommonColors.HYPERLINK_WIDGET, true, 0, new Runnable() { //$NON-NLS-1$
					@Override
					public void run() {
						TasktopUiUtil
								.openEmailApplicationFromMailToCommand("mailto:support@help-desk.example?subject=Tasktop Sync backup for repository URL change"); //$NON-NLS-1$
					}
				});
		textBuilder.append(". "); //$NON-NLS-1$
		textBuilder.append(Messages.SyncChangeRepositoryUrlInfoPage_Invalid_data_after_error);
		textBuilder.applyTo(text);

		setControl(composite);
	}

	/**
	 * Creates a label to display a prerequisite and an image to indicate whether the prerequisite has been met.
	 * 
	 * @param composite
	 *            the parent composite
	 * @param message
	 *            the message to display to the user
	 * @param prerequisite
	 *            indicates whether the prerequisite has been met
	 */
	private void createPrerequisiteTextAndImage(Composite composite, String message, boolean prerequisite) {
		Label text = new Label(composite, SWT.WRAP);
		text.setText(message);
		Label image = new Label(composite, SWT.NONE);
		image.setImage(getImageForBoolean(prerequisite));
	}

	/**
	 * Returns an image based on the given boolean.
	 * 
	 * @param b
	 *            the value used to determine the image
	 * @return a checkbox image for <code>true</code> or an error image for <code>false</code>
	 */
	private Image getImageForBoolean(boolean b) {
		return b ? CHECKBOX_IMAGE : ERROR_IMAGE;
	}

	@Override
	public boolean isPageComplete() {
		// The page can complete only when all four prerequisites shown above are met.
		return !synchronizerRunning && !webServiceRunning && configIsValid && !repositoryUsedByOslc;
	}

	@Override
	public void dispose() {
		// Both images are created in field initializers, and each is disposed once, here, before
		// the page itself.
		if (CHECKBOX_IMAGE != null) {
			CHECKBOX_IMAGE.dispose();
		}
		if (ERROR_IMAGE != null) {
			ERROR_IMAGE.dispose();
		}

		super.dispose();
	}
}
