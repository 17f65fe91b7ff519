/*
 * Action that appends a new, empty attribute handler to the edited task mapping and shows it in
 * the viewer. run adds the handler to the model list and refreshes the viewer so it displays the
 * new element. It then marks the input dirty and selects the handler; the selection has to come
 * after the refresh because the viewer can only select elements it already shows.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping.attributes;

import com.google.common.base.Preconditions;
import com.selvovo.internal.sync.studio.ui.CommonSyncImages;
import com.selvovo.internal.sync.studio.ui.editors.mapping.SyncMappingEditorInput;
import com.selvovo.sync.core.persistence.AttributeHandler;

import org.eclipse.jface.action.Action;
import org.eclipse.jface.viewers.StructuredSelection;
import org.eclipse.jface.viewers.StructuredViewer;

public class AddAttributeHandlerAction extends Action {

	private final StructuredViewer viewer;
	private final SyncMappingEditorInput editorInput;

	public AddAttributeHandlerAction(SyncMappingEditorInput editorInput, StructuredViewer viewer) {
		super("Add Attribute Handler", CommonSyncImages.ADD);
		this.editorInput = Preconditions.checkNotNull(editorInput);
		this.viewer = Preconditions.checkNotNull(viewer);
	}

	@Override
	public void run() {
		AttributeHandler attributeHandler = new AttributeHandler();
		editorInput.getTaskMapping().getAttributeHandler().add(attributeHandler);
		viewer.refresh();
		editorInput.markDirty();
		viewer.setSelection(new StructuredSelection(attributeHandler));
	}

}
