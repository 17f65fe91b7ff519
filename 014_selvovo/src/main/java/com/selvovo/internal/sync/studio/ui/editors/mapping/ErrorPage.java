/*
 * An editor page shown when the mapping editor cannot load normally: it has an error heading and
 * one label saying loading failed, and it takes the editor's title as its page title.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping;

import org.eclipse.swt.widgets.Composite;

public class ErrorPage extends AbstractMappingEditorPage {
	public ErrorPage(SyncMappingEditor editor) {
		super(editor, "com.selvovo.sync.server.ui.sync.mapping.editor", editor.getTitle());
	}

	@Override
	protected String getFormTitle() {
		return Messages.ErrorPage_Error;
	}

	@Override
	protected void createFormContentInternal(Composite parent) {
		getEditor().getToolkit().createLabel(parent, Messages.ErrorPage_ErrorLoadingEditor);
	}
}
