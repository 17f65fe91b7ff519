/*
 * Applies computed column widths to a Table, raising any width of zero or less to 1 pixel; it
 * expects at least as many columns as there are widths.
 */
package com.selvovo.internal.sync.studio.ui;

import org.eclipse.jface.layout.TableColumnLayout;
import org.eclipse.swt.widgets.Scrollable;
import org.eclipse.swt.widgets.Table;
import org.eclipse.swt.widgets.TableColumn;

public class SyncTableColumnLayout extends TableColumnLayout {
	
	protected void setColumnWidths(Scrollable tableTree, int[] widths) {
		TableColumn[] columns = ((Table)tableTree).getColumns();
		
		for (int i = 0; i < widths.length; i++) {
			if (widths[i] > 0) { 
				columns[i].setWidth(widths[i]); 
			} else { //minimum 1 pixel
				columns[i].setWidth(1);
			}
		}
	}
}
