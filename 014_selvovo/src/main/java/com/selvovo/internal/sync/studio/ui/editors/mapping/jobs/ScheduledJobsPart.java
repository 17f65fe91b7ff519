/*
 * Shows the sync model's job list as a three-column table with Add, Edit and Remove buttons. The
 * viewer reads the model's own list, so a removal here, or changes made through the wizard, alter
 * the model directly. Each such change is followed by refresh, which reloads the viewer, and by
 * markDirty on the editor input. The type column shows an error icon on any job that JobValidator
 * rejects when it is checked against the whole list.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping.jobs;

import com.google.common.base.Optional;
import com.selvovo.internal.sync.studio.ui.AbstractSyncFormPart;
import com.selvovo.internal.sync.studio.ui.editors.mapping.SyncMappingEditorInput;
import com.selvovo.internal.sync.studio.ui.wizards.jobs.SchedulableJobEditPage;
import com.selvovo.internal.sync.studio.ui.wizards.jobs.SchedulableJobWizard;
import com.selvovo.sync.core.persistence.Job;

import java.util.List;

import org.eclipse.jface.dialogs.Dialog;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.fieldassist.FieldDecorationRegistry;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.jface.viewers.ArrayContentProvider;
import org.eclipse.jface.viewers.ColumnLabelProvider;
import org.eclipse.jface.viewers.ColumnWeightData;
import org.eclipse.jface.viewers.DoubleClickEvent;
import org.eclipse.jface.viewers.IDoubleClickListener;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.jface.viewers.ISelectionChangedListener;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.SelectionChangedEvent;
import org.eclipse.jface.viewers.TableViewer;
import org.eclipse.jface.viewers.TableViewerColumn;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class ScheduledJobsPart extends AbstractSyncFormPart {

	private final SyncMappingEditorInput input;
	private TableViewer jobsViewer;
	private Button editButton;
	private Button addButton;
	private Button removeButton;

	/**
	 * This class is an inner class, not static, because getImage reads the enclosing part's input
	 * to fetch the current job list.
	 */
	private final class JobTypeLabelProvider extends ColumnLabelProvider {

		private final JobValidator validator;
		private final Image errorImage;

		JobTypeLabelProvider(JobValidator validator) {
			this.validator = validator;
			errorImage = FieldDecorationRegistry.getDefault().getFieldDecoration(FieldDecorationRegistry.DEC_ERROR)
					.getImage();
		}

		@Override
		public String getText(Object input) {
			Job job = (Job) input;
			return job.getType();
		}

		@Override
		public Image getImage(Object object) {
			Job job = (Job) object;
			// The job's own name is passed as the original name, so a job that matches only itself
			// counts as unique. Two jobs that share a name each find 2 matches, and both get the
			// error icon.
			if (!validator.isValid(job, input.getSyncModel().getJob(), Optional.fromNullable(job.getName()))) {
				return errorImage;
			}
			return null;
		}
	}

	private final static class JobNameLabelProvider extends ColumnLabelProvider {
		@Override
		public String getText(Object input) {
			Job job = (Job) input;
			return job.getName();
		}
	}

	private static final class JobScheduleLabelProvider extends ColumnLabelProvider {
		@Override
		public String getText(Object input) {
			Job job = (Job) input;
			return job.getSchedule();
		}
	}

	public ScheduledJobsPart(SyncMappingEditorInput input) {
		super(Messages.ScheduledJobsPart_JobsSectionTitle);
		this.input = input;
	}

	@Override
	protected void createSectionContents(FormToolkit toolkit, Composite container) {
		// Two columns are used: the table composite goes on the left and the button column on the
		// right.
		GridLayoutFactory.fillDefaults().equalWidth(false).numColumns(2).applyTo(container);
		createTable(toolkit, toolkit.createComposite(container));
		createButtons(toolkit, toolkit.createComposite(container));
		refresh();
	}

	private void createTable(FormToolkit toolkit, Composite tableComposite) {
		TableColumnLayout tableColumnLayout = new TableColumnLayout();
		tableComposite.setLayout(tableColumnLayout);
		// Asks for a preferred size of 350 by 80 pixels without grabbing extra space, so the
		// button column gets the leftover width.
		GridDataFactory.fillDefaults().grab(false, false).hint(350, 80).applyTo(tableComposite);

		createTableViewer(toolkit, tableComposite);
		createTypeColumn(tableColumnLayout);
		createNameColumn(tableColumnLayout);
		createScheduleColumn(tableColumnLayout);
		refresh();
	}

	private void createTableViewer(FormToolkit toolkit, Composite tableComposite) {
		// SWT.SINGLE allows only one selected row, so getFirstElement in the edit and remove paths
		// covers the whole selection.
		Table table = toolkit.createTable(tableComposite, SWT.SINGLE | SWT.FULL_SELECTION | SWT.BORDER);

		table.setHeaderVisible(true);
		table.setLinesVisible(true);

		jobsViewer = new TableViewer(table);
		// ArrayContentProvider accepts the List returned by getJobs and shows each Job as one row.
		jobsViewer.setContentProvider(new ArrayContentProvider());

		jobsViewer.addDoubleClickListener(new IDoubleClickListener() {
			@Override
			public void doubleClick(DoubleClickEvent event) {
				editSelectedJob(event.getSelection());
			}
		});
		jobsViewer.addSelectionChangedListener(new ISelectionChangedListener() {
			@Override
			public void selectionChanged(SelectionChangedEvent event) {
				// Edit and Remove depend on a selection, so their enabled state is recomputed on
				// every selection change.
				updateButtons();
			}
		});
	}

	private void updateButtons() {
		boolean enabled = !jobsViewer.getSelection().isEmpty();
		editButton.setEnabled(enabled);
		removeButton.setEnabled(enabled);
	}

	private void createTypeColumn(TableColumnLayout tableColumnLayout) {
		TableViewerColumn typeColumn = new TableViewerColumn(jobsViewer, SWT.LEFT);
		// Each new JobValidator injects its own members when it is constructed.
		typeColumn.setLabelProvider(new JobTypeLabelProvider(new JobValidator()));
		TableColumn column = typeColumn.getColumn();
		column.setText(Messages.ScheduledJobsPart_JobType);
		column.setToolTipText(Messages.ScheduledJobsPart_JobTypeTooltip);
		// The weights are 35, 30 and 35 out of 100, so the type and schedule columns each take 35%
		// of the table width and the name column takes 30%.
		tableColumnLayout.setColumnData(column, new ColumnWeightData(35));
	}

	private void createNameColumn(TableColumnLayout tableColumnLayout) {
		TableViewerColumn nameColumn = new TableViewerColumn(jobsViewer, SWT.LEFT);
		nameColumn.setLabelProvider(new JobNameLabelProvider());
		TableColumn column = nameColumn.getColumn();
		column.setText(Messages.ScheduledJobsPart_JobName);
		column.setToolTipText(Messages.ScheduledJobsPart_JobNameTooltip);
		tableColumnLayout.setColumnData(column, new ColumnWeightData(30));
	}

	private void createScheduleColumn(TableColumnLayout tableColumnLayout) {
		TableViewerColumn scheduleColumn = new TableViewerColumn(jobsViewer, SWT.LEFT);
		scheduleColumn.setLabelProvider(new JobScheduleLabelProvider());
		TableColumn column = scheduleColumn.getColumn();
		column.setText(Messages.ScheduledJobsPart_JobSchedule);
		column.setToolTipText(Messages.ScheduledJobsPart_JobScheduleTooltip);
		tableColumnLayout.setColumnData(column, new ColumnWeightData(35));
	}

	private void createButtons(FormToolkit toolkit, Composite buttonsComposite) {
		GridDataFactory.fillDefaults().grab(true, true).applyTo(buttonsComposite);
		GridLayoutFactory.fillDefaults().numColumns(1).applyTo(buttonsComposite);
		addButton = toolkit.createButton(buttonsComposite, Messages.ScheduledJobsPart_Add, SWT.PUSH);
		GridDataFactory.fillDefaults().applyTo(addButton);
		addButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				addJob();
			}
		});

		editButton = toolkit.createButton(buttonsComposite, Messages.ScheduledJobsPart_Edit, SWT.PUSH);
		GridDataFactory.fillDefaults().applyTo(editButton);
		editButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ISelection selection = jobsViewer.getSelection();
				editSelectedJob(selection);
			}
		});
		// Nothing is selected when the section is first built, so Edit starts disabled, and Remove
		// does the same below.
		editButton.setEnabled(false);

		removeButton = toolkit.createButton(buttonsComposite, Messages.ScheduledJobsPart_Remove, SWT.PUSH);
		GridDataFactory.fillDefaults().applyTo(removeButton);
		removeButton.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				ISelection selection = jobsViewer.getSelection();
				removeSelectedJob(selection);
			}
		});
		removeButton.setEnabled(false);
	}

	public void refresh() {
		// The method is public and may be called before createSectionContents has built the
		// viewer, so it does nothing until then.
		if (jobsViewer != null) {
			// The viewer is also refreshed explicitly so that labels and the validation icons are
			// recomputed for rows that are already shown.
			jobsViewer.setInput(getJobs());
			jobsViewer.refresh();
		}
	}

	private List<Job> getJobs() {
		return input.getSyncModel().getJob();
	}

	private void editSelectedJob(ISelection selection) {
		// The instanceof check guards the cast below, and an empty selection does nothing.
		if (!selection.isEmpty() && selection instanceof IStructuredSelection) {
			IStructuredSelection structuredSelection = (IStructuredSelection) selection;
			Job job = (Job) structuredSelection.getFirstElement();
			editJob(job);
		}
	}

	private void editJob(Job job) {
		openEditDialog(job, SchedulableJobEditPage.EditType.EDIT);
	}

	private void addJob() {
		// The new Job is not added to the list here; after OK, refresh shows whatever the wizard
		// left in the model.
		openEditDialog(new Job(), SchedulableJobEditPage.EditType.NEW);
	}

	private void removeSelectedJob(ISelection selection) {
		if (!selection.isEmpty() && selection instanceof IStructuredSelection) {
			IStructuredSelection structuredSelection = (IStructuredSelection) selection;
			Job job = (Job) structuredSelection.getFirstElement();
			removeJob(job);
		}
	}

	private void removeJob(Job job) {
		boolean confirm = MessageDialog.openConfirm(WorkbenchUtil.getShell(),
				Messages.ScheduledJobsPart_RemoveDialogTitle, Messages.ScheduledJobsPart_RemoveDialogMessage);
		if (confirm) {
			// The Job is removed from the model's live list only after the user confirms; a cancel
			// leaves the list unchanged.
			getJobs().remove(job);
			refresh();
			input.markDirty();
		}
	}

	private void openEditDialog(Job job, SchedulableJobEditPage.EditType type) {

		SchedulableJobWizard wizard = new SchedulableJobWizard(input.getSyncModel(), job, type);
		WizardDialog dialog = new WizardDialog(WorkbenchUtil.getShell(), wizard);
		dialog.setMinimumPageSize(200, 200);

		dialog.setHelpAvailable(false);
		// Blocking makes open() return only after the dialog closes, so its return code reflects
		// the user's choice.
		dialog.setBlockOnOpen(true);
		// A cancelled wizard neither refreshes the table nor marks the input dirty.
		boolean wasOk = (dialog.open() == Dialog.OK) ? true : false;
		if (wasOk) {
			refresh();
			input.markDirty();
		}
	}
}
