/*
 * Stand-in for Mylyn's org.eclipse.mylyn.commons.ui.ClipboardCopier (not served): puts text on the system clipboard.
 */
package org.eclipse.mylyn.commons.ui;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

public class ClipboardCopier {

	private static final ClipboardCopier INSTANCE = new ClipboardCopier();

	public static ClipboardCopier getDefault() {
		return INSTANCE;
	}

	/** Puts the text on the clipboard; null or empty text leaves it unchanged. */
	public void copy(final String text) {
		if (text == null || text.isEmpty()) {
			return;
		}
		Display.getDefault().syncExec(() -> {
			Clipboard clipboard = new Clipboard(Display.getDefault());
			try {
				clipboard.setContents(new Object[] { text }, new Transfer[] { TextTransfer.getInstance() });
			} finally {
				clipboard.dispose();
			}
		});
	}
}
