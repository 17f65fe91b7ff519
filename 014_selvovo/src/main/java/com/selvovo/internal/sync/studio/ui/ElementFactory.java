/*
 * Restores a sync mapping editor input from a saved memento by reading the mapping index stored in
 * it. It returns null when the memento has no index or when building the input throws; in the
 * second case the error is only logged as a warning.
 */
package com.selvovo.internal.sync.studio.ui;

import com.selvovo.internal.sync.studio.ui.editors.mapping.SyncMappingEditorInput;

import org.eclipse.core.runtime.IAdaptable;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.ui.IElementFactory;
import org.eclipse.ui.IMemento;
import org.eclipse.ui.statushandlers.StatusManager;

public class ElementFactory implements IElementFactory {
    /**
     * @see IElementFactory#createElement(IMemento)
     */
    public IAdaptable createElement(IMemento memento) {
        Integer index = memento.getInteger(SyncMappingEditorInput.EDITOR_STATE_MAPPING_INDEX);
        // The memento was saved without a mapping index, so there is nothing to restore.
        if (index == null) {
            return null;
        }
        try {
            return new SyncMappingEditorInput(index);
        } catch (Exception e) {
            // The LOG style writes the status to the log without showing a dialog to the user.
            StatusManager.getManager().handle(
                    new Status(IStatus.WARNING, "com.selvovo.sync.server.ui", e.getMessage(), e),
                    StatusManager.LOG);
        }
        return null;
    }
}
