/*
 * Orders synchronization models by status for display: PROCESSING first, then PENDING, with every
 * other status treated as equal.
 */
package com.selvovo.internal.sync.studio.ui.dashboard.parts;

import com.selvovo.internal.sync.core.state.SyncContextModel;
import com.selvovo.internal.sync.core.state.SyncState;

import java.util.Comparator;

public class SyncModelComparator implements Comparator<SyncContextModel> {

	@Override
	public int compare(SyncContextModel o1, SyncContextModel o2) {
		// Equal statuses tie at 0; e.g. PENDING against any status other than PROCESSING yields
		// -1, so the pending model sorts ahead.
		if (o1.getStatus().equals(o2.getStatus())) {
			return 0;
		}

		if (o1.getStatus().equals(SyncState.SyncStateStatus.PROCESSING)) {
			return -1;
		}
		if (o2.getStatus().equals(SyncState.SyncStateStatus.PROCESSING)) {
			return 1;
		}
		if (o1.getStatus().equals(SyncState.SyncStateStatus.PENDING)) {
			return -1;
		}
		if (o2.getStatus().equals(SyncState.SyncStateStatus.PENDING)) {
			return 1;
		}
		return 0;
	}

}
