/*
 * Builds a collapsible Notes section holding a wrapped, scrollable text viewer and binds it to the
 * documentation of one attribute mapping. setInput must be called before the user edits, because
 * the listeners use editorInput and currentMapping, which are set only there. On focus gain the
 * current text is saved in originalText. On focus loss, a changed text is written into the mapping
 * by a SetDocumentationOperation and the input is marked dirty. Each modification also schedules a
 * dirty mark on the UI thread, so unsaved changes show before focus leaves.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping.attributes;

import com.selvovo.internal.sync.studio.ui.editors.mapping.SyncMappingEditorInput;
import com.selvovo.internal.sync.studio.ui.model.operations.SetDocumentationOperation;
import com.selvovo.sync.core.persistence.AttributeMapping;

import org.apache.commons.lang.StringUtils;
import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.text.Document;
import org.eclipse.jface.text.source.SourceViewer;
import org.eclipse.mylyn.commons.workbench.editors.CommonTextSupport;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.StyledText;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.PlatformUI;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.Section;
import org.eclipse.ui.handlers.IHandlerService;

public class NotesPart {
	private static final int WIDTH_HINT = 300;
	private static final int HEIGHT_HINT = 150;
	private final SourceViewer notesViewer;
	private AttributeMapping currentMapping;
	private SyncMappingEditorInput editorInput;
	/**
	 * Holds the text as of the last focus gain or refresh, and focusLost compares against it to
	 * decide whether to store the note.
	 */
	private String originalText;

	public NotesPart(Composite composite, FormToolkit toolkit) {
		Section notesSection = toolkit.createSection(composite, Section.TITLE_BAR | Section.TWISTIE);

		// The section spans three columns of the parent's grid layout.
		GridDataFactory.fillDefaults().span(3, 1).applyTo(notesSection);
		notesSection.setText(Messages.NotesPart_Notes);
		notesSection.setExpanded(true);

		Composite documentationComposite = toolkit.createComposite(notesSection);
		notesSection.setClient(documentationComposite);
		GridLayoutFactory.fillDefaults().margins(2, 2).applyTo(documentationComposite);
		toolkit.paintBordersFor(documentationComposite);

		notesViewer = new SourceViewer(documentationComposite, null, SWT.V_SCROLL | SWT.WRAP);
		final StyledText text = notesViewer.getTextWidget();
		toolkit.adapt(text, false, false);
		GridDataFactory.fillDefaults().grab(true, false).hint(WIDTH_HINT, HEIGHT_HINT).applyTo(text);

		CommonTextSupport.setTextViewer(text, notesViewer);
		IHandlerService handlerService = PlatformUI.getWorkbench().getService(IHandlerService.class);
		CommonTextSupport textSupport = new CommonTextSupport(handlerService);
		textSupport.install(notesViewer, true);

		// Asks the form toolkit to paint a tree-style border around the text when it paints
		// borders for the composite.
		text.setData(FormToolkit.KEY_DRAW_BORDER, FormToolkit.TREE_BORDER);
		text.addFocusListener(new FocusListener() {

			public void focusLost(FocusEvent e) {
				String note = text.getText();
				// store the note only if it changed while the widget had focus
				if (!StringUtils.equals(originalText, note)) {
					new SetDocumentationOperation(currentMapping, note).run();
					editorInput.markDirty();
				}
			}

			public void focusGained(FocusEvent e) {
				originalText = text.getText();
			}

		});
		text.addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Deferred with asyncExec so the check runs after the current event is handled;
				// the isDirty guard avoids marking again on every keystroke.
				text.getDisplay().asyncExec(new Runnable() {

					public void run() {
						if (!editorInput.isDirty()) {
							editorInput.markDirty();
						}
					}
				});
			}
		});
	}

	private boolean isReadOnly() {
		// Mappings that are templates, or that were created from a template, are shown read-only.
		if (editorInput.getTaskMapping().isTemplate() || editorInput.isFromTemplate()) {
			return true;
		}
		return false;
	}

	public void setInput(SyncMappingEditorInput editorInput, AttributeMapping currentMapping) {
		// A null mapping fails here, before refresh would dereference it.
		Assert.isNotNull(currentMapping);
		this.editorInput = editorInput;
		this.currentMapping = currentMapping;
		refresh();
	}

	private void refresh() {
		String note = currentMapping.getDocumentation();
		notesViewer.setDocument(new Document(note));
		// Editability is only ever turned off here and never back on, so once a read-only input
		// has been shown, later inputs also stay read-only.
		if (isReadOnly()) {
			notesViewer.setEditable(false);
		}
		// Resetting the saved text means a focus loss right after switching mappings does not
		// count the loaded text as an edit.
		originalText = note;
	}

}
