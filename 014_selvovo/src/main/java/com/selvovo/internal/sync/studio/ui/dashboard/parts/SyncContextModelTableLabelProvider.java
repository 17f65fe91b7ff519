package com.selvovo.internal.sync.studio.ui.dashboard.parts;

import org.eclipse.jface.viewers.ITableLabelProvider;
import org.eclipse.jface.viewers.LabelProvider;

/**
 * This class extends {@link LabelProvider} and adds
 * {@link #getFullColumnText(Object, int)}, which defaults to the column text.
 */
public abstract class SyncContextModelTableLabelProvider extends LabelProvider implements ITableLabelProvider {

	/**
	 * Returns the full column text for element at given column.
	 * 
	 * @see ITableLabelProvider#getColumnText(Object, int)
	 */
	public String getFullColumnText(Object element, int col) {
		// Subclasses override this when the table cell is abbreviated but search must see the
		// whole value.
		return getColumnText(element, col);
	}
}
