/*
 * Static helpers for the task-relations UI, with no state shared between calls. One asks the user
 * for a repository connector through a one-page wizard and returns it, or null when the dialog is
 * cancelled. Another fills a relations part's section header with a summary hyperlink that toggles
 * expansion and updates itself when relations change, plus an optional toolbar. Editor page ids
 * are built only for embedded relations and used to look up pages, and an error dialog reports
 * links that cannot be created.
 */
package com.selvovo.internal.client.associations.util;

import com.selvovo.client.associations.core.TaskRelation;
import com.selvovo.client.associations.core.TaskRelationKind;
import com.selvovo.client.associations.ui.AbstractTaskRelationsPart;
import com.selvovo.client.associations.ui.IRelationsPartListener;

import org.eclipse.jface.action.ToolBarManager;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.window.Window;
import org.eclipse.jface.wizard.Wizard;
import org.eclipse.jface.wizard.WizardDialog;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.mylyn.internal.tasks.ui.wizards.SelectRepositoryConnectorPage;
import org.eclipse.mylyn.tasks.core.AbstractRepositoryConnector;
import org.eclipse.mylyn.tasks.core.ITask;
import org.eclipse.mylyn.tasks.ui.editors.TaskEditor;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.RowLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.IFormColors;
import org.eclipse.ui.forms.editor.IFormPage;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Hyperlink;
import org.eclipse.ui.forms.widgets.Section;

public class TasktopAssociationsUiUtil {

	/**
	 * Asks the user to select a connector
	 * 
	 * @return Connector selected, or <code>null</code> if the dialog was not confirmed
	 */
	public static AbstractRepositoryConnector askUserForConnector() {
		// Final so the anonymous wizard can both add this page and read its completion state.
		final SelectRepositoryConnectorPage page = new SelectRepositoryConnectorPage();
		page.setTitle("Select Repository Type");
		page.setDescription("Auto detection of repository type was unsuccessful.\n"
				+ "Please choose or install the appropraite connector below.");

		Wizard wizard = new Wizard() {
			@Override
			public void addPages() {
				addPage(page);
			}

			@Override
			public boolean performFinish() {
				// Returning false keeps the JFace wizard dialog open, so Finish only closes it
				// with OK once the page is complete.
				return page.isPageComplete();
			}
		};

		WizardDialog dialog = new WizardDialog(WorkbenchUtil.getShell(), wizard);
		// The dialog's shell exists only after create(), so this must run before getShell() below.
		dialog.create();
		dialog.getShell().setText("Choose Repository Type");
		// Blocking means open() returns only after the dialog closes, so the return code read
		// below is final.
		dialog.setBlockOnOpen(true);
		dialog.open();
		if (dialog.getReturnCode() == Window.OK) {
			return page.getConnector();
		} else {
			return null;
		}
	}

	/**
	 * Makes an outer composite the section's text client and returns an inner composite with a
	 * margin-free, vertically centred row layout, so the hyperlink and toolbar added later line up
	 * in one row.
	 */
	private static Composite createSectionHeader(Section section, FormToolkit toolkit) {
		Composite headerComposite = toolkit.createComposite(section);
		GridLayoutFactory.fillDefaults().applyTo(headerComposite);
		headerComposite.setBackground(null);
		Composite toolbarComposite = toolkit.createComposite(headerComposite);
		toolbarComposite.setBackground(null);

		RowLayout rowLayout = new RowLayout();
		rowLayout.marginLeft = 0;
		rowLayout.marginRight = 0;
		rowLayout.marginTop = 0;
		rowLayout.marginBottom = 0;
		rowLayout.center = true;
		toolbarComposite.setLayout(rowLayout);
		section.setTextClient(headerComposite);
		return toolbarComposite;
	}

	/**
	 * Each call makes a new header composite and registers one more listener on the part, so
	 * repeated calls on the same part stack listeners.
	 */
	public static void updateSectionHeader(final AbstractTaskRelationsPart relationsPart, FormToolkit toolkit,
			ToolBarManager toolBarManager) {
		final Section section = relationsPart.getSection();

		final Composite textClientComposite = createSectionHeader(section, toolkit);

		Composite hyperlinkComposite = toolkit.createComposite(textClientComposite);
		GridLayoutFactory.fillDefaults().applyTo(hyperlinkComposite);
		final Hyperlink hyperlink = toolkit.createImageHyperlink(hyperlinkComposite, SWT.RIGHT);
		hyperlink.setText(relationsPart.getSummaryText());
		hyperlink.setUnderlined(false);
		hyperlink.setForeground(toolkit.getColors().getColor(IFormColors.TITLE));
		hyperlink.setBackground(null);
		GridDataFactory.fillDefaults().grab(true, true).align(SWT.END, SWT.FILL).applyTo(hyperlink);
		hyperlinkComposite.setBackground(null);
		hyperlink.addHyperlinkListener(new HyperlinkAdapter() {
			@Override
			public void linkActivated(HyperlinkEvent e) {
				// Toggles the section rather than only expanding it, then lets the part run its
				// first-open expansion.
				section.setExpanded(!section.isExpanded());
				relationsPart.expandOnFirstOpen();
			}
		});

		relationsPart.addListener(new IRelationsPartListener() {
			@Override
			public void relationsUpdated() {

				// The part can outlive the widget; setting text on a disposed SWT widget throws,
				// so updates after disposal are skipped.
				if (!hyperlink.isDisposed()) {
					hyperlink.setText(relationsPart.getSummaryText());
					// The new summary text may be wider or narrower, so the parent is laid out
					// again to resize the link.
					hyperlink.getParent().layout();
				}
			}
		});

		// A null or empty toolbar manager adds no control to the header.
		if (toolBarManager != null && toolBarManager.getSize() > 0) {
			toolBarManager.createControl(textClientComposite);
		}
	}

	/**
	 * Only embedded relations map to an editor page; for example, an embedded relation with URL
	 * "abc" gives "EMBEDDED:abc", and any other kind gives null.
	 */
	public static final String computeEditorPageId(TaskRelation taskRelation) {
		if (taskRelation.getKind() != TaskRelationKind.EMBEDDED) {
			return null;
		}
		return TaskRelationKind.EMBEDDED.name() + ':' + taskRelation.getUrl();
	}

	/**
	 * Returns null without asking the editor when the relation is not embedded.
	 */
	public static IFormPage findEditorPage(TaskEditor editor, TaskRelation taskRelation) {
		String pageId = computeEditorPageId(taskRelation);
		if (pageId != null) {
			return editor.findPage(pageId);
		} else {
			return null;
		}
	}

	public static void displayLinksNotSupportedErrorMessage(ITask task, ITask relatedTask) {
		// Each task is named by its key when it has one, otherwise by its id.
		String taskKeyString = task.getTaskKey();
		if (taskKeyString == null) {
			taskKeyString = task.getTaskId();
		}
		String otherTaskKey = relatedTask.getTaskKey();
		if (otherTaskKey == null) {
			otherTaskKey = relatedTask.getTaskId();
		}
		MessageDialog.openError(WorkbenchUtil.getShell(), "Cannot Create Link", //$NON-NLS-1$
				NLS.bind("Cannot create link from {0} to {1} because the task does not support links or is unsubmitted.", //$NON-NLS-1$
						taskKeyString, otherTaskKey));
	}

}
