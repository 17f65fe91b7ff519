/*
 * Places two RepositoryInfoParts side by side, one for the mapping's FIRST position and one for
 * its SECOND, in an equal-width two-column grid, and links each part to the other. refresh and
 * addMessages pass their calls on to both parts. Both of these methods need createSectionContents
 * to have run first, because until then the part fields are null.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping.parts;

import com.selvovo.internal.sync.studio.ui.AbstractSyncFormPart;
import com.selvovo.internal.sync.studio.ui.editors.mapping.SyncMappingEditor;
import com.selvovo.sync.core.persistence.TaskMapping;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class MappingRepositoryPart extends AbstractSyncFormPart {

	private RepositoryInfoPart sourceRepoPart;

	private RepositoryInfoPart targetRepoPart;

	private final SyncMappingEditor editor;

	public MappingRepositoryPart(SyncMappingEditor syncMappingEditor) {
		super(Messages.MappingRepositoryPart_SyncMapping);
		// The field is set before the check, but org.eclipse.core.runtime.Assert throws on null,
		// so no instance keeps a null editor.
		editor = syncMappingEditor;
		Assert.isNotNull(syncMappingEditor);
	}

	@Override
	public Control createFormContent(FormToolkit toolkit, Composite parent) {
		// Wraps the section in a zero-margin container that takes extra horizontal space but not
		// extra vertical space.
		Composite container = toolkit.createComposite(parent, SWT.NONE);
		GridDataFactory.fillDefaults().grab(true, false).applyTo(container);
		GridLayoutFactory.fillDefaults().extendedMargins(0, 0, 0, 0).margins(0, 0).applyTo(container);

		createSectionContents(toolkit, container);
		return container;
	}

	@Override
	protected void createSectionContents(FormToolkit toolkit, final Composite parent) {
		Composite composite = toolkit.createComposite(parent);
		GridLayoutFactory.fillDefaults().spacing(15, 2).extendedMargins(0, 0, 0, 0).margins(0, 0).numColumns(2)
				.equalWidth(true).applyTo(composite);
		GridDataFactory.fillDefaults().align(GridData.FILL, GridData.BEGINNING).grab(true, false).applyTo(composite);

		sourceRepoPart = new RepositoryInfoPart(editor, TaskMapping.Position.FIRST);
		Composite sourceRepoComposite = sourceRepoPart.createContents(toolkit, composite);
		GridDataFactory.fillDefaults().align(GridData.FILL, GridData.BEGINNING).grab(true, false).applyTo(
				sourceRepoComposite);

		targetRepoPart = new RepositoryInfoPart(editor, TaskMapping.Position.SECOND);
		Composite targetRepoComposite = targetRepoPart.createContents(toolkit, composite);
		GridDataFactory.fillDefaults().align(GridData.FILL, GridData.BEGINNING).grab(true, false).applyTo(
				targetRepoComposite);

		// Linking happens only after both parts exist, and in both directions, so each part can
		// refer to its peer.
		sourceRepoPart.link(targetRepoPart);
		targetRepoPart.link(sourceRepoPart);
	}

	public void refresh() {
		sourceRepoPart.refresh();
		targetRepoPart.refresh();
	}

	public void addMessages() {
		// Index 0 goes with the FIRST-position part and index 1 with the SECOND.
		sourceRepoPart.addMessages(0);
		targetRepoPart.addMessages(1);
	}
}
