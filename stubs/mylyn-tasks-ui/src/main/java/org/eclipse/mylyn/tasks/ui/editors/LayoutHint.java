/*
 * Stand-in for Mylyn's org.eclipse.mylyn.tasks.ui.editors.LayoutHint (not served): how many rows and columns an
 * attribute editor wants in a task editor part.
 */
package org.eclipse.mylyn.tasks.ui.editors;

public class LayoutHint {

	public enum RowSpan {
		MULTIPLE, SINGLE
	}

	public enum ColumnSpan {
		MULTIPLE, SINGLE
	}

	public RowSpan rowSpan;

	public ColumnSpan columnSpan;

	public LayoutHint() {
	}

	public LayoutHint(RowSpan rowHint, ColumnSpan columnHint) {
		this.rowSpan = rowHint;
		this.columnSpan = columnHint;
	}

	/** Order among a part's editors; lower comes first. */
	public int getPriority() {
		return 10;
	}
}
