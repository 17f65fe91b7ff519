package com.selvovo.org.eclipse.epf.richtext;

import org.eclipse.jface.action.IAction;

/**
 * The tool bar above a rich text editor, to which editors add their actions.
 */
public interface IRichTextToolBar {

	void addAction(IAction action);

	void addSeparator();
}
