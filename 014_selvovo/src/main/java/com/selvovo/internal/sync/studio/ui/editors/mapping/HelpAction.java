/*
 * An action with the Help label and the question-mark image that asks the workbench help system to
 * display the resource at the URL given when it was constructed.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping;

import org.eclipse.jface.action.Action;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.ui.PlatformUI;

public class HelpAction extends Action {

	private final String url;

	public HelpAction(String url) {
		super(Messages.HelpAction_Help, CommonImages.QUESTION);
		this.url = url;
	}

	@Override
	public void run() {
		PlatformUI.getWorkbench().getHelpSystem().displayHelpResource(url);
	}

}
