/*
 * Supplies the error table's source, target and message columns for SyncContextModel rows, with
 * one helper serving both the short text shown in cells and the full text used for searching.
 * Source and target each prefer "key: summary" and fall back to the URL. The message appears only
 * for rows in ERROR status and is trimmed to its first line unless full text is requested.
 */
package com.selvovo.internal.sync.studio.ui.dashboard.parts;

import com.selvovo.internal.sync.core.state.SyncContextModel;
import com.selvovo.internal.sync.core.state.SyncState;

import org.eclipse.swt.graphics.Image;

public class ErrorContextModelLabelProvider extends SyncContextModelTableLabelProvider {
	public static final int SOURCE = 0;
	public static final int TARGET = 1;
	public static final int MESSAGE = 2;

	private static final String EMPTY = "";

	@Override
	public Image getColumnImage(Object element, int col) {
		return null;
	}

	@Override
	public String getColumnText(Object element, int col) {
		return getColumnTextHelper(element, col, false);
	}

	@Override
	public String getFullColumnText(Object element, int columnIndex) {
		return getColumnTextHelper(element, columnIndex, true);
	}

	private String getColumnTextHelper(Object element, int col, boolean full) {
		if (element instanceof SyncContextModel) {
			SyncContextModel context = (SyncContextModel) element;
			switch (col) {
			case SOURCE:
				String sourceKey = context.getSourceKey();
				String sourceSummary = context.getShortSourceSummary();
				String sourceString;
				// Both key and summary must be present; with either one missing the source URL is
				// shown, or an empty string if the URL is null too.
				if (sourceKey != null && sourceSummary != null) {
					sourceString = sourceKey + ": " + sourceSummary;
				} else {
					sourceString = getLabelFrom(context.getSourceUrl());
				}
				return sourceString;
			case TARGET:
				String targetKey = context.getProxyKey();
				String targetSummary = context.getShortProxySummary();
				String targetString;
				if (targetKey != null && targetSummary != null) {
					targetString = targetKey + ": " + targetSummary;
				} else {
					targetString = getLabelFrom(context.getProxyUrl());
				}
				return targetString;
			case MESSAGE:
				String message = EMPTY;
				// Rows in any other status get an empty message even when an error message is
				// stored on the model.
				if (context.getStatus() == SyncState.SyncStateStatus.ERROR) {
					message = getMessageFrom(context, full);
				}
				return message;
			default:
			}
		}

		return EMPTY;
	}

	private String getLabelFrom(String taskUrl) {
		String label = EMPTY;

		if (taskUrl != null) {
			label = taskUrl;
		}

		return label;
	}

	private String getMessageFrom(SyncContextModel context, boolean full) {
		String message = context.getErrorMessage();
		if (message == null) {
			message = EMPTY;
		} else {

			if (!full) {
				// The short form cuts at the first newline, so "Timeout\nat step 3" becomes
				// "Timeout"; text without a newline is returned whole.
				int firstLineEnd = message.indexOf('\n');
				if (firstLineEnd >= 0) {
					message = message.substring(0, firstLineEnd);
				}
			}
		}

		return message;
	}
}
