/*
 * Shows the sync model as editable text on a mapping editor page. Activating the page serializes
 * the current SyncModel into a string-backed input for an embedded structured text editor;
 * deactivating it writes the text back through the editor input and refreshes the page. A listener
 * forwards the embedded editor's dirty state to the input. The embedded editor exists only after
 * the form content has been created.
 */
package com.selvovo.internal.sync.studio.ui.editors.source;

import com.selvovo.internal.sync.studio.ui.editors.mapping.AbstractMappingEditorPage;
import com.selvovo.internal.sync.studio.ui.editors.mapping.SyncMappingEditor;
import com.selvovo.sync.core.persistence.ModelNode;
import com.selvovo.sync.core.persistence.SyncModel;
import com.selvovo.sync.core.persistence.TaskSyncModelWriter;

import java.io.StringWriter;
import java.io.Writer;

import org.eclipse.core.resources.IStorage;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.viewers.ISelection;
import org.eclipse.mylyn.commons.ui.FillWidthLayout;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.IPropertyListener;
import org.eclipse.ui.actions.ActionFactory;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.statushandlers.StatusManager;
import org.eclipse.wst.sse.ui.StructuredTextEditor;

@SuppressWarnings("restriction")
public class SourceEditorPage extends AbstractMappingEditorPage {

	/**
	 * Passes on only the change to dirty: on PROP_DIRTY, with the embedded editor now dirty, the
	 * editor input is marked dirty; a return to clean is not forwarded.
	 */
	private final IPropertyListener dirtyListener = new IPropertyListener() {
		@Override
		public void propertyChanged(Object source, int propId) {
			if (propId == IEditorPart.PROP_DIRTY && sourceEditor != null) {
				if (sourceEditor.isDirty()) {
					getEditor().getSyncMappingEditorInput().markDirty();
				}
			}
		}
	};

	public static final String PAGE_ID = "com.selvovo.sync.server.ui.mapping.source.page";

	private SourceEditor sourceEditor;

	public SourceEditorPage(SyncMappingEditor mappingEditor) {
		super(mappingEditor, PAGE_ID, Messages.SourceEditorPage_Source);
	}

	/**
	 * Builds the embedded editor on the mapping editor's site, with this page as its part, an
	 * empty input and the dirty listener.
	 */
	private void createSourceEditor() {
		sourceEditor = new SourceEditor(getEditor().getSite());
		sourceEditor.setEditorPart(this);
		sourceEditor.setInput(new StringEditorInput(new StringStorage(""))); // Replaced with the model content by refreshModel.
		sourceEditor.addPropertyListener(dirtyListener);
	}

	/**
	 * Writes the model to a string and swaps in a new input, which replaces any text the embedded
	 * editor held; a CoreException goes to the status manager instead of being thrown.
	 */
	public void refreshModel() {
		try {
			Writer writer = new StringWriter();
			SyncModel syncModel = getEditor().getSyncMappingEditorInput().getSyncModel();
			TaskSyncModelWriter.writeSyncModel(syncModel, writer);
			IStorage storage = new StringStorage(writer.toString());
			sourceEditor.addPropertyListener(dirtyListener);
			sourceEditor.setInput(new StringEditorInput(storage));
		} catch (CoreException e) {
			StatusManager.getManager().handle(e, "com.selvovo.sync.server.ui");
		}
	}

	@Override
	protected String getFormTitle() {
		return Messages.SourceEditorPage_Source;
	}

	/**
	 * Removes the dirty listener before disposing the embedded editor; nothing happens if the page
	 * content was never created.
	 */
	@Override
	protected void disposeParts() {
		if (sourceEditor != null) {
			sourceEditor.removePropertyListener(dirtyListener);
			sourceEditor.dispose();
		}
	}

	@Override
	public void createFormContent(IManagedForm managedForm) {
		super.createFormContent(managedForm);
		ScrolledForm form = managedForm.getForm();
		form.getBody().setLayout(new FillWidthLayout(form.getBody(), 0, 0, 0, 0));
	}

	@Override
	public void addMessages() {
		// Tell users that the formatting of the source they edit is not preserved.
		getManagedForm().getMessageManager().addMessage("no.preserve",
				Messages.SourceEditorPage_SourceFormatIsLost, null, IMessageProvider.INFORMATION);
	}

	@Override
	protected void createFormContentInternal(Composite parent) {
		if (sourceEditor == null) {
			// The source editor is only instantiated once the page content is created.
			Composite composite = getToolkit().createComposite(parent, SWT.NONE);
			GridDataFactory.fillDefaults().grab(true, true).applyTo(composite);
			composite.setLayout(new FillLayout());
			composite.setBackground(composite.getDisplay().getSystemColor(SWT.COLOR_DARK_BLUE));
			createSourceEditor();
			getSourceEditor().createPartControl(composite);
		}
	}

	@Override
	public void doSave(IProgressMonitor monitor) {
		super.doSave(monitor);

		ISelection preservedSelection = sourceEditor.getTextViewer().getSelection();
		int preservedTopIndex = sourceEditor.getTextViewer().getTopIndex();
		refreshModel();
		sourceEditor.getTextViewer().setSelection(preservedSelection);
		sourceEditor.getTextViewer().setTopIndex(preservedTopIndex);
		sourceEditor.setFocus();
	}

	/**
	 * Activating rebuilds the text from the model; deactivating first writes the current text back
	 * into the model and only then calls refresh.
	 */
	@Override
	public void setActive(boolean active) {
		super.setActive(active);
		if (active) {
			refreshModel();
		} else {
			updateModelFromSource();
			refresh();
		}
	}

	/**
	 * Returns null until the page content has been created.
	 */
	public StructuredTextEditor getSourceEditor() {
		return sourceEditor;
	}

	/**
	 * Adds the workbench Save action for this window; markDirty followed by update(true) makes the
	 * manager rebuild its items so the action shows.
	 */
	@Override
	protected void fillToolbar(IToolBarManager manager) {
		// save action in the toolbar
		manager.add(ActionFactory.SAVE.create(getSite().getWorkbenchWindow()));
		manager.markDirty();
		manager.update(true);
	}

	public void updateModelFromSource() {
		String content = sourceEditor.getTextViewer().getDocument().get();
		getEditor().getSyncMappingEditorInput().updateModelContent(content);
	}

	public void jumpTo(ModelNode node) {
		sourceEditor.selectAndReveal(node.getLocation().getCharacterOffset(), 0);
	}

}
