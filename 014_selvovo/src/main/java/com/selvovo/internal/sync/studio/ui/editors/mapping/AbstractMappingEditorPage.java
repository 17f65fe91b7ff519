/*
 * A base class for the form pages of a mapping editor. createFormContent adds the toolbar, a
 * toolkit built on the managed form's colors and the heading, then one grid composite that each
 * subclass fills through createFormContentInternal. The form and that composite are shared state
 * that reflow, setReflow, setEnabled and getEditorComposite rely on, so createFormContent must run
 * before those calls. The static helpers build the label/status/text rows, sections and combos the
 * pages lay out in grids. updateSchema reloads schema data and reports a read failure in the form
 * header or in a dialog.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping;

import com.selvovo.commons.core.util.TasktopStatusHandler;
import com.selvovo.commons.dashboard.ui.editor.AbstractTasktopDashboardFormPage;
import com.selvovo.internal.sync.core.schema.SchemaJobEvent;
import com.selvovo.internal.sync.studio.ui.model.SyncModelUtil;
import com.selvovo.sync.core.TaskSyncStrategyMetadata;

import org.eclipse.core.runtime.CoreException;
import org.eclipse.core.runtime.IStatus;
import org.eclipse.core.runtime.Status;
import org.eclipse.jface.action.IToolBarManager;
import org.eclipse.jface.dialogs.IMessageProvider;
import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.mylyn.commons.ui.FillWidthLayout;
import org.eclipse.mylyn.commons.workbench.WorkbenchUtil;
import org.eclipse.osgi.util.NLS;
import org.eclipse.swt.SWT;
import org.eclipse.swt.custom.CCombo;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ScrollBar;
import org.eclipse.swt.widgets.Text;
import org.eclipse.ui.forms.IFormColors;
import org.eclipse.ui.forms.IManagedForm;
import org.eclipse.ui.forms.events.IHyperlinkListener;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;
import org.eclipse.ui.forms.widgets.ScrolledForm;
import org.eclipse.ui.forms.widgets.Section;

public abstract class AbstractMappingEditorPage extends AbstractTasktopDashboardFormPage {

	/**
	 * The same key is passed on each failure, so the message manager replaces the earlier error
	 * instead of stacking copies.
	 */
	private static final String MESSAGE_UNABLE_READ_SCHEMA = "com.selvovo.sync.server.ui.sync.mapping.editorunable.read.schema"; //$NON-NLS-1$

	private final SyncMappingEditor editor;
	/**
	 * Created in createFormContent, so it is null until the page content exists.
	 */
	private FormToolkit toolkit;
	private ScrolledForm form;
	private Composite editorComposite;
	/**
	 * False by default, so reflow() does nothing until setReflow(true) has been called.
	 */
	private boolean reflow;
	/**
	 * Holds the last state applied by setEnabled, so a repeat call with the same value skips
	 * walking the control tree.
	 */
	private boolean enabled = true;

	public AbstractMappingEditorPage(SyncMappingEditor editor, String id, String title) {
		super(editor, id, title);
		this.editor = editor;
	}

	@Override
	public void dispose() {
		// Subclass parts are released first, while the page and its form are still intact.
		disposeParts();
		super.dispose();
	}

	public ScrolledForm getForm() {
		return form;
	}

	/**
	 * Only acts when the reflow flag is set. Redraw is suspended inside try and restored in
	 * finally, so an exception during layout cannot leave the form frozen. The content is laid out
	 * first. If the form's width differs from the parent's client width, the form is narrowed to
	 * leave room for the vertical bar: for example, a parent 800 wide and a 17 px bar give 783.
	 * Then the form is laid out and reflowed.
	 */
	public void reflow() {
		if (reflow) {
			try {
				form.setRedraw(false);

				editorComposite.layout();

				final Rectangle parentClientArea = form.getParent().getClientArea();
				final Point formSize = form.getSize();

				// form has fixed size
				if (formSize.x != parentClientArea.width) {
					ScrollBar verticalBar = form.getVerticalBar();
					// Falls back to 15 px when the form has no vertical scroll bar.
					int verticalBarWidth = verticalBar != null ? verticalBar.getSize().x : 15;

					form.setSize(parentClientArea.width - verticalBarWidth, formSize.y);
				}

				form.layout(true, false);
				form.reflow(true);
			} finally {
				form.setRedraw(true);
			}
		}
	}

	@Override
	public void createFormContent(IManagedForm managedForm) {
		// add toolbar actions
		try {
			// Toolbar filling is wrapped so an exception from a subclass's fillToolbar is logged
			// and the page content is still built.
			if (getManagedForm().getForm() != null && getManagedForm().getForm().getToolBarManager() != null) {
				IToolBarManager manager = getManagedForm().getForm().getToolBarManager();
				fillToolbar(manager);
			}
		} catch (Exception e) {
			TasktopStatusHandler.log(new Status(IStatus.ERROR, "com.selvovo.sync.server.ui", e.getMessage(), e)); //$NON-NLS-1$
		}

		// The new toolkit reuses the managed form's colors, so controls made by the static helpers
		// match the rest of the form.
		this.toolkit = new FormToolkit(managedForm.getToolkit().getColors());
		this.form = managedForm.getForm();
		toolkit.decorateFormHeading(form.getForm());

		final String formText = getFormTitle();

		form.setText(formText);

		toolkit.decorateFormHeading(form.getForm());

		// The body gets 5 px margins on all sides and one child, the editor composite.
		form.getBody().setLayout(new FillWidthLayout(form.getBody(), 5, 5, 5, 5));

		editorComposite = toolkit.createComposite(form.getBody(), SWT.NONE);

		GridLayoutFactory.fillDefaults().applyTo(editorComposite);

		// The subclass hook runs last, when editorComposite already has its grid layout.
		createFormContentInternal(editorComposite);
	}

	protected abstract String getFormTitle();

	protected abstract void createFormContentInternal(Composite parent);

	/**
	 * A no-op hook that dispose() calls before the superclass disposes the page.
	 */
	protected void disposeParts() {

	}

	/**
	 * A no-op hook called from createFormContent; any exception it throws is logged there.
	 */
	protected void fillToolbar(IToolBarManager manager) {

	}

	/**
	 * Get registered toolkit
	 */
	public FormToolkit getToolkit() {
		return toolkit;
	}

	@Override
	public SyncMappingEditor getEditor() {
		return editor;
	}

	/**
	 * Returns true by default.
	 */
	protected boolean refreshInput() {
		return true;
	}

	public void refresh() {

	}

	/**
	 * Show editor busy is used when long operation is happening. Busy state represents Busy composite state
	 */
	public void showEditorBusy(boolean busy) {
		editor.showBusy(busy);
	}

	/**
	 * The flag also drives form painting. setReflow(false) suspends redraw while changes are
	 * batched, and setReflow(true) resumes it. Needs a created form.
	 */
	public void setReflow(boolean reflow) {
		this.reflow = reflow;
		form.setRedraw(reflow);
	}

	/**
	 * createLabel fills two cells (label and status) and returns the text with null mapped to "".
	 * A flat read-only Text then takes the third cell, so the parent grid needs three columns per
	 * row. The -6 indent pulls the text toward the status cell.
	 */
	public static Text createLabelAndText(FormToolkit toolkit, Composite composite, Image image, String labelString,
			int status, String message, String textString, String tooltip, IHyperlinkListener hyperlinkListener) {
		textString = createLabel(toolkit, composite, image, labelString, status, message, textString, tooltip,
				hyperlinkListener);

		Text textControl = new Text(composite, SWT.FLAT | SWT.READ_ONLY);
		textControl.setForeground(textControl.getDisplay().getSystemColor(SWT.COLOR_WIDGET_NORMAL_SHADOW));
		textControl.setText(textString);

		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.BEGINNING).indent(-6, 0).grab(true, false).applyTo(textControl);

		return textControl;
	}

	public static void createLabel(FormToolkit toolkit, Composite composite, String labelString) {
		// Status 0 matches neither ERROR nor WARNING, so a blank spacer still fills the status
		// cell.
		createLabel(toolkit, composite, null, labelString, 0, null, null, null, null);
	}

	/**
	 * Adds exactly two cells to composite: a label cell, then a status cell. The return value is
	 * textString with null turned into "", for the caller's text control.
	 */
	public static String createLabel(FormToolkit toolkit, Composite composite, Image image, String labelString,
			int status, String message, String textString, String tooltip, IHyperlinkListener hyperlinkListener) {
		if (textString == null) {
			textString = "";
		}
		// labelString must be non-null. "Name" becomes "Name:", and "Name:" is left as it is.
		if (!labelString.endsWith(":")) {

			labelString += ":";
		}

		Control control;
		if (hyperlinkListener == null) {
			Composite parent = composite;
			// With an image, the label and image share a two-column wrapper composite, so they
			// still take one cell of the parent.
			if (image != null) {
				parent = toolkit.createComposite(composite);

				GridLayoutFactory.fillDefaults().numColumns(2).margins(0, 0).extendedMargins(0, 0, 0, 0).spacing(2, 2)
						.applyTo(parent);

				GridDataFactory.fillDefaults().align(SWT.FILL, SWT.BEGINNING).grab(false, false).applyTo(parent);

				Label imageLabel = toolkit.createLabel(parent, "");

				imageLabel.setImage(image);

				GridDataFactory.swtDefaults().align(SWT.FILL, SWT.CENTER).applyTo(imageLabel);

			}

			Label label = toolkit.createLabel(parent, labelString);
			label.setForeground(toolkit.getColors().getColor(IFormColors.TITLE));
			control = label;
		} else {
			// With a listener, the label is a hyperlink that carries the image directly. The
			// tooltip is only applied in this branch.
			ImageHyperlink hyperlinkLabel = toolkit.createImageHyperlink(composite, SWT.NONE);
			hyperlinkLabel.setText(labelString);

			if (image != null) {
				hyperlinkLabel.setImage(image);
			}

			if (tooltip != null) {
				hyperlinkLabel.setToolTipText(tooltip);
			}

			hyperlinkLabel.addHyperlinkListener(hyperlinkListener);
			control = hyperlinkLabel;
		}

		GridDataFactory.swtDefaults().align(SWT.FILL, SWT.BEGINNING).applyTo(control);

		// Only ERROR and WARNING show an overlay icon. Any other status gets an empty label, so
		// every row keeps the same cell count.
		if (status == IMessageProvider.ERROR || status == IMessageProvider.WARNING) {
			Label messageLabel = toolkit.createLabel(composite, " ");

			if (status == IMessageProvider.WARNING) {
				messageLabel.setImage(CommonImages.getImage(CommonImages.OVERLAY_WARNING));
			} else if (status == IMessageProvider.ERROR) {
				messageLabel.setImage(CommonImages.getImage(CommonImages.OVERLAY_ERROR));
			}

			if (message != null) {
				messageLabel.setToolTipText(message);
			} else {
				// Used as the tooltip when the caller gives no message.
				messageLabel.setToolTipText(Messages.MappingRepositoryPart_There_is_a_problem);
			}

			GridDataFactory.swtDefaults().align(SWT.BEGINNING, SWT.BEGINNING).applyTo(messageLabel);
		} else {
			// align if no message is present
			Label messageLabel = toolkit.createLabel(composite, " ");

			GridDataFactory.swtDefaults().align(SWT.BEGINNING, SWT.BEGINNING).applyTo(messageLabel);
		}

		return textString;
	}

	public static Text createLabelAndText(FormToolkit toolkit, Composite composite, Image image, String labelString,
			String name, String tooltip, IHyperlinkListener hyperlinkListener) {
		return createLabelAndText(toolkit, composite, image, labelString, IMessageProvider.NONE, null, name, tooltip,
				hyperlinkListener);
	}

	/**
	 * The section spans span columns of the parent grid and grabs horizontal space. Callers add
	 * rows to the returned client composite, which has columns columns, 2 px margins and 8 px
	 * spacing, not to the section itself.
	 */
	public static Composite createSection(FormToolkit toolkit, Composite parent, String sectionTitle, int columns,
			int span, int expandableCompositeStyle) {
		Section actionSection = toolkit.createSection(parent, expandableCompositeStyle);
		actionSection.setText(sectionTitle);

		GridLayoutFactory.fillDefaults().extendedMargins(0, 0, 0, 0).margins(0, 0).applyTo(actionSection);

		GridDataFactory.fillDefaults().grab(true, false).span(span, 1).applyTo(actionSection);

		Composite composite = toolkit.createComposite(actionSection);
		actionSection.setClient(composite);

		GridLayoutFactory.fillDefaults().extendedMargins(0, 0, 0, 0).margins(2, 2).spacing(8, 8).numColumns(columns)
				.applyTo(composite);

		GridDataFactory.fillDefaults().align(SWT.FILL, SWT.BEGINNING).grab(true, false).applyTo(composite);

		toolkit.paintBordersFor(composite);

		return composite;
	}

	public static CCombo createCCombo(FormToolkit toolkit, Composite composite) {
		CCombo combo = new CCombo(composite, SWT.FLAT | SWT.READ_ONLY);
		combo.setVisibleItemCount(10);
		// The border flag together with paintBordersFor on the parent makes the toolkit paint a
		// text-style border around the flat combo.
		combo.setData(FormToolkit.KEY_DRAW_BORDER, FormToolkit.TEXT_BORDER);
		toolkit.adapt(combo, false, false);
		toolkit.paintBordersFor(composite);

		return combo;
	}

	/**
	 * Sets the enabled state of all controls of this page to the given enabled state.
	 * 
	 * @param enabled
	 *            the enabled state
	 */
	public void setEnabled(boolean enabled) {
		// If this is called before the content exists, the flag changes but nothing is disabled,
		// because setEnabledDeep returns on a null composite.
		if (enabled != this.enabled) {
			this.enabled = enabled;
			setEnabledDeep(editorComposite, enabled);
		}
	}

	/**
	 * Null is ignored, which covers a section without a text client. A Section is never disabled
	 * itself; only its client and its text client are visited. A composite's children are set
	 * before the composite.
	 */
	private void setEnabledDeep(Control control, boolean enabled) {
		if (control == null) {
			return;
		}
		if (control instanceof Section) {
			final Section section = (Section) control;
			Control child = section.getClient();
			setEnabledDeep(child, enabled);
			child = section.getTextClient();
			setEnabledDeep(child, enabled);
		} else if (control instanceof Composite) {
			final Composite composite = (Composite) control;
			for (Control child : composite.getChildren()) {
				setEnabledDeep(child, enabled);
			}
			control.setEnabled(enabled);
		} else {
			control.setEnabled(enabled);
		}
	}

	public Composite getEditorComposite() {
		return editorComposite;
	}

	protected void updateSchema(TaskSyncStrategyMetadata connectorStrategyMetatata) {
		try {
			// update schema info in the model
			if (connectorStrategyMetatata != null) {
				SyncModelUtil.updateSchemaFromDisk(connectorStrategyMetatata, getEditor().getSyncMappingEditorInput());
			}
		} catch (CoreException e) {
			String errorMessage = NLS.bind(Messages.SchemaEditorPage_UnableReadSchema,
					connectorStrategyMetatata.getRepositoryConnectorKind());
			// Without a managed form there is no header to show a message in, so a modal error
			// dialog is opened instead.
			if (getManagedForm() == null) {
				MessageDialog.openError(WorkbenchUtil.getShell(), Messages.SchemaEditorPage_Tasktop_Sync, errorMessage);
			} else {
				getManagedForm().getMessageManager().addMessage(MESSAGE_UNABLE_READ_SCHEMA, errorMessage, null,
						IMessageProvider.ERROR);
			}
		}

	}

	/**
	 * A no-op hook for subclasses.
	 */
	public void addMessages() {

	}

	/**
	 * A no-op hook for subclasses that react to schema job events.
	 */
	public void handleSchemaJobEvent(SchemaJobEvent event) {

	}
}
