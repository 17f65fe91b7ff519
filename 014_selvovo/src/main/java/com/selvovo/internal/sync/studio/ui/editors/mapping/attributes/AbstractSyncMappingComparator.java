/*
 * Sorts model nodes in a JFace viewer, either by their position in the source document or by a
 * column that subclasses define. While direction is SWT.NONE, compare orders nodes by document
 * character offset. Otherwise it delegates to compareByColumn, swapping the arguments for SWT.DOWN
 * to reverse the order. The caller sets column and direction before the viewer re-sorts, and
 * compareIgnoreCase is a shared helper for text columns.
 */
package com.selvovo.internal.sync.studio.ui.editors.mapping.attributes;

import com.google.common.base.Preconditions;
import com.selvovo.internal.sync.studio.ui.editors.mapping.SyncMappingEditorInput;
import com.selvovo.sync.core.persistence.ModelNode;

import java.util.Arrays;

import javax.xml.stream.Location;

import org.eclipse.jface.viewers.Viewer;
import org.eclipse.jface.viewers.ViewerComparator;
import org.eclipse.swt.SWT;

public abstract class AbstractSyncMappingComparator extends ViewerComparator {
	private final SyncMappingEditorInput input;
	private int column = 0;
	private int direction = SWT.NONE;

	public AbstractSyncMappingComparator(SyncMappingEditorInput input) {
		this.input = input;
	}

	@Override
	public final int compare(Viewer viewer, Object e1, Object e2) {
		if (e1 instanceof ModelNode && e2 instanceof ModelNode) {
			ModelNode node1 = (ModelNode) e1;
			ModelNode node2 = (ModelNode) e2;
			if (direction == SWT.NONE) {
				// without a sort direction keep the order of the nodes in the document
				Location location1 = node1.getLocation();
				Location location2 = node2.getLocation();
				// A node without a location sorts after one that has a location. If both lack a
				// location, the result is 1.
				if (location1 == null) {
					return 1;
				}
				if (location2 == null) {
					return -1;
				}
				// For example, offsets 120 and 45 give 75, so node2 sorts first.
				return location1.getCharacterOffset() - location2.getCharacterOffset();
			} else if (getDirection() == SWT.DOWN) {
				return compareByColumn(node2, node1);
			} else {
				return compareByColumn(node1, node2);
			}
		}
		// Elements that are not model nodes compare as equal, so they keep their relative order.
		return 0;
	}

	protected abstract int compareByColumn(ModelNode e1, ModelNode e2);

	protected int compareIgnoreCase(String text1, String text2) {
		// A null text sorts after a non-null one, and two nulls are equal.
		if (text1 != null && text2 == null) {
			return -1;
		} else if (text1 == null && text2 != null) {
			return 1;
		} else if (text1 != null && text2 != null) {
			return text1.compareToIgnoreCase(text2);
		}
		return 0;
	}

	public int getColumn() {
		return column;
	}

	public void setColumn(int column) {
		this.column = column;
	}

	public int getDirection() {
		return direction;
	}

	public void setDirection(int direction) {
		// Any value other than NONE, UP or DOWN throws IllegalArgumentException and leaves the
		// direction unchanged.
		Preconditions.checkArgument(Arrays.asList(SWT.NONE, SWT.UP, SWT.DOWN).contains(direction));
		this.direction = direction;
	}

	public SyncMappingEditorInput getInput() {
		return input;
	}

}
