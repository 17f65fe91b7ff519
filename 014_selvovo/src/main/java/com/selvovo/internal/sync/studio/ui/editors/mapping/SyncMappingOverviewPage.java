/*
 * Builds the overview page of the mapping editor as a single column of form parts stacked in a
 * grid. Parts are created only when the editor input has a resolved mapping: a template mapping
 * gets a template part, a mapping derived from a template gets a from-template part, and every
 * shown mapping gets repository, settings, notification and scheduled-jobs parts. refresh,
 * addMessages and disposeParts act only on the parts that exist, null-checking each one, and
 * disposeParts nulls the fields so a later refresh skips them.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping;

import com.selvovo.internal.sync.studio.ui.dashboard.actions.OpenSyncHelpAction;
import com.selvovo.internal.sync.studio.ui.editors.mapping.jobs.ScheduledJobsPart;
import com.selvovo.internal.sync.studio.ui.editors.mapping.parts.FromTemplatePart;
import com.selvovo.internal.sync.studio.ui.editors.mapping.parts.MappingRepositoryPart;
import com.selvovo.internal.sync.studio.ui.editors.mapping.parts.MappingSettingsPart;
import com.selvovo.internal.sync.studio.ui.editors.mapping.parts.NotificationSettingsPart;
import com.selvovo.internal.sync.studio.ui.editors.mapping.parts.TemplatePart;

import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.actions.ActionFactory;

public class SyncMappingOverviewPage extends AbstractMappingEditorPage {

	public static final String ID_EDITOR = "com.selvovo.sync.server.ui.mapping.overview.page";

	private MappingRepositoryPart mappingRepoPart;
	private MappingSettingsPart mappingSettingsPart;
	private NotificationSettingsPart mappingNotificationsPart;
	private ScheduledJobsPart jobsPart;
	private Composite composite;
	private TemplatePart templatePart;
	private FromTemplatePart fromTemplatePart;

	public SyncMappingOverviewPage(SyncMappingEditor editor) {
		// The form title comes from the editor's title, while the tab label is set to the overview
		// text.
		super(editor, ID_EDITOR, editor.getTitle());
		setPartName(Messages.SyncMappingOverviewPage_Overview);
	}

	/* (non-Javadoc)
	 * @see com.selvovo.internal.sync.studio.ui.editors.mapping.AbstractMappingEditorPage#disposeParts()
	 */
	@Override
	protected void disposeParts() {
		// Each field is set to null after dispose, so calling this twice, or refreshing
		// afterwards, touches no disposed part.
		if (mappingRepoPart != null) {
			mappingRepoPart.dispose();
			mappingRepoPart = null;
		}
		if (mappingSettingsPart != null) {
			mappingSettingsPart.dispose();
			mappingSettingsPart = null;
		}
		if (mappingNotificationsPart != null) {
			mappingNotificationsPart.dispose();
			mappingNotificationsPart = null;
		}
		if (templatePart != null) {
			templatePart.dispose();
			templatePart = null;
		}
		if (fromTemplatePart != null) {
			fromTemplatePart.dispose();
			fromTemplatePart = null;
		}
		if (jobsPart != null) {
			jobsPart.dispose();
			jobsPart = null;
		}
	}

	@Override
	protected void createFormContentInternal(Composite parent) {
		composite = getToolkit().createComposite(parent, SWT.NONE);
		GridLayoutFactory.fillDefaults().applyTo(composite);
		// The grid data grabs horizontal space only, so the parts stretch in width but keep their
		// natural height.
		GridDataFactory.fillDefaults().grab(true, false).applyTo(composite);

		// Ensure we have a synchronizer config from which to read from
		if (getEditor().getSyncMappingEditorInput().getTaskMapping() != null) {
			// A null mapping means no config was read or no mapping exists, and in that case the
			// page stays empty.
			SyncMappingEditorInput syncInput = getEditor().getSyncMappingEditorInput();
			// Indicate the template, if available
			if (!getEditor().getSyncMappingEditorInput().getTaskMapping().isTemplate()) {
				// A plain mapping, neither a template nor derived from one, gets neither template
				// part.
				if (getEditor().getSyncMappingEditorInput().isFromTemplate()) {
					fromTemplatePart = new FromTemplatePart(getEditor());
					Control content = fromTemplatePart.createFormContent(getToolkit(), composite);
					GridDataFactory.fillDefaults().grab(true, false).applyTo(content);
				}
			} else {
				templatePart = new TemplatePart(getEditor());
				Control content = templatePart.createFormContent(getToolkit(), composite);
				GridDataFactory.fillDefaults().grab(true, false).applyTo(content);
			}
			// Setup the Mapping Repositories Management Part
			mappingRepoPart = new MappingRepositoryPart(getEditor());
			// The repository part receives the editor, while the settings, notification and jobs
			// parts below receive only the input.
			Control content = mappingRepoPart.createFormContent(getToolkit(), composite);
			GridDataFactory.fillDefaults().grab(true, false).applyTo(content);

			// Setup the Mapping Settings Part
			mappingSettingsPart = new MappingSettingsPart(syncInput);
			content = mappingSettingsPart.createFormContent(getToolkit(), composite);
			GridDataFactory.fillDefaults().grab(true, false).applyTo(content);

			// Setup the Mapping Notifications Part
			mappingNotificationsPart = new NotificationSettingsPart(syncInput);
			content = mappingNotificationsPart.createFormContent(getToolkit(), composite);
			GridDataFactory.fillDefaults().grab(true, false).applyTo(content);

			jobsPart = new ScheduledJobsPart(syncInput);
			content = jobsPart.createFormContent(getToolkit(), composite);
			GridDataFactory.fillDefaults().grab(true, false).applyTo(content);
		}

	}

	@Override
	protected void fillToolbar(IToolBarManager manager) {
		manager.add(ActionFactory.SAVE.create(getSite().getWorkbenchWindow()));

		manager.add(new OpenSyncHelpAction());

		// indicate that we did change the toolbar
		manager.markDirty();
		// update(true) forces the manager to rebuild its items so the two actions just added
		// appear.
		manager.update(true);
	}

	/* (non-Javadoc)
	 * @see com.selvovo.internal.sync.studio.ui.editors.mapping.AbstractMappingEditorPage#getFormTitle()
	 */
	@Override
	protected String getFormTitle() {
		return Messages.SyncMappingOverviewPage_Overview;
	}

	/* (non-Javadoc)
	 * @see com.selvovo.internal.sync.studio.ui.editors.mapping.AbstractMappingEditorPage#refresh()
	 */
	@Override
	public void refresh() {
		// The template and from-template parts are not refreshed here; only the four parts that
		// every shown mapping gets are.
		if (mappingRepoPart != null) {
			mappingRepoPart.refresh();
		}
		if (mappingSettingsPart != null) {
			mappingSettingsPart.refresh();
		}
		if (mappingNotificationsPart != null) {
			mappingNotificationsPart.refresh();
		}
		if (jobsPart != null) {
			jobsPart.refresh();
		}
	}

	@Override
	public void setFocus() {
		// composite is null until createFormContentInternal has run, so focus must not be
		// requested before that.
		this.composite.setFocus();
	}

	@Override
	public void addMessages() {
		// Only the repository part contributes messages; the other parts add none through this
		// page.
		if (mappingRepoPart != null) {
			mappingRepoPart.addMessages();
		}
	}

	@Override
	protected boolean shouldShowTasktopToolbar() {
		// Returns false, so the page does not ask for the shared toolbar; fillToolbar supplies the
		// save and help actions.
		return false;
	}

}
