/*
 * Shows the outcome of the SDK migration on the wizard's last page. createControl only makes an
 * empty two-column grid. The content is added in setVisible, reading the wizard's completion flag
 * and upgrade operation when the page is shown. It shows a status heading and one checklist row
 * per operation in operational order, marked Success if that operation ran. On failure it adds
 * support contact text with a clickable email link. On success it adds a log hint, manual steps, a
 * bulleted to-do list and a prompt to press Finish.
 */
package com.selvovo.internal.sync.studio.ui.wizards.migration;

import com.selvovo.client.ui.TasktopUiUtil;
import com.selvovo.commons.ui.util.StyledTextBuilder;
import com.selvovo.internal.sync.studio.ui.wizards.migration.SyncSdkMigrationWizard.OperationResult;
import com.selvovo.sync.core.migration.sdk.MigrateOperationType;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.mylyn.commons.ui.compatibility.CommonColors;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.Bullet;
import org.eclipse.swt.custom.StyleRange;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.graphics.GlyphMetrics;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

public class MigrationFinalOverviewPage extends WizardPage {

	/**
	 * Source of the upgrade state this page reports.
	 */
	private final SyncSdkMigrationWizard wizard;
	/**
	 * Created in createControl and filled in setVisible, so it must exist before the page is
	 * shown.
	 */
	private Composite composite;

	/**
	 * The page name doubles as the title.
	 */
	protected MigrationFinalOverviewPage(String pageName, SyncSdkMigrationWizard wizard) {
		super(pageName);
		setTitle(pageName);
		setDescription(Messages.MigrationFinalOverviewPage_Description);
		this.wizard = wizard;
	}

	@Override
	public void createControl(Composite parent) {
		composite = new Composite(parent, SWT.NONE);

		// Two columns with 10 pixel horizontal and 5 pixel vertical margins; the text blocks span
		// both columns.
		GridLayoutFactory.fillDefaults().numColumns(2).margins(10, 5).applyTo(composite);
		setControl(composite);
	}

	/**
	 * The content is built at show time, not in createControl, so it reflects the wizard's result
	 * state at the moment the page is shown.
	 */
	@Override
	public void setVisible(boolean visible) {
		if (visible) {
			Label label = new Label(composite, SWT.WRAP);
			label.setText(wizard.isUpgradeComplete() ? Messages.MigrationFinalOverviewPage_UpgradeComplete
					: Messages.MigrationFinalOverviewPage_UpgradeFailed);
			// Spans both grid columns. The 300 pixel width hint lets SWT.WRAP wrap the text
			// instead of widening the page, and SWT.DEFAULT keeps the default height.
			GridDataFactory.fillDefaults().span(2, 1).grab(true, false).hint(300, SWT.DEFAULT).applyTo(label);

			// An operation that was not executed is reported as Failure.
			for (MigrateOperationType operationType : wizard.getUpgradeOperation().getOperationalOrder()) {

				SyncSdkMigrationWizard.createChecklistText(composite, operationType.getDisplayName(),
						wizard.getUpgradeOperation().wasOperationExecuted(operationType) ? OperationResult.Success
								: OperationResult.Failure);
			}

			if (!wizard.isUpgradeComplete()) {
				// StyledText is used so part of the text can be a link; the matching background
				// and null caret make it look like a plain label.
				StyledText label1 = new StyledText(composite, SWT.WRAP);
				label1.setBackground(composite.getBackground());
				label1.setCaret(null);
				StyledTextBuilder builder = new StyledTextBuilder();
				builder.append(Messages.MigrationFinalOverviewPage_ContactSupport);
				// Only this segment is styled as a hyperlink; clicking it opens the mail client
				// with the support address and the subject.
				builder.append(Messages.SyncSdkMigrationWizard_SupportEmail, CommonColors.HYPERLINK_WIDGET, true, 0,
						new Runnable() {

							@Override
							public void run() {
								TasktopUiUtil.openEmailApplicationFromMailToCommand("mailto:"
										+ Messages.SyncSdkMigrationWizard_SupportEmail + "?subject="
										+ Messages.MigrationFinalOverviewPage_EmailSubject);
							}

						});
				builder.append(Messages.MigrationFinalOverviewPage_ForAdvice);
				builder.applyTo(label1);
				GridDataFactory.fillDefaults().span(2, 1).grab(true, true).hint(500, SWT.DEFAULT).applyTo(label1);
			} else {
				Label label1 = new Label(composite, SWT.WRAP);
				label1.setText(Messages.MigrationFinalOverviewPage_ViewLogForChanges);
				GridDataFactory.fillDefaults().span(2, 1).grab(true, false).hint(300, SWT.DEFAULT).applyTo(label1);

				Label label2 = new Label(composite, SWT.WRAP);
				label2.setText(Messages.MigrationFinalOverviewPage_ManualSteps);
				GridDataFactory.fillDefaults().span(2, 1).hint(500, SWT.DEFAULT).applyTo(label2);

				// With a null caret and the composite's background, the list reads as static text.
				StyledText todoText = new StyledText(composite, SWT.NONE);
				todoText.setText(Messages.MigrationFinalOverviewPage_TodoList);
				todoText.setBackground(composite.getBackground());
				todoText.setCaret(null);
				StyleRange style = new StyleRange();
				// The 40 pixel glyph width sets the indent reserved for each bullet.
				style.metrics = new GlyphMetrics(0, 0, 40);
				// Bullets the first five lines of the to-do text.
				todoText.setLineBullet(0, 5, new Bullet(style));

				Label label3 = new Label(composite, SWT.WRAP);
				label3.setText(Messages.MigrationFinalOverviewPage_PressFinishToCompleteUpgrade);
				GridDataFactory.fillDefaults().span(2, 1).grab(true, true).hint(500, SWT.DEFAULT).applyTo(label3);
			}

		}
		// Runs in both branches and also when the page is hidden, resizing the composite to its
		// preferred size before the superclass changes visibility.
		composite.pack();
		super.setVisible(visible);
	};

}
