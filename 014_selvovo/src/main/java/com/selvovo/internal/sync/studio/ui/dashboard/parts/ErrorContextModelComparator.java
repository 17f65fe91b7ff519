package com.selvovo.internal.sync.studio.ui.dashboard.parts;

import com.selvovo.internal.sync.core.state.SyncContextModel;

import java.util.Arrays;

import org.eclipse.core.runtime.Assert;
import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

/**
 * Sorts the errors table case-insensitively by one column's text, ascending for SWT.UP and
 * descending for SWT.DOWN.
 */
public class ErrorContextModelComparator extends ViewerComparator {

	private int column = 0;
	private int direction = SWT.UP;
	private final ErrorContextModelLabelProvider labelProvider;

	/**
	 * Creates a new {@link ErrorContextModelComparator} using the given label provider to extract column text.
	 */
	public ErrorContextModelComparator(ErrorContextModelLabelProvider labelProvider) {
		this.labelProvider = labelProvider;
	}

	@Override
	public int compare(Viewer viewer, Object e1, Object e2) {
		// Elements must be SyncContextModel or the cast fails. The label provider never returns
		// null for the allowed columns, so compareToIgnoreCase cannot hit a null.
		SyncContextModel model1 = (SyncContextModel) e1;
		SyncContextModel model2 = (SyncContextModel) e2;
		String label1 = labelProvider.getColumnText(model1, column);
		String label2 = labelProvider.getColumnText(model2, column);

		// Do a reverse compare if descending order is desired
		if (getDirection() == SWT.DOWN) {
			return label2.compareToIgnoreCase(label1);
		} else {
			return label1.compareToIgnoreCase(label2);
		}
	}

	/**
	 * Returns the column that is used as the key for comparing the elements. Defaults to 0.
	 * 
	 * @return int
	 */
	public int getColumn() {
		return column;
	}

	/**
	 * Only SOURCE, TARGET or MESSAGE is accepted; any other value fails the assertion.
	 */
	public void setColumn(int column) {
		Assert.isLegal(Arrays.asList(ErrorContextModelLabelProvider.SOURCE, ErrorContextModelLabelProvider.TARGET,
				ErrorContextModelLabelProvider.MESSAGE).contains(column));
		this.column = column;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		// Only SWT.UP or SWT.DOWN is accepted.
		Assert.isLegal(Arrays.asList(SWT.UP, SWT.DOWN).contains(direction));
		this.direction = direction;
	}
}
