/*
 * Selection-driven action for the dashboard's error list. Its enablement follows the selection,
 * and run() builds text from the selected SyncContextModel entries with a shared label provider,
 * then puts that text on the system clipboard as plain text.
 */
package com.selvovo.internal.sync.studio.ui.dashboard.actions;

import com.selvovo.internal.sync.core.state.SyncContextModel;
import com.selvovo.internal.sync.studio.ui.dashboard.parts.ErrorContextModelLabelProvider;

import java.util.Iterator;

import org.eclipse.jface.viewers.IStructuredSelection;
import org.eclipse.mylyn.commons.ui.CommonImages;
import org.eclipse.swt.dnd.Clipboard;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.widgets.Display;
import org.eclipse.ui.actions.BaseSelectionListenerAction;

/**
 * Copies the selected entries of the error queue to the clipboard, one line each: source, target and the whole
 * error message, tab separated.
 */
public class CopyErrorsAction extends BaseSelectionListenerAction {

	/**
	 * Reused for every copy to render the source, target and message columns of each entry.
	 */
	private final ErrorContextModelLabelProvider labelProvider = new ErrorContextModelLabelProvider();

	public CopyErrorsAction() {
		super("Copy"); //$NON-NLS-1$
		setImageDescriptor(CommonImages.COPY);
	}

	@Override
	protected boolean updateSelection(IStructuredSelection selection) {
		// Enabled for any non-empty selection, even one holding no error entries, in which case
		// run() copies nothing.
		return !selection.isEmpty();
	}

	@Override
	public void run() {
		String text = getText(getStructuredSelection());
		// Empty text, for example when no selected element is a SyncContextModel, leaves the
		// clipboard as it was.
		if (text.length() == 0) {
			return;
		}
		// The clipboard holds a native resource, so it is disposed in finally even if setContents
		// throws.
		Clipboard clipboard = new Clipboard(Display.getDefault());
		try {
			clipboard.setContents(new Object[] { text }, new Transfer[] { TextTransfer.getInstance() });
		} finally {
			clipboard.dispose();
		}
	}

	String getText(IStructuredSelection selection) {
		StringBuilder text = new StringBuilder();
		// Non-error elements are skipped. The platform line separator goes only between lines, so
		// two errors give "S1\tT1\tM1", a separator, then "S2\tT2\tM2", with no trailing newline.
		for (Iterator<?> it = selection.iterator(); it.hasNext();) {
			Object element = it.next();
			if (element instanceof SyncContextModel) {
				if (text.length() > 0) {
					text.append(System.getProperty("line.separator")); //$NON-NLS-1$
				}
				text.append(labelProvider.getFullColumnText(element, ErrorContextModelLabelProvider.SOURCE)).append('\t');
				text.append(labelProvider.getFullColumnText(element, ErrorContextModelLabelProvider.TARGET)).append('\t');
				text.append(labelProvider.getFullColumnText(element, ErrorContextModelLabelProvider.MESSAGE));
			}
		}
		return text.toString();
	}
}
