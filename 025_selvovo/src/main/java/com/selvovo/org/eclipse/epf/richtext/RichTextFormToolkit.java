package com.selvovo.org.eclipse.epf.richtext;

import org.eclipse.swt.widgets.Composite;
import org.eclipse.ui.IEditorSite;
import org.eclipse.ui.forms.widgets.FormToolkit;

/**
 * Makes rich text editors in forms.
 */
public class RichTextFormToolkit {

	/**
	 * A rich text editor in the parent showing the HTML text. Throws SWTError when no browser can be made.
	 */
	public static IRichTextEditor createRichTextEditor(FormToolkit toolkit, Composite parent, String text, int style,
			IEditorSite site) {
		RichTextEditor editor = new RichTextEditor(parent, style, site);
		editor.setText(text);
		toolkit.adapt(editor.getControl(), true, true);
		return editor;
	}
}
