/*
 * Builds the section shown for a template mapping. The left column lists the mappings that use the
 * template, sorted by display name, and a double-click opens the chosen one from the template. The
 * right column holds a link that updates all those mappings from the template, shown only when
 * there are some, and a link that creates a new mapping from this one. The list widget and the
 * double-click handler share one sorted list, so a selection index picks the same mapping that was
 * shown.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping.parts;

import com.google.common.base.Preconditions;
import com.selvovo.internal.sync.core.SyncCore;
import com.selvovo.internal.sync.studio.ui.AbstractSyncFormPart;
import com.selvovo.internal.sync.studio.ui.actions.NewMappingFromTemplateMappingAction;
import com.selvovo.internal.sync.studio.ui.actions.UpdateFromTemplateMappingAction;
import com.selvovo.internal.sync.studio.ui.editors.mapping.SyncMappingEditor;
import com.selvovo.sync.core.persistence.TaskMapping;
import com.selvovo.sync.core.persistence.TaskMappingDisplayNameComparator;

import java.util.Collections;
import java.util.List;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.events.MouseAdapter;
import org.eclipse.swt.events.MouseEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

public class TemplatePart extends AbstractSyncFormPart {

	/**
	 * Minimum width and height, in pixels, of the list of mappings that use the template.
	 */
	private static final int USERS_WIDTH = 300;

	private static final int USERS_MIN_HEIGHT = 200;

	private final SyncMappingEditor editor;

	public TemplatePart(SyncMappingEditor editor) {
		super(Messages.TemplatePart_Description);
		// Rejects a null editor at construction, since every link and handler reads its input
		// later.
		this.editor = Preconditions.checkNotNull(editor);
	}

	@Override
	protected void createSectionContents(FormToolkit toolkit, Composite container) {
		Composite composite = toolkit.createComposite(container);
		GridLayoutFactory.fillDefaults().spacing(40, 2).numColumns(2).equalWidth(false).applyTo(composite);

		addUsersColumn(toolkit, composite);
		addActionsColumn(toolkit, composite);
	}

	private void addUsersColumn(FormToolkit toolkit, Composite container) {
		Composite composite = toolkit.createComposite(container);
		GridLayoutFactory.fillDefaults().numColumns(2).applyTo(composite);

		final List<TaskMapping> templateUsers = editor.getSyncMappingEditorInput()
				.getMappingsUsingTemplate();
		// Sorts the returned list in place; the widget rows are added in this order, so row i is
		// templateUsers.get(i).
		Collections.sort(templateUsers, TaskMappingDisplayNameComparator.INSTANCE);

		if (!templateUsers.isEmpty()) {
			final org.eclipse.swt.widgets.List viewer = new org.eclipse.swt.widgets.List(composite, SWT.BORDER
					| SWT.V_SCROLL);

			GridDataFactory.fillDefaults().grab(true, true).minSize(USERS_WIDTH, USERS_MIN_HEIGHT).applyTo(viewer);
			for (TaskMapping m : templateUsers) {
				viewer.add(m.getDisplayName());
			}

			viewer.addMouseListener(new MouseAdapter() {

				@Override
				public void mouseDoubleClick(MouseEvent e) {
					int index = viewer.getSelectionIndex();
					// nothing selected, e.g. a double-click on empty space
					if (index < 0) {
						return;
					}
					// For example, a double-click on the third row, index 2, opens the third
					// mapping in sorted order.
					editor.getSyncMappingEditorInput()
					.createOpenFromTemplateAction(templateUsers.get(index)).run();
				}
			});
		} else {
			toolkit.createLabel(composite, Messages.TemplatePart_usedBy_None);
		}

	}

	private void addActionsColumn(FormToolkit toolkit, Composite container) {
		Composite composite = toolkit.createComposite(container);
		GridLayoutFactory.fillDefaults().numColumns(1).applyTo(composite);
		GridDataFactory.fillDefaults().grab(true, true).applyTo(composite);

		// Asks for the mappings again; the update link appears only when at least one mapping uses
		// the template.
		if (!editor.getSyncMappingEditorInput().getMappingsUsingTemplate().isEmpty()) {
			final ImageHyperlink link = toolkit.createImageHyperlink(composite, SWT.NONE);
			link.setText(Messages.TemplatePart_switch);
			link.addHyperlinkListener(new HyperlinkAdapter() {

				@Override
				public void linkActivated(HyperlinkEvent e) {
					// The list is fetched when the link is clicked, not when it is created.
					new UpdateFromTemplateMappingAction(SyncCore.getSynchronizer().getTaskMappingTemplateService(),
							editor.getSyncMappingEditorInput().getMappingsUsingTemplate()).run();
				}

			});
		}

		{
			final ImageHyperlink link = toolkit.createImageHyperlink(composite, SWT.NONE);
			link.setText(Messages.TemplatePart_new);
			link.addHyperlinkListener(new HyperlinkAdapter() {

				@Override
				public void linkActivated(HyperlinkEvent e) {
					// The new mapping is built from the edited copy of this mapping,
					// getTaskMappingToEdit, within the input's sync model.
					new NewMappingFromTemplateMappingAction(editor.getSyncMappingEditorInput().getSyncModel(), editor
							.getSyncMappingEditorInput().getTaskMappingToEdit(), SyncCore.getSynchronizer()
							.getTaskMappingTemplateService()).run();

				}

			});
		}
	}
}
