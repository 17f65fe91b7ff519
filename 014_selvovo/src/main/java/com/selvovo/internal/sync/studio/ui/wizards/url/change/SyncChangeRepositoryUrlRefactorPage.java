/*
 * A wizard page that shows the old and new repository URLs read-only and, when the dialog calls
 * performRefactoring, runs SyncChangeRepositoryUrlOperation in the wizard container under a
 * progress monitor. After the operation completes, it applies the settings page to the task
 * repository, notifies the repository manager of the URL and settings change, and requests a save.
 * The operation's results are kept in a field that the results page reads through getResults. That
 * field stays null until performRefactoring has run the operation to the point of assigning it.
 */
package com.selvovo.internal.sync.studio.ui.wizards.url.change;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.sync.core.SyncStatus;
import com.selvovo.internal.sync.core.SyncStatusCode;
import com.selvovo.internal.sync.core.url.change.SyncChangeRepositoryUrlResults;
import com.selvovo.internal.sync.studio.ui.SyncUiUtils;

import java.lang.reflect.InvocationTargetException;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.operation.IRunnableWithProgress;
import org.eclipse.jface.wizard.WizardPage;
import org.eclipse.mylyn.internal.tasks.core.TaskRepositoryDelta;
import org.eclipse.mylyn.internal.tasks.ui.TasksUiPlugin;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Text;

public class SyncChangeRepositoryUrlRefactorPage extends WizardPage {

	/**
	 * Total work units passed to monitor.beginTask before the operation runs.
	 */
	private static final int TOTAL_WORK = 100;
	private final SyncChangeRepositoryUrlWizard wizard;

	/**
	 * Assigned inside the background runnable; null before performRefactoring runs or if the
	 * operation throws before returning results.
	 */
	private SyncChangeRepositoryUrlResults results;

	/**
	 * The wizard is kept to read the old URL, the new URL, the task repository and the settings
	 * page.
	 */
	protected SyncChangeRepositoryUrlRefactorPage(SyncChangeRepositoryUrlWizard wizard) {
		super(Messages.SyncChangeRepositoryUrlRefactorPage_Name);
		setWizard(wizard);
		this.wizard = wizard;
		setTitle(Messages.SyncChangeRepositoryUrlRefactorPage_Title);
		setDescription(Messages.SyncChangeRepositoryUrlRefactorPage_Description);
	}

	@Override
	public void createControl(Composite parent) {
		// The two-column grid places spanning labels and spacers across both columns, and puts
		// each URL row's label and text side by side.
		Composite composite = new Composite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().margins(10, 5).applyTo(composite);

		final Composite messageComposite = new Composite(composite, SWT.NONE);
		GridLayoutFactory.fillDefaults().numColumns(2).equalWidth(false).applyTo(messageComposite);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(messageComposite);

		createSpanningLabel(messageComposite, Messages.SyncChangeRepositoryUrlRefactorPage_About_to_change_URL);
		createEmptyLabel(messageComposite);
		createRepositoryUrlLabelAndText(messageComposite, Messages.SyncChangeRepositoryUrlRefactorPage_From,
				wizard.getOldRepositoryUrl());
		createRepositoryUrlLabelAndText(messageComposite, Messages.SyncChangeRepositoryUrlRefactorPage_To,
				wizard.getNewRepositoryUrl());
		createEmptyLabel(messageComposite);
		createSpanningLabel(messageComposite,
				Messages.SyncChangeRepositoryUrlRefactorPage_Could_take_minutes_press_next);

		setControl(composite);

	}

	/**
	 * A blank row across both columns that acts as a vertical spacer between the message and the
	 * URL rows.
	 */
	private void createEmptyLabel(Composite composite) {
		Label emptylabel = new Label(composite, SWT.NONE);
		emptylabel.setText("");
		GridDataFactory.fillDefaults().span(2, 1).applyTo(emptylabel);
	}

	private void createSpanningLabel(Composite composite, String labelText) {
		Label label = new Label(composite, SWT.NONE);
		GridDataFactory.fillDefaults().span(2, 1).applyTo(label);
		label.setText(labelText);
	}

	/**
	 * Each call adds exactly two cells, a label and then a text, so together they fill one row of
	 * the two-column grid.
	 */
	private void createRepositoryUrlLabelAndText(Composite composite, String labelText, String url) {
		final Label fromLabel = new Label(composite, SWT.NONE);
		fromLabel.setText(labelText);

		// Read-only, so the URL can be selected but not edited on this page.
		Text fromText = new Text(composite, SWT.BORDER | SWT.SINGLE | SWT.READ_ONLY);
		fromText.setText(url);
		// Width hint of 400 pixels with SWT.DEFAULT for the default height keeps long URLs readable.
		GridDataFactory.fillDefaults().hint(400, SWT.DEFAULT).grab(true, false).applyTo(fromText);
	}

	/**
	 * Runs the URL change and then pushes the new settings out; the dialog calls this when Next is
	 * pressed on this page.
	 */
	protected void performRefactoring() {
		SyncUiUtils.closeTaskMappingEditor();

		try {
			// Fork is true, so the runnable runs off the UI thread, and cancelable is false. The
			// call returns only after the runnable has finished.
			getContainer().run(true, false, new IRunnableWithProgress() {
				@Override
				public void run(IProgressMonitor monitor) throws InvocationTargetException, InterruptedException {
					monitor.beginTask(Messages.SyncChangeRepositoryUrlRefactorPage_Update_data, TOTAL_WORK);
					SyncChangeRepositoryUrlOperation operation = new SyncChangeRepositoryUrlOperation(
							wizard.getTaskRepository(), wizard.getNewRepositoryUrl());
					operation.run(monitor);
					results = operation.getResults();
				}
			});

			// These steps run only if the operation did not throw. Listeners receive the old URL
			// so they can match their stored references, and a full-settings delta.
			wizard.getSettingsPage().performFinish(wizard.getTaskRepository());
			TasksUiPlugin.getRepositoryManager().notifyRepositoryUrlChanged(wizard.getTaskRepository(),
					wizard.getOldRepositoryUrl());
			TasksUiPlugin.getRepositoryManager().notifyRepositorySettingsChanged(wizard.getTaskRepository(),
					new TaskRepositoryDelta(TaskRepositoryDelta.Type.ALL));
			TasksUiPlugin.getExternalizationManager().requestSave();
		} catch (InvocationTargetException e) {
			TasktopStatusHandler.log(new SyncStatus(SyncStatusCode.ERR_INTERNAL, e.getCause(), e.getCause()
					.getMessage()));
		} catch (InterruptedException e) {
			// An interruption becomes an unchecked exception that names the old URL.
			throw new IllegalStateException("Refactoring of " + wizard.getOldRepositoryUrl() + " was interrupted");
		}
	}

	public SyncChangeRepositoryUrlResults getResults() {
		return results;
	}
}
