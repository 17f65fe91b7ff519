package com.selvovo.org.eclipse.epf.richtext;

import org.eclipse.swt.widgets.Control;

/**
 * The HTML editing control inside a rich text editor.
 */
public interface IRichText {

	Control getControl();

	String getText();

	void setText(String text);
}
