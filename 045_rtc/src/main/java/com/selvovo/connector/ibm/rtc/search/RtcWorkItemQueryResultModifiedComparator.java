/*
 * Orders work item query results newest first by comparing last-modified date strings lexically,
 * so chronological order holds only when all dates share one sortable format.
 */
package com.selvovo.connector.ibm.rtc.search;

import com.google.common.base.Preconditions;
import com.selvovo.connector.ibm.rtc.model.WorkItemQueryResult;

import java.util.Comparator;

import org.eclipse.jdt.annotation.Nullable;

public class RtcWorkItemQueryResultModifiedComparator implements Comparator<WorkItemQueryResult> {

    @Override
    public int compare(@Nullable WorkItemQueryResult o1, @Nullable WorkItemQueryResult o2) {
        String d1 = Preconditions.checkNotNull(o1).getLastModifiedDate();
        String d2 = Preconditions.checkNotNull(o2).getLastModifiedDate();
        // Swapping the operands reverses the natural order.
        return d2.compareTo(d1);
    }
}
