/*
 * Shows the sync log of the task held in a SyncLogEditorInput, with no saving: isDirty is always
 * false and both save methods do nothing. init names the part after the input and stores the site
 * and input. createPartControl builds a SyncLogEditorPart that draws the content, and
 * showLatestEntry and dispose forward to it, so both need createPartControl to have run.
 */
package com.selvovo.internal.sync.studio.ui.editors.synclog;

import org.eclipse.core.runtime.IProgressMonitor;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorInput;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.part.EditorPart;

/**
 * An editor that displays sync log entries.
 * 
 */

public class SyncLogEditor extends EditorPart {

	public static final String EDITOR_ID = "com.selvovo.internal.sync.server.ui.editors.synclog.SyncLogEditor";

	SyncLogEditorPart syncLogEditorPart;

	@Override
	public boolean isDirty() {
		return false;
	}

	@Override
	public void doSaveAs() {
		// saving is not supported
	}

	@Override
	public void init(IEditorSite site, IEditorInput input) throws PartInitException {
		setPartName(input.getName());
		setSite(site);
		setInput(input);
	}

	/**
	 * Change editor title to the name of the editor input.
	 */
	public void refreshName() {
		// The input's name is its tooltip cut to 60 characters, so a 75-character tooltip shows as
		// its first 60 followed by three dots.
		setPartName(getSyncLogEditorInput().getName());
	}

	@Override
	public boolean isSaveAsAllowed() {
		return false;
	}

	@Override
	public void setFocus() {
		// nothing to do
	}

	@Override
	public void createPartControl(Composite parent) {
		syncLogEditorPart = new SyncLogEditorPart(this);
		syncLogEditorPart.createControl(parent);
	}

	@Override
	public void doSave(IProgressMonitor montitor) {
		// saving is not supported
	}

	/**
	 * The cast fails with ClassCastException if the editor was opened with another input type.
	 */
	public SyncLogEditorInput getSyncLogEditorInput() {
		return (SyncLogEditorInput) getEditorInput();
	}

	public static void handleError(String message, Throwable e) {
		MessageDialog.openError(WorkbenchUtil.getShell(), Messages.SyncLogEditor_Error_title, message);
	}

	public void showLatestEntry() {
		syncLogEditorPart.showLatestEntry();
	}

	@Override
	public void dispose() {
		syncLogEditorPart.dispose();
	}

}
