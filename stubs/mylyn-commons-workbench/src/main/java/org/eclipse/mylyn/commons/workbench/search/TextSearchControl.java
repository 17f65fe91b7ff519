/*
 * Stand-in for Mylyn's org.eclipse.mylyn.commons.workbench.search.TextSearchControl (not served): a search field
 * that reports typing (modify listeners) and Enter (default selection), with an optional history pop-up.
 */
package org.eclipse.mylyn.commons.workbench.search;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Text;

public class TextSearchControl extends Composite {

	private final Text textControl;

	private final boolean automaticFind;

	private final SearchHistoryPopupDialog historyDialog;

	public TextSearchControl(Composite parent, boolean automaticFind, SearchHistoryPopupDialog historyDialog) {
		super(parent, SWT.NONE);
		// Here automaticFind is only stored and returned; in Mylyn it makes the control start a
		// search while the user types.
		this.automaticFind = automaticFind;
		this.historyDialog = historyDialog;
		GridLayout layout = new GridLayout(1, false);
		layout.marginWidth = 0;
		layout.marginHeight = 0;
		setLayout(layout);
		textControl = new Text(this, SWT.SEARCH | SWT.ICON_SEARCH | SWT.ICON_CANCEL);
		textControl.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
		if (historyDialog != null) {
			historyDialog.setSearchControl(this);
			textControl.addListener(SWT.DefaultSelection, e -> historyDialog.addToHistory(textControl.getText()));
		}
	}

	public Text getTextControl() {
		return textControl;
	}

	public boolean isAutomaticFind() {
		return automaticFind;
	}

	public SearchHistoryPopupDialog getHistoryDialog() {
		return historyDialog;
	}

	public String getText() {
		return textControl.getText();
	}

	public void setText(String text) {
		textControl.setText(text);
	}

	public void addModifyListener(ModifyListener listener) {
		textControl.addModifyListener(listener);
	}

	public void removeModifyListener(ModifyListener listener) {
		textControl.removeModifyListener(listener);
	}

	public void addSelectionListener(SelectionListener listener) {
		textControl.addSelectionListener(listener);
	}

	public void removeSelectionListener(SelectionListener listener) {
		textControl.removeSelectionListener(listener);
	}
}
