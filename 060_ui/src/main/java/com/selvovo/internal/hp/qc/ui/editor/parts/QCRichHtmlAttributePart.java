/*
 * Adds commit-trace support to a rich HTML task attribute editor section. When the attribute is
 * the field configured to hold SCM info for the task's kind, createAdditionalControls adds a row
 * with an "add latest" button, a label and a repository combo. The combo calls back into this part
 * through ICommitTracePart: addTraces prepends a change set's HTML to the editor text, and the
 * last selected repository URL is kept as a task attribute. The inner editor rewrites image
 * references in the attribute value using a base path taken from the attribute's metadata.
 */
package com.selvovo.internal.hp.qc.ui.editor.parts;

import com.selvovo.commons.tasks.ui.editors.RichTextNoBrowserHandler;
import com.selvovo.commons.tasks.ui.editors.TasktopRichHtmlAttributeEditor;
import com.selvovo.commons.tasks.ui.parts.TasktopRichHtmlDescriptionPart;
import com.selvovo.internal.hp.qc.core.QCCorePlugin;
import com.selvovo.internal.hp.qc.core.client.IQCClient;
import com.selvovo.internal.hp.qc.core.model.IDECustomization;
import com.selvovo.internal.hp.qc.core.util.QCUtil;
import com.selvovo.scm.ui.editor.scm.ChangeSetLogEntry;
import com.selvovo.scm.ui.editor.scm.ICommitTracePart;
import com.selvovo.scm.ui.editor.scm.RepositoryComboPart;
import com.selvovo.scm.ui.editor.scm.ScmRepositoryManager;

import java.io.IOException;
import java.util.Set;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.mylyn.commons.core.HtmlUtil;
import org.eclipse.mylyn.tasks.core.data.TaskAttribute;
import org.eclipse.mylyn.tasks.core.data.TaskDataModel;
import org.eclipse.mylyn.tasks.ui.editors.AbstractTaskEditorPage;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.forms.widgets.FormToolkit;

public final class QCRichHtmlAttributePart extends TasktopRichHtmlDescriptionPart implements ICommitTracePart {
	public QCRichHtmlAttributePart(IEditorSite iEditorSite, AbstractTaskEditorPage taskFormPage,
			String attributeKey, boolean supportsExtenededOperations,
			TasktopRichHtmlAttributeEditor.IHTMLAttributeCleaner htmlCleaner) {
		super(iEditorSite, taskFormPage, attributeKey, supportsExtenededOperations,
				htmlCleaner);
	}

	@Override
	protected void createAdditionalControls(Composite parent, FormToolkit toolkit) {
		// With no inner editor created there is nothing to attach SCM controls to, so the section
		// stays plain.
		if (getEditor().getEditor() == null) {
			return;
		}

		createScmControls(parent, toolkit);

	}

	private void createScmControls(Composite parent, FormToolkit toolkit) {
		if (getModel().getTaskData().isNew()) {
			// no support for traces when creating a new record
			return;
		} else if (!supportsScmInfo()) {
			// Also bail out when the repository is unreachable or this attribute is not the
			// configured SCM field.
			return;
		}

		// This part is passed as the ICommitTracePart, so the combo's lookups end in addTraces and
		// the get/setLastSelectedScm pair below.
		final RepositoryComboPart repositoryCombo = new RepositoryComboPart(getModel().getTask(), this,
				ScmRepositoryManager.ReturnPolicy.FIRST_FOUND, 20);
		// No controls are built if the combo cannot fetch commits, so the button never appears
		// without a working lookup.
		if (!repositoryCombo.supportsCommitRetrieval()) {
			return;
		}

		Composite composite = toolkit.createComposite(parent);
		// The row spans four columns of the parent grid, with a width hint of 400 pixels.
		GridDataFactory.fillDefaults().span(4, 1).hint(400, SWT.DEFAULT).applyTo(composite);
		// Three columns: the button, the label and the combo, in that order, matching the order
		// the children are created below.
		GridLayoutFactory.fillDefaults().numColumns(3).margins(1, 1).extendedMargins(0, 0, 0, 0).applyTo(composite);

		Button addCommitInfo = toolkit.createButton(composite, Messages.QCRichHtmlAttributePart_Add_latest, SWT.PUSH);
		addCommitInfo.addSelectionListener(new SelectionAdapter() {
			@Override
			public void widgetSelected(SelectionEvent e) {
				// The combo finds the latest change set and hands it back through addTraces.
				repositoryCombo.lookupAndAddLastTrace();
			};
		});
		GridDataFactory.fillDefaults().applyTo(addCommitInfo);

		Label label = toolkit.createLabel(composite, Messages.QCRichHtmlAttributePart_Repository);
		GridDataFactory.swtDefaults().applyTo(label);

		repositoryCombo.createCombo(composite);

		toolkit.paintBordersFor(composite);
	}

