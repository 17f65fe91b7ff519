package com.selvovo.commons.ui;

import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;

/**
 * Copies text to the system clipboard and reads clipboard contents, on the display's thread.
 */
public class RichTextClipboardCopier {

	private static RichTextClipboardCopier instance = new RichTextClipboardCopier();

	public static RichTextClipboardCopier getDefault() {
		return instance;
	}

	private Clipboard clipboard;

	private synchronized Clipboard getClipboard() {
		if (clipboard == null || clipboard.isDisposed()) {
			clipboard = new Clipboard(Display.getDefault());
		}
		return clipboard;
	}

	/**
	 * Puts the text on the clipboard; null or empty text leaves the clipboard unchanged.
	 */
	public void copy(final String text) {
		if (text == null || text.length() == 0) {
			return;
		}
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				getClipboard().setContents(new Object[] { text }, new Transfer[] { TextTransfer.getInstance() });
			}
		});
	}

	/**
	 * The clipboard contents of the given transfer type, or null when there are none.
	 */
	public Object getContents(final Transfer transfer) {
		final Object[] result = new Object[1];
		Display.getDefault().syncExec(new Runnable() {
			public void run() {
				result[0] = getClipboard().getContents(transfer);
			}
		});
		return result[0];
	}

	public synchronized void dispose() {
		if (clipboard != null && !clipboard.isDisposed()) {
			clipboard.dispose();
		}
		clipboard = null;
	}
}
