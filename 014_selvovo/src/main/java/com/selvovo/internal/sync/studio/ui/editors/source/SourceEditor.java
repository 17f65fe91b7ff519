package com.selvovo.internal.sync.studio.ui.editors.source;

import org.eclipse.ui.IWorkbenchPartSite;
import org.eclipse.ui.editors.text.TextFileDocumentProvider;
import org.eclipse.ui.texteditor.IDocumentProvider;
import org.eclipse.wst.sse.ui.StructuredTextEditor;

/**
 * 
 * Customizes the StructuredTextEditor and provides access to fields before they are set by no-parameter setters
 * 
 */
@SuppressWarnings("restriction")
class SourceEditor extends StructuredTextEditor {

	private final IWorkbenchPartSite site;

	public SourceEditor(IWorkbenchPartSite site) {
		this.site = site;
	}

	@Override
	public void initializeDocumentProvider(IDocumentProvider documentProvider) {
		// The given provider is ignored. A new TextFileDocumentProvider is always used in its
		// place.
		super.initializeDocumentProvider(new TextFileDocumentProvider());
	}

	@Override
	public IWorkbenchPartSite getSite() {
		// Returns the site given to the constructor, so the site is available before any setter
		// has set one.
		return site;
	}
}