	@Override
	protected boolean shouldExpandSection() {
		// Defaults to true so that, if converting the HTML throws IOException, the section still
		// expands.
		boolean hasText = true;
		try {
			// A null value, or HTML whose plain text trims to empty such as "<p> </p>", counts as
			// no text.
			hasText = getAttribute().getValue() != null
					&& HtmlUtil.toText(getAttribute().getValue()).trim().length() > 0;
		} catch (IOException e) {
		}
		// The section expands when there are incoming changes, visible text, or a new record, even
		// if the text is empty.
		return getModel().hasIncomingChanges(getAttribute()) || hasText || getModel().getTaskData().isNew();
	}

	/**
	 * Returns whether this part's attribute is the field configured to hold scm information for the task kind.
	 */
	private boolean supportsScmInfo() {
		// Each missing step (client, IDE customization, configured field) gives false, so a partly
		// configured repository just hides the SCM controls.
		IQCClient client = QCCorePlugin.getRepositoryConnector().getClientManager()
				.getClient(getModel().getTaskRepository());
		if (client == null) {
			return false;
		}
		IDECustomization ideCustomization = client.getRepositoryConfiguration().getIdeCustomization();
		if (ideCustomization == null) {
			return false;
		}
		String field = ideCustomization.getScmInfoField(QCUtil.getTaskKind(getModel().getTaskData()));
		// A null or empty configured field name means no field holds SCM info for this task kind.
		if (field != null && field.length() > 0) {
			return field.equals(getAttributeKey());
		}
		return false;
	}
	@Override
	protected TasktopRichHtmlAttributeEditor createRichHtmlAttributeEditor(TaskDataModel taskDataModel, TaskAttribute taskAttribute,
			IEditorSite site, AbstractTaskEditorPage taskFormPage, boolean supportsExtenededOperations,
			TasktopRichHtmlAttributeEditor.IHTMLAttributeCleaner htmlCleaner) {
		TasktopRichHtmlAttributeEditor tasktopRichHtmlAttributeEditor = new TasktopRichHtmlAttributeEditor(
				taskDataModel, taskAttribute,
				site, taskFormPage, supportsExtenededOperations, htmlCleaner) {

			@Override
			public String getAttributeValue() {
				String value = super.getAttributeValue();
				// The base path is read from the attribute's metadata under the key shown, and the
				// value is rewritten with it each time it is read.
				String imageBase = QCRichHtmlAttributePart.this.getAttribute().getMetaData()
						.getValue("[IMAGE_BASE_PATH_PLACEHOLDER]");
				return QCUtil.getRichContentFieldWithImages(value, imageBase);
			}
		};
		tasktopRichHtmlAttributeEditor.setNoBrowserUrlHandler(new RichTextNoBrowserHandler());
		return tasktopRichHtmlAttributeEditor;
	}

	@Override
	public void addTraces(Set<ChangeSetLogEntry> lastChangeSets) {
		// A null or empty set leaves the editor unchanged; otherwise only the first element the
		// iterator returns is used.
		if (lastChangeSets != null && lastChangeSets.size() > 0) {
			// alter the editor part
			String text = QCUtil.prependToHtml(getEditor().getEditorText(), lastChangeSets.iterator().next()
					.toHtmlString(getModel().getTaskRepository().getUserName()));
			// Both the editor text and the editor value are set to the same string.
			getEditor().setEditorText(text);
			getEditor().setValue(text);
		}
	}

	@Override
	public void setLastSelectedScm(String scmRepositoryuUrl) {
		// Stored on the task under the same key getLastSelectedScm reads, so the choice is kept
		// per task.
		getModel().getTask().setAttribute("com.selvovo.hp.qc.scm.repo.url", scmRepositoryuUrl);
	}

	@Override
	public String getLastSelectedScm() {
		return getModel().getTask().getAttribute("com.selvovo.hp.qc.scm.repo.url");
	}
}
