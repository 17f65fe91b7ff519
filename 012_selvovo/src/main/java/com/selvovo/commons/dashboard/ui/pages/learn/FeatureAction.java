/*
 * Turns an existing JFace IAction into a learn-page step shown as an image hyperlink. The
 * constructor copies the text, tool tip and image descriptor from the wrapped action. Activating
 * the link calls this class's run, which runs the inherited run first and then the wrapped action.
 */
package com.selvovo.commons.dashboard.ui.pages.learn;

import org.eclipse.jface.action.IAction;
import org.eclipse.jface.layout.GridDataFactory;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.FormToolkit;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

public class FeatureAction extends ConfigurationAction {

	private final IAction action;

	public FeatureAction(IPreferenceStore preferenceStore, IAction action, String id) {
		super(preferenceStore, id);
		this.action = action;
		// Copied once, so later changes to the wrapped action's text, tool tip or image do not
		// reach this step.
		setText(action.getText());
		setToolTipText(action.getToolTipText());
		setImageDescriptor(action.getImageDescriptor());
	}

	@Override
	public void run() {
		super.run();
		action.run();
	}

	@Override
	public void createControl(Composite parent, FormToolkit toolkit) {
		ImageHyperlink hyperlink = toolkit.createImageHyperlink(parent, SWT.NONE);
		hyperlink.setForeground(getForegroundColor());
		hyperlink.setText(getText());
		if (getToolTipText() != null) {
			hyperlink.setToolTipText(getToolTipText());
		}
		hyperlink.addHyperlinkListener(new HyperlinkAdapter() {
			@Override
			public void linkActivated(HyperlinkEvent e) {
				// Goes through this class's run, so a click takes the same path as a direct call
				// to run.
				run();
			}
		});
		if (getImageDescriptor() != null) {
			hyperlink.setImage(CommonImages.getImage(getImageDescriptor()));
		}

		GridDataFactory.fillDefaults().applyTo(hyperlink);
		// The completion label is added to the parent after the link, so it follows the link in
		// the layout.
		addCompletionLabel(parent, toolkit);
	}

}
