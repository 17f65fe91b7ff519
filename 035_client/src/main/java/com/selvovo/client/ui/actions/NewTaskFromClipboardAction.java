/*
 * Creates a task from the text on the clipboard, or opens a blank new task when the clipboard
 * holds no text. It reuses the selection-based superclass by passing it a text selection that
 * reads its content from the text field.
 */
package com.selvovo.client.ui.actions;

import com.selvovo.commons.ui.RichTextClipboardCopier;

import org.eclipse.jface.text.TextSelection;
import org.eclipse.mylyn.internal.tasks.ui.actions.NewTaskAction;
import org.eclipse.mylyn.internal.tasks.ui.actions.NewTaskFromSelectionAction;
import org.eclipse.swt.dnd.TextTransfer;

public class NewTaskFromClipboardAction extends NewTaskFromSelectionAction {

	/**
	 * Reads the field on each call instead of keeping its own copy, so setting the field changes
	 * what the superclass sees.
	 */
	private final TextSelection selection = new TextSelection(0, 0) {
		public String getText() {
			return text;
		}

		public int getLength() {
			return text.length();
		}
	};

	public NewTaskFromClipboardAction() {
		super();

		setText("New Task from Clipboard");
		setToolTipText("New fask From Clipboard");
	}

	@Override
	public void run() {

		// update the selection
		Object contents = RichTextClipboardCopier.getDefault().getContents(TextTransfer.getInstance());
		if (contents != null) {
			// Must be set before selectionChanged so the selection reports the clipboard text.
			text = (String) contents;
			selectionChanged(selection);
			super.run();
			// Cleared so later calls see an empty selection.
			text = "";
		} else {
			text = "";
			selectionChanged(selection);
			new NewTaskAction().run();
		}
	}

	private String text = "";
}
