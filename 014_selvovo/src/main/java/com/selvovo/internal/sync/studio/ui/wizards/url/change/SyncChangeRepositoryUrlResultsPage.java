/*
 * Shows the outcome of the URL change as four rows, for offline cache, configuration, working
 * state and schemas, each with a check image or an error image. Below them is a message. On error,
 * the message includes a link that opens the restore-a-backup help topic. Results are read from
 * the refactor page when the controls are built. The wizard creates this page only on leaving the
 * refactor page, after the refactoring has run. The back button is disabled, and the two images
 * belong to this page and are released in dispose.
 */
package com.selvovo.internal.sync.studio.ui.wizards.url.change;

import com.selvovo.commons.ui.util.StyledTextBuilder;
import com.selvovo.internal.sync.core.url.change.SyncChangeRepositoryUrlResults;
import com.selvovo.internal.sync.studio.ui.CommonSyncImages;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.wizard.IWizardPage;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.mylyn.commons.ui.compatibility.CommonColors;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.PlatformUI;

public class SyncChangeRepositoryUrlResultsPage extends WizardPage {

	/**
	 * Help resource opened by the restore link in the error message.
	 */
	private static final String RESTORE_HELP_PATH = "/com.selvovo.sync.help/userguide/Maintenance-and-Inspection.html#RestoringaBackup";

	private final SyncChangeRepositoryUrlRefactorPage refactorPage;
	/**
	 * Created when the page is constructed and owned by it; dispose releases them.
	 */
	private final Image CHECKBOX_IMAGE = CommonSyncImages.CHECKBOX_IMAGE.createImage();
	private final Image ERROR_IMAGE = CommonSyncImages.ERROR_IMAGE.createImage();

	protected SyncChangeRepositoryUrlResultsPage(SyncChangeRepositoryUrlWizard wizard,
			SyncChangeRepositoryUrlRefactorPage refactorPage) {
		super(Messages.SyncChangeRepositoryUrlResultsPage_Name);
		setWizard(wizard);
		this.refactorPage = refactorPage;
		setTitle(Messages.SyncChangeRepositoryUrlResultsPage_Title);
		setDescription(Messages.SyncChangeRepositoryUrlResultsPage_Description);
	}

	@Override
	public void createControl(Composite parent) {
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(2).margins(10, 5).applyTo(composite);
		// Read here rather than in the constructor, because the refactor page fills it in only
		// after Next is pressed.
		SyncChangeRepositoryUrlResults results = refactorPage.getResults();

		createResultTextAndImage(composite, Messages.SyncChangeRepositoryUrlResultsPage_Offline_cache_updated,
				results.offlineDataSucceeded());
		createResultTextAndImage(composite, Messages.SyncChangeRepositoryUrlResultsPage_Configuration_updated,
				results.configurationSucceeded());
		createResultTextAndImage(composite, Messages.SyncChangeRepositoryUrlResultsPage_Working_state_updated,
				results.databaseSucceeded());
		createResultTextAndImage(composite, Messages.SyncChangeRepositoryUrlResultsPage_Schemas_re_generated,
				results.schemasSucceeded());

		// Spans both columns under the result rows. The hand cursor, null caret and matching
		// background make it read as a label that carries a link.
		StyledText messageText = new StyledText(composite, SWT.MULTI | SWT.READ_ONLY | SWT.WRAP);

		messageText.setCursor(messageText.getDisplay().getSystemCursor(SWT.CURSOR_HAND));
		messageText.setCaret(null);
		messageText.setBackground(composite.getBackground());

		GridDataFactory.fillDefaults().hint(500, SWT.DEFAULT).grab(true, false).span(2, 1).applyTo(messageText);
		StyledTextBuilder builder = new StyledTextBuilder();
		// On error, the text reads as the error message, a space, and then a link in the hyperlink
		// colour whose Runnable opens the restore help page.
		boolean errorOccured = results.hasError();
		if (errorOccured) {
			builder.append(Messages.SyncChangeRepositoryUrlResultsPage_Operation_error);
			builder.append(" ");
			builder.append(Messages.SyncChangeRepositoryUrlResultsPage_Restore_workspace,
					CommonColors.HYPERLINK_WIDGET, true, 0, new Runnable() {
						@Override
						public void run() {
							PlatformUI.getWorkbench().getHelpSystem().displayHelpResource(RESTORE_HELP_PATH);
						}
					});
		} else {
			builder.append(Messages.SyncChangeRepositoryUrlResultsPage_Operation_success);
		}
		builder.applyTo(messageText);

		setControl(composite);
	}

	/**
	 * Adds two cells, wrapped text followed by an image, which fill one row of the two-column
	 * grid.
	 */
	private void createResultTextAndImage(Composite composite, String message, boolean prerequisite) {
		Label text = new Label(composite, SWT.WRAP);
		text.setText(message);
		Label image = new Label(composite, SWT.NONE);
		image.setImage(getImageForBoolean(prerequisite));
	}

	/**
	 * True maps to the check image and false maps to the error image.
	 */
	private Image getImageForBoolean(boolean b) {
		return b ? CHECKBOX_IMAGE : ERROR_IMAGE;
	}

	@Override
	public IWizardPage getPreviousPage() {
		return null; // disable the back button
	}

	@Override
	public void dispose() {
		if (CHECKBOX_IMAGE != null) {
			CHECKBOX_IMAGE.dispose();
		}

		if (ERROR_IMAGE != null) {
			ERROR_IMAGE.dispose();
		}

		super.dispose();
	}
}
