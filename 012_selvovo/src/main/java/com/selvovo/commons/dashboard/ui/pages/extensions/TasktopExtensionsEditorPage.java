/*
 * Builds the dashboard form page for installing connectors. It shows a discovery part when a
 * discovery wizard command is configured and enabled, and a notice otherwise. createFormContent
 * decides this by setting discoveryPart first. supportsDiscovery, createIntroSection and
 * createDiscoveryContent then all depend on whether that field is set. The page takes its part
 * name from the shared editor input and passes activation changes on to the discovery part.
 */
package com.selvovo.commons.dashboard.ui.pages.extensions;

import com.selvovo.commons.dashboard.ui.editor.AbstractTasktopDashboardFormPage;
import com.selvovo.internal.commons.dashboard.ui.Messages;
import com.selvovo.internal.commons.dashboard.ui.pages.extensions.TasktopDiscoveryPart;

import org.eclipse.core.commands.Command;
import org.eclipse.mylyn.commons.ui.FillWidthLayout;
import org.eclipse.mylyn.internal.tasks.ui.util.TasksUiInternal;
import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.editor.FormEditor;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.TableWrapData;
import org.eclipse.ui.forms.widgets.TableWrapLayout;

public class TasktopExtensionsEditorPage extends AbstractTasktopDashboardFormPage {

	public static final String ID_EDITOR = "com.selvovo.client.partners.page";

	public static final String TAB_LABEL = Messages.TasktopExtensionsEditorPage_Install_connectors;

	/**
	 * Shared singleton, used here only to get the part name.
	 */
	private final TasktopExtensionsEditorInput editorInput = TasktopExtensionsEditorInput.getInstance();

	private FormToolkit toolkit;

	private ScrolledForm form;

	private TasktopDiscoveryPart discoveryPart;

	public TasktopExtensionsEditorPage(FormEditor editor) {
		// The page title is the owning editor's title, while the part name set below is the tab
		// label that the input reports.
		super(editor, ID_EDITOR, editor.getTitle());
		setPartName(editorInput.getName());
	}

	@Override
	public void dispose() {
		super.dispose();
	}

	@Override
	public ScrolledForm getForm() {
		return form;
	}

	@Override
	protected void createFormContent(IManagedForm managedForm) {
		toolkit = managedForm.getToolkit();
		form = managedForm.getForm();
		Composite body = form.getBody();
		body.setLayout(new FillWidthLayout());

		Composite container = toolkit.createComposite(body);
		GridLayout layout = new GridLayout();
		layout.marginWidth = 10;
		layout.marginBottom = 10;
		container.setLayout(layout);

		form.setText(TAB_LABEL);
		toolkit.decorateFormHeading(form.getForm());

		// The discovery part must exist before createIntroSection runs, because supportsDiscovery
		// reports true only once discoveryPart is set. Otherwise the notice would appear even when
		// discovery is available. If the command is missing or disabled, discoveryPart stays null.
		Command discoveryWizardCommand = TasksUiInternal.getConfiguredDiscoveryWizardCommand();
		if (discoveryWizardCommand != null && discoveryWizardCommand.isEnabled()) {
			discoveryPart = new TasktopDiscoveryPart(this);
		}

		// A plain SWT composite rather than a toolkit one, so its background is copied from the
		// container to match the form.
		Composite cont = new Composite(container, SWT.NULL);
		cont.setLayout(new TableWrapLayout());
		cont.setLayoutData(new GridData(SWT.FILL, SWT.BEGINNING, true, false));
		cont.setBackground(container.getBackground());

		createIntroSection(cont);

		// The discovery content goes into the grid container, below the intro composite.
		if (supportsDiscovery()) {
			createDiscoveryContent(container);
		}
		reapplyLastMessage();
	}

	/**
	 * Override to disable if discovery wizard is needed but not configured.
	 */
	protected boolean supportsDiscovery() {
		// Before createFormContent runs, or when the command was missing or disabled,
		// discoveryPart is null and this reports false.
		if (discoveryPart != null) {
			return true;
		}
		return false;
	}

	protected void createDiscoveryContent(Composite container) {
		// Assumes discoveryPart is not null; createFormContent calls this only after
		// supportsDiscovery returned true.
		discoveryPart.createContent(container);
	}

	protected void createIntroSection(Composite parent) {
		Composite composite = toolkit.createComposite(parent);
		TableWrapLayout twl = new TableWrapLayout();
		// Two columns with no spacing or margins. Only the notice label is added here, and only
		// when discovery is unsupported, so with discovery this composite stays empty.
		twl.numColumns = 2;
		twl.horizontalSpacing = 0;
		twl.verticalSpacing = 0;
		twl.leftMargin = 0;
		twl.rightMargin = 0;
		twl.makeColumnsEqualWidth = false;
		composite.setLayout(twl);
		composite.setLayoutData(new TableWrapData(TableWrapData.FILL));

		if (!supportsDiscovery()) {
			// discovery is unavailable, show a notice instead
			Label l = toolkit.createLabel(composite, Messages.TasktopExtensionsEditorPage_Install_not_supported,
					SWT.WRAP);
			TableWrapData introLabelData = new TableWrapData(TableWrapData.FILL);
			l.setLayoutData(introLabelData);
		}
	};

	@Override
	public void setActive(boolean visible) {
		super.setActive(visible);
		// discoveryPart is null when discovery is unavailable or before createFormContent, so
		// activation is passed on only when the part exists.
		if (discoveryPart != null) {
			discoveryPart.setActive(visible);
		}
	}
}
