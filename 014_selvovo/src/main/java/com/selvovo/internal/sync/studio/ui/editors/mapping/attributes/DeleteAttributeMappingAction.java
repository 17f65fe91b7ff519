/*
 * Selection-driven action that removes the attribute mapping selected in a viewer from the task
 * mapping being edited. It is registered as a listener on the viewer at construction and starts
 * disabled. updateSelection enables it only when the selection yields a mapping. run asks for
 * confirmation, then removes the mapping, refreshes the viewer and marks the input dirty. dispose
 * detaches it from the viewer.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping.attributes;

import com.selvovo.internal.sync.studio.ui.CommonSyncImages;
import com.selvovo.internal.sync.studio.ui.editors.mapping.SyncMappingEditorInput;
import com.selvovo.sync.core.persistence.AttributeMapping;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.ui.actions.BaseSelectionListenerAction;

public class DeleteAttributeMappingAction extends BaseSelectionListenerAction {
	private StructuredViewer viewer;
	private final SyncMappingEditorInput editorInput;

	public DeleteAttributeMappingAction(SyncMappingEditorInput syncMappingEditorInput, StructuredViewer viewer) {
		super(Messages.DeleteAttributeMappingAction_DeleteMapping);
		this.editorInput = syncMappingEditorInput;
		// Neither argument is checked, and viewer must be non-null because a listener is added to
		// it right away.
		this.viewer = viewer;
		setImageDescriptor(CommonSyncImages.DELETE);
		setEnabled(false);
		viewer.addSelectionChangedListener(this);
	}

	@Override
	@SuppressWarnings("synthetic-access")
	public void run() {
		super.run();
		boolean confirmed = confirmAction();
		if (confirmed) {
			// The mapping is read after the dialog closes, from the viewer's selection at that
			// time.
			AttributeMapping mapping = SyncUiUtil.getAttributeMapping(viewer.getSelection());
			editorInput.getTaskMappingToEdit().getAttributeMapping().remove(mapping);
			viewer.refresh();
			editorInput.markDirty();
		}
	}

	/**
	 * Overridable; a false result skips the removal in run.
	 */
	protected boolean confirmAction() {
		return MessageDialog.openConfirm(WorkbenchUtil.getShell(),
				Messages.DeleteAttributeMappingAction_RemoveMapping,
				Messages.DeleteAttributeMappingAction_RemoveMappingConfirmation);
	}

	@Override
	protected boolean updateSelection(IStructuredSelection selection) {
		boolean isMappingSelected = SyncUiUtil.getAttributeMapping(selection) != null;
		// Enabled only when a mapping is found and the base class also accepts the selection.
		if (isMappingSelected && super.updateSelection(selection)) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * The null check makes a second call do nothing; run uses viewer, so it works only before this
	 * call.
	 */
	public void dispose() {
		if (viewer != null) {
			viewer.removeSelectionChangedListener(this);
			viewer = null;
		}
	}
}
