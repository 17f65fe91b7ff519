/*
 * Stand-in for WST's org.eclipse.wst.sse.ui.StructuredTextEditor (not served): the platform's text editor, with the
 * structured editor's document-provider hook (called once at construction), its owning multi-page part and its text
 * viewer.
 */
package org.eclipse.wst.sse.ui;

import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.ui.IEditorPart;
import org.eclipse.ui.editors.text.TextEditor;
import org.eclipse.ui.texteditor.IDocumentProvider;

public class StructuredTextEditor extends TextEditor {

	private IEditorPart editorPart;

	public StructuredTextEditor() {
		initializeDocumentProvider(null);
	}

	/** Sets the editor's document provider; null keeps the one chosen for the input. */
	public void initializeDocumentProvider(IDocumentProvider documentProvider) {
		if (documentProvider != null) {
			setDocumentProvider(documentProvider);
		}
	}

	/** The multi-page editor that holds this editor as a page. */
	public void setEditorPart(IEditorPart editorPart) {
		this.editorPart = editorPart;
	}

	public IEditorPart getEditorPart() {
		return editorPart;
	}

	/** The viewer of the text, once the editor's control exists. */
	public SourceViewer getTextViewer() {
		return (SourceViewer) getSourceViewer();
	}
}
