/*
 * Supplies table text for active synchronizations in two columns, state and task, for
 * SyncContextModel rows; no images are shown, and unknown elements or columns render as an empty
 * string.
 */
package com.selvovo.internal.sync.studio.ui.dashboard.parts;

import com.selvovo.internal.sync.core.state.SyncContextModel;

import org.eclipse.swt.graphics.Image;

public class ActiveContextModelLabelProvider extends SyncContextModelTableLabelProvider {
	public static final int STATE = 0;
	public static final int TASK = 1;

	private static final String EMPTY = "";

	@Override
	public Image getColumnImage(Object element, int columnIndex) {
		return null;
	}

	@Override
	public String getColumnText(Object element, int col) {
		if (element instanceof SyncContextModel) {
			SyncContextModel model = (SyncContextModel) element;
			switch (col) {
			case STATE:
				String state = model.getStatus().getFriendlyName();
				return state == null ? EMPTY : state;
			case TASK:
				String key = model.getSourceKey();
				String summary = model.getShortSourceSummary();
				String val = null;
				// Task text is "key: summary" only when both exist, e.g. key ABC-1 with summary
				// Fix login gives "ABC-1: Fix login"; otherwise the source URL is used, or empty.
				if (key != null && summary != null) {
					val = key + ": " + summary;
				}
				if (val == null) {
					val = model.getSourceUrl();
				}
				return val == null ? EMPTY : val;
			default:
			}
		}

		return EMPTY;
	}
}
