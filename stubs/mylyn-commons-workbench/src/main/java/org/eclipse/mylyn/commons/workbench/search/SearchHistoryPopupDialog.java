/*
 * Stand-in for Mylyn's org.eclipse.mylyn.commons.workbench.search.SearchHistoryPopupDialog (not served): a pop-up
 * under a search field listing the texts searched before; picking one puts it back in the field.
 */
package org.eclipse.mylyn.commons.workbench.search;

import java.util.ArrayList;
import java.util.List;

import org.eclipse.jface.dialogs.PopupDialog;
import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Shell;

public class SearchHistoryPopupDialog extends PopupDialog {

	private final List<String> history = new ArrayList<>();

	private TextSearchControl searchControl;

	/**
	 * This stub ignores the side argument, while Mylyn's dialog uses it to place the pop-up above
	 * or below the search field.
	 */
	public SearchHistoryPopupDialog(Shell parent, int side) {
		super(parent, SWT.RESIZE, true, false, false, false, false, null, null);
	}

	public void addToHistory(String text) {
		history.remove(text);
		history.add(0, text);
	}

	public List<String> getHistory() {
		return history;
	}

	void setSearchControl(TextSearchControl searchControl) {
		this.searchControl = searchControl;
	}

	@Override
	protected Control createDialogArea(Composite parent) {
		org.eclipse.swt.widgets.List list = new org.eclipse.swt.widgets.List(parent, SWT.SINGLE | SWT.V_SCROLL);
		list.setItems(history.toArray(new String[0]));
		list.addListener(SWT.DefaultSelection, e -> {
			if (searchControl != null && list.getSelectionIndex() >= 0) {
				searchControl.setText(list.getItem(list.getSelectionIndex()));
			}
			close();
		});
		return list;
	}
}
