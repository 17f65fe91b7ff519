/*
 * Command handler that cuts the attribute mapping chosen by the triggering event. It first copies
 * the mapping to the clipboard through SyncUiUtil. Only if that copy succeeds does it remove the
 * mapping from the task mapping being edited in the active mapping editor and mark the editor
 * input dirty, so a failed copy leaves the model unchanged.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping.attributes;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.sync.studio.ui.editors.mapping.SyncMappingEditor;
import com.selvovo.internal.sync.studio.ui.editors.mapping.SyncMappingEditorInput;
import com.selvovo.sync.core.persistence.AttributeMapping;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;

public class CutHandler extends AbstractHandler {
	public Object execute(ExecutionEvent event) throws ExecutionException {

		// A null result means nothing cuttable was selected, so the command ends without touching
		// the clipboard or the model.
		AttributeMapping mapping = SyncUiUtil.getAttributeMapping(event);
		if (mapping == null) {
			return null;
		}
		try {
			SyncUiUtil.copyAttributeMappingToClipboard(mapping);
		} catch (CoreException e) {
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.sync.server.ui",
					Messages.CutHandler_UnexpectedError, e));
			// Returning here keeps the mapping in place, because removing it after a failed copy
			// would lose it.
			return null;
		}
		IEditorPart editor = HandlerUtil.getActiveEditor(event);
		// When the active editor is not a mapping editor, the mapping is still copied but not
		// removed.
		if (editor instanceof SyncMappingEditor) {
			SyncMappingEditor mappingEditor = (SyncMappingEditor) editor;
			SyncMappingEditorInput input = mappingEditor.getSyncMappingEditorInput();
			input.getTaskMappingToEdit().getAttributeMapping().remove(mapping);
			input.markDirty();
		}
		return null;
	}
}
