/*
 * Action that creates a new attribute mapping, but only when schemas for both repositories are
 * available. If either schema is missing, run shows an error naming that repository and leaves the
 * model untouched. Otherwise it runs NewMappingOperation against the editor input, refreshes the
 * viewer, marks the input dirty and selects the mapping the operation created.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping.attributes;

import com.selvovo.internal.sync.studio.ui.CommonSyncImages;
import com.selvovo.internal.sync.studio.ui.editors.mapping.SyncMappingEditorInput;
import com.selvovo.internal.sync.studio.ui.model.SyncModelUtil;
import com.selvovo.internal.sync.studio.ui.model.operations.NewMappingOperation;
import com.selvovo.sync.core.persistence.TaskMapping;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.osgi.util.NLS;

public class AddAttributeMappingAction extends Action {

	private final StructuredViewer viewer;
	private final SyncMappingEditorInput editorInput;

	public AddAttributeMappingAction(SyncMappingEditorInput editorInput, StructuredViewer viewer) {
		super(Messages.AddAttributeMappingAction_AddMapping, CommonSyncImages.ADD);
		this.editorInput = editorInput;
		this.viewer = viewer;
	}

	@Override
	public void run() {
		String missing = getMissingSchemaRepositoryLabel();
		if (missing != null) {
			MessageDialog.openError(WorkbenchUtil.getShell(),
					Messages.AddAttributeMappingAction_TasktopSync,
					NLS.bind(Messages.AddAttributeMappingAction_SchemaNotFound, missing));
		} else {
			super.run();
			NewMappingOperation operation = new NewMappingOperation(editorInput);
			operation.run();
			viewer.refresh();
			editorInput.markDirty();
			// The selection comes after refresh so that the new mapping is already an element of
			// the viewer.
			viewer.setSelection(new StructuredSelection(operation.getNewAttributeMapping()));
		}
	}

	/**
	 * Returns the label of the first repository that has no schema, checking the source first, or
	 * null when both schemas exist. If both are missing, only the source label is reported.
	 */
	private String getMissingSchemaRepositoryLabel() {
		TaskMapping taskMapping = editorInput.getTaskMapping();
		boolean hasSourceSchema = SyncModelUtil.getSourceSchema(editorInput) != null;
		if (!hasSourceSchema) {
			return SyncModelUtil.getSourceLabel(taskMapping);
		}
		boolean hasTargetSchema = SyncModelUtil.getTargetSchema(editorInput) != null;
		if (!hasTargetSchema) {
			return SyncModelUtil.getTargetLabel(taskMapping);
		}
		return null;
	}

}
