/*
 * Builds the body of a collapsible documentation entry: the inherited createControl makes the
 * section and passes its client composite to createSectionControl, which fills it with wrapped
 * labels. The layout depends on whether setDescriptionImage has supplied an icon. With an icon,
 * two columns show the icon beside the description and the extended text on a row below. Without
 * one, a single indented description label is shown. The icon and extended text are read only when
 * the widgets are built, so they must be set before then to appear.
 */
package com.selvovo.commons.dashboard.ui.pages.learn;

import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.layout.GridLayoutFactory;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;
import org.eclipse.ui.forms.widgets.FormToolkit;

public class DocumentationAction extends SubsectionAction {

	/**
	 * Top margin in pixels given to the icon and the description label.
	 */
	private static final int VERTICAL_INDENT = 2;

	/**
	 * Left indent in pixels for the icon, for the extended text and for the description when there
	 * is no icon, so the text starts at the same offset in either layout.
	 */
	private static final int HORIZONTAL_INDENT = 14;

	private Image descriptionIcon;

	/**
	 * Shown only in the icon layout, as the full-width row under the icon and description.
	 */
	private String extendedDescription = "";

	public DocumentationAction(IPreferenceStore preferenceStore, String text, String description, String id) {
		this(preferenceStore, text, description, id, null);
	}

	public DocumentationAction(IPreferenceStore preferenceStore, String text, String description, String id,
			Image clientImage) {
		super(preferenceStore, text, id, clientImage);
		setDescription(description);
	}

	@Override
	protected void createSectionControl(Composite parent, FormToolkit toolkit, Composite composite) {
		if (descriptionIcon != null) {
			// Icon in the first cell and description in the second; spacing(6, 0) keeps six pixels
			// between them and no vertical gap between rows.
			GridLayoutFactory.fillDefaults().numColumns(2).spacing(6, 0).applyTo(composite);
			Label icon = toolkit.createLabel(composite, "");
			icon.setImage(descriptionIcon);
			icon.setForeground(getForegroundColor());
			GridDataFactory.fillDefaults().indent(HORIZONTAL_INDENT, VERTICAL_INDENT).align(SWT.FILL, SWT.CENTER)
					.applyTo(icon);

			Label descriptionLabel = toolkit.createLabel(composite, getDescription(), SWT.WRAP);
			descriptionLabel.setForeground(getForegroundColor());
			GridDataFactory.fillDefaults().indent(0, VERTICAL_INDENT).align(SWT.FILL, SWT.CENTER)
					.applyTo(descriptionLabel);

			// span(2, 1) lets this row run under both the icon and the description; its indent of
			// 14 lines it up with the icon, and the width hint of 250 makes the wrapped text break
			// at that width.
			Label extended = toolkit.createLabel(composite, getExtendedDescription(), SWT.WRAP);
			extended.setForeground(getForegroundColor());
			GridDataFactory.fillDefaults().indent(HORIZONTAL_INDENT, 1).span(2, 1).hint(250, SWT.DEFAULT)
					.applyTo(extended);

		} else {
			GridLayoutFactory.fillDefaults().numColumns(1).spacing(6, 0).applyTo(composite);

			Label descriptionLabel = toolkit.createLabel(composite, getDescription(), SWT.WRAP);
			descriptionLabel.setForeground(getForegroundColor());
			GridDataFactory.fillDefaults().indent(HORIZONTAL_INDENT, VERTICAL_INDENT).hint(250, SWT.DEFAULT)
					.applyTo(descriptionLabel);
		}
	}

	private String getExtendedDescription() {
		return extendedDescription;
	}

	/**
	 * @param input
	 *            can be null, in which case there will be no icon (but it will
	 *            still preserve indenting regardless)
	 */
	public void setDescriptionImage(Image input, String extendedDescription) {
		// Only stored here, so widgets that already exist do not change.
		descriptionIcon = input;
		this.extendedDescription = extendedDescription;
	}

}
