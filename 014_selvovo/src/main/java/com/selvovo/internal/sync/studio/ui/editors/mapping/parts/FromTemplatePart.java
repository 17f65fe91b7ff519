/*
 * Builds a form section for a task mapping tied to a template, using two columns. The left column
 * shows the template's display name as a link that runs the editor input's open-template action.
 * The right column holds two links: one runs UpdateFromTemplateMappingAction and one runs
 * DisconnectFromTemplateMappingAction on the mapping being edited. Each listener reads the editor
 * input and the template service when clicked, not when the section is built.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping.parts;

import com.google.common.base.Preconditions;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.studio.ui.AbstractSyncFormPart;
import com.selvovo.internal.sync.studio.ui.actions.DisconnectFromTemplateMappingAction;
import com.selvovo.internal.sync.studio.ui.actions.UpdateFromTemplateMappingAction;
import com.selvovo.internal.sync.studio.ui.editors.mapping.SyncMappingEditor;

import java.util.Collections;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

public class FromTemplatePart extends AbstractSyncFormPart {

	private final SyncMappingEditor editor;

	public FromTemplatePart(SyncMappingEditor editor) {
		super(Messages.FromTemplatePart_Description);
		// checkNotNull throws a NullPointerException at construction, so a null editor fails here
		// and not later inside a click listener.
		this.editor = Preconditions.checkNotNull(editor);
	}

	@Override
	protected void createSectionContents(FormToolkit toolkit, final Composite container) {
		Composite composite = toolkit.createComposite(container);
		// A 40-pixel horizontal gap separates the info column from the actions column; the columns
		// keep their natural widths.
		GridLayoutFactory.fillDefaults().spacing(40, 2).numColumns(2).equalWidth(false).applyTo(composite);
		addTemplateInfoColumn(toolkit, composite);
		addActionsColumn(toolkit, composite);
	}

	private void addTemplateInfoColumn(FormToolkit toolkit, final Composite container) {
		Composite composite = toolkit.createComposite(container);
		GridLayoutFactory.fillDefaults().numColumns(2).equalWidth(false).applyTo(composite);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(composite);
		new Label(composite, SWT.READ_ONLY).setText(Messages.FromTemplatePart_UsesTemplate);
		ImageHyperlink link = toolkit.createImageHyperlink(composite, SWT.NONE);
		// getTemplate() is called while building, so the input must already have a template. The
		// shown name is read only once, when the section is built.
		link.setText(editor.getSyncMappingEditorInput().getTemplate().getDisplayName());
		link.addHyperlinkListener(new HyperlinkAdapter() {
			@Override
			public void linkActivated(HyperlinkEvent e) {
				editor.getSyncMappingEditorInput().createOpenTemplateAction().run();
			}
		});
	}

	private void addActionsColumn(FormToolkit toolkit, final Composite container) {
		Composite composite = toolkit.createComposite(container);
		GridLayoutFactory.fillDefaults().numColumns(1).applyTo(composite);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(composite);

		ImageHyperlink link = toolkit.createImageHyperlink(composite, SWT.NONE);
		link.setText(Messages.FromTemplatePart_useAnother);
		link.addHyperlinkListener(new HyperlinkAdapter() {
			@Override
			public void linkActivated(HyperlinkEvent e) {
				// The action takes a collection, so the single mapping is wrapped in a singleton
				// list. The service comes from the synchronizer when the link is clicked.
				new UpdateFromTemplateMappingAction(SyncCore.getSynchronizer().getTaskMappingTemplateService(),
						Collections.singletonList(editor.getSyncMappingEditorInput().getTaskMappingToEdit())).run();
			}
		});

		// The same variable is reused for the second link; the first link's listener is already
		// attached.
		link = toolkit.createImageHyperlink(composite, SWT.NONE);
		link.setText(Messages.FromTemplatePart_disconnect);
		link.addHyperlinkListener(new HyperlinkAdapter() {
			@Override
			public void linkActivated(HyperlinkEvent e) {
				// Unlike the update action, this constructor takes the mapping first and the
				// template service second.
				new DisconnectFromTemplateMappingAction(editor.getSyncMappingEditorInput().getTaskMappingToEdit(),
						SyncCore.getSynchronizer().getTaskMappingTemplateService()).run();
			}
		});
	}
}
