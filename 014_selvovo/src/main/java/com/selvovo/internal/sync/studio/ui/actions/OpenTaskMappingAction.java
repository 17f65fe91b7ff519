/*
 * Opens the sync mapping editor on the mapping at a given index, which comes from a task mapping,
 * a template wrapper or a raw index. run needs an active window, an active page and a running
 * platform. It first closes one open mapping editor, then asks the new SyncMappingEditorInput
 * whether it can open. It either shows that reason in an error dialog or opens the editor, and a
 * PartInitException is only logged, not shown.
 */
package com.selvovo.internal.sync.studio.ui.actions;

import com.google.common.base.Optional;
import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.internal.sync.studio.ui.editors.mapping.SyncMappingEditorInput;
import com.selvovo.internal.sync.studio.ui.model.TaskMappingWrapper;
import com.selvovo.internal.sync.studio.ui.model.TemplateWrapper;

import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Platform;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.ui.IEditorReference;
import org.eclipse.ui.IWorkbenchPage;
import org.eclipse.ui.IWorkbenchWindow;
import org.eclipse.ui.PartInitException;
import org.eclipse.ui.PlatformUI;

public class OpenTaskMappingAction extends Action {

	/**
	 * Index handed to SyncMappingEditorInput; the wrapper constructors only copy their getIndex()
	 * value here.
	 */
	private final int mappingIndex;

	public OpenTaskMappingAction(TaskMappingWrapper mapping) {
		this(mapping.getIndex());
	}

	public OpenTaskMappingAction(TemplateWrapper mapping) {
		this(mapping.getIndex());
	}

	public OpenTaskMappingAction(int mappingIndex) {
		super(Messages.OpenSyncMappingAction_Open_Sync_Mapping, Action.AS_PUSH_BUTTON);
		this.mappingIndex = mappingIndex;
	}

	@Override
	public void run() {
		try {
			IWorkbenchWindow wbWindow = PlatformUI.getWorkbench().getActiveWorkbenchWindow();
			SyncMappingEditorInput input = new SyncMappingEditorInput(mappingIndex);
			if (wbWindow != null && wbWindow.getActivePage() != null && Platform.isRunning()) {

				// first close it (if open)
				for (IEditorReference editor : wbWindow.getActivePage().getEditorReferences()) {
					// Only the first editor with a mapping input is closed, whatever its index.
					// Without this, MATCH_ID below would hand back the open mapping editor, still
					// showing its old mapping. Passing true lets the page prompt to save unsaved
					// changes.
					if (editor.getEditorInput() instanceof SyncMappingEditorInput) {
						wbWindow.getActivePage().closeEditor(editor.getEditor(false), true);
						break;
					}
				}

				// ok, now open it
				Optional<String> canNotOpenMessage = input.getCanNotOpenMessage();
				if (canNotOpenMessage.isPresent()) {
					MessageDialog messageDialog = new MessageDialog(wbWindow.getShell(),
							Messages.OpenSyncMappingAction_Cannot_open_mappings_editor, null, canNotOpenMessage.get(),
							MessageDialog.ERROR, new String[] { "Ok" }, 0); //$NON-NLS-1$
					messageDialog.open();

				} else {
					wbWindow.getActivePage().openEditor(input, "com.selvovo.sync.server.ui.sync.mapping.editor", true, //$NON-NLS-1$
							IWorkbenchPage.MATCH_ID);
				}
			}
		} catch (PartInitException e1) {
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.sync.server.ui", //$NON-NLS-1$
					Messages.OpenSyncMappingAction_Cannot_open_mappings_editor, e1));
		}
	}
}
