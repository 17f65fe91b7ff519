package com.selvovo.commons.ui.widgets;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.viewers.StructuredViewer;
import org.eclipse.mylyn.commons.workbench.search.SearchHistoryPopupDialog;
import org.eclipse.mylyn.commons.workbench.search.TextSearchControl;
import org.eclipse.swt.events.ModifyEvent;
import org.eclipse.swt.events.ModifyListener;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.core.text.StringMatcher;

/**
 * A control that filters content of a viewer.
 * 
 */
public class BasicFilterControl extends TextSearchControl {

	/**
	 * Starts as "*", so matches() accepts any text until the filter text is first changed.
	 */
	private StringMatcher stringMatcher = new StringMatcher("*", true, false);

	private StructuredViewer viewer;

	/**
	 * Create the filter control.
	 * 
	 * @param parent
	 *            The parent composite.
	 */
	public BasicFilterControl(Composite parent) {
		this(parent, true, null);
	}

	/**
	 * Creates a filter control with a particular history dialog
	 * implementation.
	 * 
	 * @param parent
	 *            composite to create these controls in
	 * @param automaticFind
	 *            whether the search is triggered automatically while typing
	 * @param historyDialog
	 *            the search history dialog, may be null
	 */
	public BasicFilterControl(Composite parent, boolean automaticFind, SearchHistoryPopupDialog historyDialog) {
		super(parent, automaticFind, historyDialog);
		getTextControl().setMessage(Messages.BasicFilterControl_Type_here_to_filter_the_list);
	}

	public void setViewer(final StructuredViewer viewer) {
		Assert.isNotNull(viewer);
		// setViewer may be called only once, because each call adds another modify listener and
		// selection listener.
		Assert.isTrue(this.viewer == null);
		this.viewer = viewer;

		addModifyListener(new ModifyListener() {
			public void modifyText(ModifyEvent e) {
				// Once the viewer's control is disposed, the matcher keeps its previous pattern.
				if(viewer.getControl() != null && ! viewer.getControl().isDisposed()) {
					// Wrapping the text in "*" makes a case-insensitive substring match: "ab"
					// becomes "*ab*" and matches "XaBy". Empty text gives "**", which matches
					// everything.
					stringMatcher = new StringMatcher("*" + getText() + "*", true, false);
					viewer.refresh();
				}
			}
		});

		addSelectionListener(new SelectionAdapter() {
			public void widgetDefaultSelected(SelectionEvent e) {
				// Default selection, such as pressing Enter, clears the filter text.
				setText(""); //$NON-NLS-1$
			};
		});
	}

	public boolean matches(String text) {
		return stringMatcher.match(text);
	}

	@Override
	public void setEnabled(boolean enabled) {
		super.setEnabled(enabled);
		getTextControl().setEnabled(enabled);
	}
}
