/*
 * Selection-driven action that deletes the attribute handler selected in a viewer from the task
 * mapping being edited. The constructor registers the action as a selection listener on the viewer
 * and starts it disabled. updateSelection enables it only when the selection yields a handler. run
 * asks for confirmation, then removes the handler, refreshes the viewer and marks the input dirty.
 * dispose unregisters the listener.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping.attributes;

import com.google.common.base.Preconditions;
import com.selvovo.internal.sync.studio.ui.CommonSyncImages;
import com.selvovo.internal.sync.studio.ui.editors.mapping.SyncMappingEditorInput;
import com.selvovo.sync.core.persistence.AttributeHandler;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.ui.actions.BaseSelectionListenerAction;

public class DeleteAttributeHandlerAction extends BaseSelectionListenerAction {
	private StructuredViewer viewer;
	private final SyncMappingEditorInput editorInput;

	public DeleteAttributeHandlerAction(SyncMappingEditorInput syncMappingEditorInput, StructuredViewer viewer) {
		super("Delete Handler");
		// Both arguments are required, and a null one fails here with a NullPointerException
		// rather than later.
		this.editorInput = Preconditions.checkNotNull(syncMappingEditorInput);
		this.viewer = Preconditions.checkNotNull(viewer);
		setImageDescriptor(CommonSyncImages.DELETE);
		// Stays disabled until a selection change reports a handler.
		setEnabled(false);
		viewer.addSelectionChangedListener(this);
	}

	@Override
	@SuppressWarnings("synthetic-access")
	public void run() {
		super.run();
		boolean confirmed = confirmAction();
		if (confirmed) {
			// The handler is read after confirmation, from the viewer's selection at that moment.
			AttributeHandler handler = SyncUiUtil.getAttributeHandler(viewer.getSelection());

			editorInput.getTaskMappingToEdit().getAttributeHandler().remove(handler);
			viewer.refresh();
			editorInput.markDirty();
		}
	}

	/**
	 * Overridable; a false result, as when the user cancels, skips the deletion in run.
	 */
	protected boolean confirmAction() {
		return MessageDialog.openConfirm(WorkbenchUtil.getShell(),
				Messages.DeleteAttributeHandlerAction_Title, Messages.DeleteAttributeHandlerAction_AreYouSure);
	}

	@Override
	protected boolean updateSelection(IStructuredSelection selection) {
		boolean isHandlerSelected = SyncUiUtil.getAttributeHandler(selection) != null;
		// Both must hold: a handler must be found in the selection, and the base class check must
		// also pass.
		if (isHandlerSelected && super.updateSelection(selection)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The null check makes repeated calls do nothing; run reads viewer, so it is only usable
	 * before dispose.
	 */
	public void dispose() {
		if (viewer != null) {
			viewer.removeSelectionChangedListener(this);
			viewer = null;
		}
	}
}
