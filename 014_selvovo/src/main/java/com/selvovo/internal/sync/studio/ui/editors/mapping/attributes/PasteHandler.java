/*
 * Command handler that pastes an attribute mapping into the active mapping editor. It reads text
 * from the system clipboard and parses it with TaskSyncModelReader into an AttributeMapping
 * fragment. The fragment is appended to the attribute mappings of the task mapping being edited,
 * and the input is marked dirty. Parse failures are logged and the paste is skipped.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping.attributes;

import com.selvovo.internal.sync.studio.ui.editors.mapping.SyncMappingEditor;
import com.selvovo.internal.sync.studio.ui.editors.mapping.SyncMappingEditorInput;
import com.selvovo.sync.core.persistence.AttributeMapping;
import com.selvovo.sync.core.persistence.TaskSyncModelReader;

import org.eclipse.core.commands.AbstractHandler;
import org.eclipse.core.commands.ExecutionEvent;
import org.eclipse.core.commands.ExecutionException;
import org.eclipse.core.runtime.CoreException;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.handlers.HandlerUtil;
import org.eclipse.ui.statushandlers.StatusManager;

public class PasteHandler extends AbstractHandler {
	public Object execute(ExecutionEvent event) throws ExecutionException {
		IEditorPart editor = HandlerUtil.getActiveEditor(event);
		SyncMappingEditorInput input = getEditorInput(editor);
		// Paste applies only to the mapping editor; in any other editor it does nothing.
		if (input == null) {
			return null;
		}

		// The clipboard is disposed right after reading because it holds native resources;
		// contents is null when no text is available.
		Clipboard clipboard = new Clipboard(Display.getCurrent());
		String contents = (String) clipboard.getContents(TextTransfer.getInstance());
		clipboard.dispose();
		AttributeMapping pastedMapping = getFragment(contents);
		// A null fragment, as on a parse failure, leaves the model unchanged and does not mark the
		// input dirty.
		if (pastedMapping != null) {
			input.getTaskMappingToEdit().getAttributeMapping().add(pastedMapping);
			input.markDirty();
		}
		return null;
	}

	private AttributeMapping getFragment(String contents) {
		try {
			TaskSyncModelReader reader = new TaskSyncModelReader();
			return reader.readFragment(contents);
		} catch (CoreException e) {
			// The failure is only logged, not shown to the user, because only the LOG style is
			// passed to the status manager.
			StatusManager.getManager().handle(e.getStatus(), StatusManager.LOG);
			return null;
		}
	}

	private SyncMappingEditorInput getEditorInput(IEditorPart editor) {
		if (editor instanceof SyncMappingEditor) {
			SyncMappingEditor mappingEditor = (SyncMappingEditor) editor;
			return mappingEditor.getSyncMappingEditorInput();
		}
		return null;
	}
}
