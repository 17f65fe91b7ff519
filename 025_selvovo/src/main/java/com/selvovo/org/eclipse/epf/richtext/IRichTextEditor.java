package com.selvovo.org.eclipse.epf.richtext;

import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.widgets.Control;

/**
 * A rich (HTML) text editor: a tool bar over an editable HTML area.
 */
public interface IRichTextEditor {

	Control getControl();

	void setLayoutData(Object layoutData);

	String getText();

	void setText(String text);

	void setEditable(boolean editable);

	boolean getEditable();

	void setSupportsExtendedOperations(boolean supportsExtendedOperations);

	IRichTextToolBar getToolBar();

	void addModifyListener(ModifyListener listener);

	boolean isDisposed();

	void dispose();
}
