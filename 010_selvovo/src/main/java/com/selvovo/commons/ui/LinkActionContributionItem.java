/*
 * Shows a JFace Action as a clickable image hyperlink in a contribution manager, taking the link's
 * text, tooltip and optional image from the action and running the action when the link is
 * activated.
 */
package com.selvovo.commons.ui;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.action.Action;
import org.eclipse.jface.action.ControlContribution;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.mylyn.commons.ui.compatibility.CommonColors;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.ui.forms.events.HyperlinkAdapter;
import org.eclipse.ui.forms.events.HyperlinkEvent;
import org.eclipse.ui.forms.widgets.ImageHyperlink;

/**
 * An IContributionItem for expressing an action in the form of a Link. Similar to that of
 * {@link org.eclipse.ui.forms.widgets.Hyperlink}
 * 
 */
public class LinkActionContributionItem extends ControlContribution {

	/**
	 * Held until dispose and read both while building the control and on each link click.
	 */
	private Action action;

	public LinkActionContributionItem(Action action) {
		super(action.getId());
		Assert.isNotNull(action);
		this.action = action;
	}

	@Override
	public void dispose() {
		super.dispose();
		// Drops the action reference once the item is disposed.
		action = null;
	}

	@Override
	protected Control createControl(Composite parent) {
		ImageHyperlink link = new ImageHyperlink(parent, SWT.NONE);
		link.setText(action.getText());
		link.setToolTipText(action.getToolTipText());
		if (action.getImageDescriptor() != null) {
			// Only set when the action has an image, so text-only actions show a plain link.
			link.setImage(CommonImages.getImage(action.getImageDescriptor()));
		}
		link.addHyperlinkListener(new HyperlinkAdapter() {

			@Override
			public void linkActivated(HyperlinkEvent e) {
				// Runs the action directly with no SWT event.
				action.run();
			}

		});
		link.setForeground(CommonColors.HYPERLINK_WIDGET);
		return link;

	}

}
