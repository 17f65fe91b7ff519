/*
 * Flow page holding one text flow in black, so the text wraps inside the width it is given;
 * setText changes that text in place.
 */
package com.selvovo.internal.sync.architect.figures;

import org.eclipse.draw2d.ColorConstants;
import org.eclipse.draw2d.text.FlowPage;
import org.eclipse.draw2d.text.PageFlowLayout;
import org.eclipse.draw2d.text.TextFlow;

public class DetailFlowFigure extends FlowPage {

	private final TextFlow textFlow;

	public DetailFlowFigure(String text) {
		PageFlowLayout manager = new PageFlowLayout(this);
		setLayoutManager(manager);
		textFlow = new TextFlow(text);
		textFlow.setFont(getFont());
		add(textFlow);
		setForegroundColor(ColorConstants.black);
	}

	public void setText(String text) {
		textFlow.setText(text);
	}
}
